/*
 * Wires the edit screen's views to an EditVideoActivity. The constructor finds each required view
 * in the source layout by id, stores it on the activity's fields, and attaches a click listener to
 * each view that maps to a handler. Clickable views are also kept in this binding's own fields, so
 * unbind can still detach their listeners after it has nulled the activity's fields. The target
 * reference doubles as the bound flag: binding sets it, and unbind clears it and refuses to run
 * twice.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;

import unnamed.ViewFinder;

public class EditVideoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it is null after unbind, which is how a repeated unbind is detected.
     */
    private EditVideoActivity target;

    /**
     * Copies of the ten views that get click listeners, held so unbind can still reach them after
     * the activity's fields are cleared; three of them (welcome record, welcome import and
     * fullscreen done) have no activity field at all.
     */
    private View backButtonView;
    private View settingsButtonView;
    private View fullscreenButtonView;
    private View deleteButtonView;
    private View undoButtonView;
    private View addClipButtonView;
    private View nextButtonView;
    private View welcomeRecordView;
    private View welcomeImportView;
    private View fullscreenDoneView;

    public EditVideoActivity_ViewBinding(EditVideoActivity target, View source) {
        this.target = target;

        // One local is reused for each lookup that needs both a field assignment and a listener.
        View view;
        view = ViewFinder.findRequiredView(source, R.id.edit_video_top_bar_back_button, "field 'mBackButton' and method 'onBackButtonClicked'");
        target.mBackButton = view;
        backButtonView = view;
        // The lookup's label pairs this view with the onBackButtonClicked handler; the listener is
        // given both this binding and the activity.
        view.setOnClickListener(new BackClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_video_top_bar_settings_button, "field 'settingsButton' and method 'onSettingsButtonClicked'");
        target.settingsButton = view;
        settingsButtonView = view;
        view.setOnClickListener(new SettingsClickListener(this, target));
        // Views with no click handler are only looked up, with the class the activity field
        // expects.
        target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rlRootView, "field 'mRootView'", ConstraintLayout.class);
        target.mListClips = ViewFinder.findRequiredViewAsType(source, R.id.rvVideoClips, "field 'mListClips'", RecyclerView.class);
        target.videoTimelineView = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_timeline_view, "field 'videoTimelineView'", VideoTimelineView.class);
        view = ViewFinder.findRequiredView(source, R.id.edit_fullscreen_button, "field 'fullscreenVideoButton' and method 'onFullscreenClicked'");
        target.fullscreenVideoButton = view;
        fullscreenButtonView = view;
        view.setOnClickListener(new FullscreenClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_delete_button, "field 'deleteButton' and method 'onDeleteClicked'");
        target.deleteButton = view;
        deleteButtonView = view;
        view.setOnClickListener(new DeleteClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_undo_button, "field 'undoButton' and method 'onUndoClicked'");
        target.undoButton = view;
        undoButtonView = view;
        view.setOnClickListener(new UndoClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_add_clip_button, "field 'addClipButton' and method 'onAddVideoClipClicked'");
        target.addClipButton = view;
        addClipButtonView = view;
        view.setOnClickListener(new AddClipClickListener(this, target));
        target.timelinePositionTextView = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_timeline_position_text_view, "field 'timelinePositionTextView'", TextView.class);
        target.fullscreenBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_layout, "field 'fullscreenBarLayout'", ViewGroup.class);
        target.fullscreenSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_duration_seek_bar, "field 'fullscreenSeekBar'", SeekBar.class);
        target.fullscreenTimeLeftTextView = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_time_left_text_view, "field 'fullscreenTimeLeftTextView'", TextView.class);
        target.fullscreenTimeRightTextView = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_time_right_text_view, "field 'fullscreenTimeRightTextView'", TextView.class);
        // The player container and the toolbar dots use this package's own view classes, so the
        // layout must hold those exact types at these ids.
        target.playerContainer = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_player_container, "field 'playerContainer'", TouchableFrameLayout.class);
        target.toolbarBackgroundView = ViewFinder.findRequiredView(source, R.id.edit_toolbar_background_view, "field 'toolbarBackgroundView'");
        target.toolbarBlockDotsView = ViewFinder.findRequiredViewAsType(source, R.id.edit_toolbar_block_dots_view, "field 'toolbarBlockDotsView'", ToolbarBlockDotsView.class);
        target.mEditItemsRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvEditVideoItems, "field 'mEditItemsRecyclerView'", RecyclerView.class);
        target.mBottomContainer = ViewFinder.findRequiredViewAsType(source, R.id.llBottomContainer, "field 'mBottomContainer'", ViewGroup.class);
        view = ViewFinder.findRequiredView(source, R.id.edit_video_top_bar_next_button, "field 'nextButton' and method 'onNextButtonClicked'");
        target.nextButton = view;
        nextButtonView = view;
        view.setOnClickListener(new NextClickListener(this, target));
        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_top_bar_layout, "field 'topBar'", ViewGroup.class);
        target.topBarTitle = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_top_bar_title_text_view, "field 'topBarTitle'", TextView.class);
        target.topBarArrow = ViewFinder.findRequiredViewAsType(source, R.id.edit_video_top_bar_arrow_image_view, "field 'topBarArrow'", ImageView.class);
        target.welcomeLayout = ViewFinder.findRequiredView(source, R.id.edit_video_welcome_layout, "field 'welcomeLayout'");
        // The welcome and fullscreen-done views are bound only for their clicks; the activity
        // keeps no field for them, so this binding's fields are unbind's only handle on them.
        view = ViewFinder.findRequiredView(source, R.id.edit_video_welcome_record_new_image_view, "method 'onRecordNewClicked'");
        welcomeRecordView = view;
        view.setOnClickListener(new RecordNewClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.edit_video_welcome_import_clip_image_view, "method 'onImportClipClicked'");
        welcomeImportView = view;
        view.setOnClickListener(new ImportClipClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.fullscreen_bar_done_button, "method 'onFullscreenBarDoneClicked'");
        fullscreenDoneView = view;
        view.setOnClickListener(new FullscreenDoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Read into a local before the check so the activity's fields can still be cleared after
        // this.target is set to null.
        EditVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a later unbind call throws instead of clearing twice.
        this.target = null;

        // The activity's fields are dropped so the activity no longer holds the bound views after
        // unbind.
        target.mBackButton = null;
        target.settingsButton = null;
        target.mRootView = null;
        target.mListClips = null;
        target.videoTimelineView = null;
        target.fullscreenVideoButton = null;
        target.deleteButton = null;
        target.undoButton = null;
        target.addClipButton = null;
        target.timelinePositionTextView = null;
        target.fullscreenBarLayout = null;
        target.fullscreenSeekBar = null;
        target.fullscreenTimeLeftTextView = null;
        target.fullscreenTimeRightTextView = null;
        target.playerContainer = null;
        target.toolbarBackgroundView = null;
        target.toolbarBlockDotsView = null;
        target.mEditItemsRecyclerView = null;
        target.mBottomContainer = null;
        target.nextButton = null;
        target.topBar = null;
        target.topBarTitle = null;
        target.topBarArrow = null;
        target.welcomeLayout = null;

        // Each listener holds this binding and the activity, so listeners are removed as well as
        // references; otherwise a view that outlives the activity would keep both reachable.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        settingsButtonView.setOnClickListener(null);
        settingsButtonView = null;
        fullscreenButtonView.setOnClickListener(null);
        fullscreenButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        undoButtonView.setOnClickListener(null);
        undoButtonView = null;
        addClipButtonView.setOnClickListener(null);
        addClipButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        welcomeRecordView.setOnClickListener(null);
        welcomeRecordView = null;
        welcomeImportView.setOnClickListener(null);
        welcomeImportView = null;
        fullscreenDoneView.setOnClickListener(null);
        fullscreenDoneView = null;
    }
}
