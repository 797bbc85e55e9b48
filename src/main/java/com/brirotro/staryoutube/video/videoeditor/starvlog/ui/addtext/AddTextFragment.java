/*
 * Shows the page for editing one subtitle's timing and style, and reports each change to the host
 * activity through SubtitleBarListener. setSubtitle keeps a copy of the subtitle as it was and
 * fills the start, duration and style fields that setupViews reads, so it must be called before
 * the view is created. After that, AddTextTimelineListener and AddTextTrimListener write
 * trimStart, trimEnd, trimDuration and the trim positions directly into this fragment while the
 * user drags. Done, finishActivity and the style toggles report those live values. Cancel, or a
 * setupPlayer call before the edit is finished, restores the saved copy instead.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.sql.SQLException;

import unnamed.Logger;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.TimeFormatter;
import unnamed.VideoEditFragment;

public class AddTextFragment extends VideoEditFragment {
    /**
     * Values copied from the subtitle in setSubtitle and never changed after that; commitSubtitle
     * reports them when an edit is reverted, while the trim fields hold the live edits.
     */
    private long startTime;
    private int duration;
    private boolean fade;
    private boolean outlined;
    /**
     * True for a newly added subtitle: the page then opens in duration mode, the first trim scroll
     * is delayed, and the subtitle is deleted on revert.
     */
    private boolean empty;

    private Unbinder binder;

    View timelinePlaceholderView;

    View editStyleLayout;
    View editDurationLayout;

    View editStyleButton;
    View editDurationButton;

    View outlineButton;
    View fadeButton;

    TrimTimelineView trimTimelineView;
    TextView startTrimTimeTextView;
    TextView endTrimTimeTextView;

    /**
     * A value of -1 means the timeline bubble has not been moved yet, so updateTrimPositions works
     * the position out from startTime instead.
     */
    float startTrimPosX = -1, endTrimPosX = -1;

    long trimStart, trimEnd;
    int trimDuration;

    /**
     * Set by AddTextTimelineListener before it scrolls the trim view, so that the
     * onPositionChanged call this scroll causes does not seek the player a second time.
     */
    boolean ignoreNextSeek;

    private CompositeDisposable subscription;
    private VideoTimelineView.BubbleListener timelineListener;
    private boolean fadeActive, outlineActive;
    /**
     * Set once the edit has been reported as done, cancelled or closed, so that setupPlayer does
     * not revert it; setupPlayer clears it again.
     */
    private boolean finished = false;
    /**
     * Makes updateTrimPositions run only once for each subtitle; setSubtitle clears it.
     */
    private boolean timelineSetUp;

    private SubtitleData subtitle;
    private SubtitleData originalSubtitle;

    VideoProject project;

    private SubtitleBarListener listener;

    /**
     * Places both trim handles. The end is clamped to the project: with start 8000, duration 5000
     * and a project of 10000, the end handle goes to the position for 10000.
     */
    private void updateTrimPositions() {
        timelineSetUp = true;
        float startX = startTrimPosX >= 0 ? startTrimPosX : getEditActivity().getTimelinePositionX(startTime);
        trimTimelineView.setStartTrimPosX(startX);

        long subtitleEnd = this.startTime + this.duration;
        if (subtitleEnd > project.getDuration()) subtitleEnd = project.getDuration();
        float endX = endTrimPosX >= 0 ? endTrimPosX : getEditActivity().getTimelinePositionX(subtitleEnd);
        trimTimelineView.setEndTrimPosX(endX);

        final float trimX = startX;

        // The scroll is posted with a delay of 200 for an empty subtitle and 0 otherwise. isAdded
        // is checked because the fragment may have been detached before the post runs.
        getView().postDelayed(() -> {
            if (isAdded()) {
                trimTimelineView.scrollTo((int) trimX);
            }
        }, empty ? 200 : 0);
    }

    private void setupViews() {
        startTrimTimeTextView.setText(TimeFormatter.formatDuration(startTime));
        endTrimTimeTextView.setText(TimeFormatter.formatDuration(startTime + duration));
        trimTimelineView.setTrimViewListener(new AddTextTrimListener(this));

        timelineListener = new AddTextTimelineListener(this);
        getEditActivity().getVideoTimelineView().addBubbleListener(timelineListener);

        if (empty) {
            onClickEditDurationButton();
        } else {
            onClickEditStyleButton();
        }

        scrollTimelineToCenter();
    }

    private void scrollTimelineToCenter() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        // Half the display width, for example 540 on a display 1080 wide, is passed to setFrames
        // together with the activity's frames.
        int screenWidth = point.x / 2;
        trimTimelineView.setFrames(getEditActivity().getFrames(), screenWidth, false);
    }

    private void loadProject() {
        project = EditorSession.getInstance().getCurrentProject(getContext());
        if (project == null) {
            Logger.log(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            stopEditing();
        }
    }

    // Restores the subtitle's original data; a newly added (empty) subtitle is deleted first.
    private void commitSubtitle() {
        if (subtitle != null) {
            if (empty) {
                try {
                    // If the delete fails, the exception is only logged and the data is still
                    // restored below.
                    subtitle.delete();
                } catch (SQLException e) {
                    Logger.logException(e);
                }
            }
            subtitle.setDataFrom(originalSubtitle);
            if (listener != null) {
                // Reports the values saved in setSubtitle, with finishing set to true, so the host
                // goes back to the original timing and style.
                listener.onSubtitleEdited(this.subtitle, this.startTime, this.duration, this.fade, this.outlined, true);
            }
        }
    }

    /**
     * Flips the button and copies its new state into fadeActive. With fireEvent false only the
     * view is updated, as onViewCreated does when it re-applies the saved state.
     */
    private void toggleFade(boolean fireEvent) {
        fadeButton.setActivated(!fadeButton.isActivated());
        fadeActive = fadeButton.isActivated();

        if (fireEvent) {
            listener.onSubtitleEdited(subtitle, trimStart, trimDuration, fadeActive, outlineActive, false);
        }
    }

    private void toggleOutline(boolean fireEvent) {
        outlineButton.setActivated(!outlineButton.isActivated());
        outlineActive = outlineButton.isActivated();

        if (fireEvent) {
            listener.onSubtitleEdited(subtitle, trimStart, trimDuration, fadeActive, outlineActive, false);
        }
    }

    /**
     * Reports the live trim and style values with finishing set to false, and marks the edit
     * finished so that a later setupPlayer keeps it.
     */
    public void finishActivity() {
        finished = true;
        if (listener != null) {
            listener.onSubtitleEdited(this.subtitle, trimStart, trimDuration, fadeActive, outlineActive, false);
        }
    }

    //region Fragment Lifecycle

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the bubble listener stops the editor timeline from calling into this fragment
        // once its views are unbound.
        if (getEditActivity() != null && getEditActivity().getVideoTimelineView() != null)
            getEditActivity().getVideoTimelineView().removeBubbleListener(timelineListener);
        if (subscription != null)
            subscription.dispose();
        // Unbinding sets every bound view field to null, so no view may be used after this point.
        binder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Frame extraction runs only while the page is resumed; onPause stops it.
        trimTimelineView.startExtraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        trimTimelineView.stopExtraction();
    }

    //endregion

    /**
     * The editor closes the page with its edits kept.
     */
    public void applyAndClose() {
        finishActivity();
        releaseResources();
    }

    //region UI Actions

    void onClickCancel() {
        // Set before reverting, so that setupPlayer does not revert a second time.
        finished = true;
        commitSubtitle();
    }

    void onClickDone() {
        finished = true;
        // Reports the live trim values, with finishing set to true, as the final result.
        listener.onSubtitleEdited(subtitle, trimStart, trimDuration, fadeActive, outlineActive, true);
    }

    void onClickEditDurationButton() {
        editDurationButton.setActivated(true);
        editStyleButton.setActivated(false);

        editStyleLayout.setVisibility(View.INVISIBLE);
        editDurationLayout.setVisibility(View.VISIBLE);

        // In duration mode the editor timeline cannot be scrubbed, and the placeholder is shown
        // where the timeline sits.
        getEditActivity().setTimelineScrubbing(false);
        timelinePlaceholderView.setVisibility(View.VISIBLE);
        // The handles are placed only on the first visit for each subtitle, so a later visit keeps
        // any positions the user has dragged.
        if (!timelineSetUp) updateTrimPositions();
    }

    void onClickEditStyleButton() {
        editStyleButton.setActivated(true);
        editDurationButton.setActivated(false);

        editDurationLayout.setVisibility(View.INVISIBLE);
        editStyleLayout.setVisibility(View.VISIBLE);

        getEditActivity().setTimelineScrubbing(true);
        timelinePlaceholderView.setVisibility(View.INVISIBLE);
    }

    void onClickTextSettings() {
        listener.openSubtitleSettings();
    }

    void onClickStyleFade(View v) {
        toggleFade(true);
    }

    void onClickStyleOutline(View v) {
        toggleOutline(true);
    }

    @Override
    protected void setupPlayer() {
        super.setupPlayer();

        // Any edit that was not finished is reverted to the saved copy; then the flag is cleared
        // for the next subtitle.
        if (!finished) commitSubtitle();
        finished = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscription = new CompositeDisposable();
        loadProject();
    }

    /**
     * The views are bound in onCreateView, so they are set up here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        // Toggles the newly bound buttons once, without reporting, so that their state matches the
        // saved flags, provided they start inactive.
        if (outlineActive) toggleOutline(false);
        if (fadeActive) toggleFade(false);
    }
    //endregion

    //region Fragment Methods
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SubtitleBarListener; otherwise the cast fails and
            // the error is thrown again with a clearer message.
            this.listener = (SubtitleBarListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SubtitleBarListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        binder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.subtitle_page_title);
    }

    @Override
    protected void onPlayerReady(VideoPlayerView player) {
        videoPlayer = player;
    }

    public void setSubtitle(final SubtitleData subtitle) {
        // A null subtitle is ignored, and the state of the previous subtitle stays in place.
        if (subtitle == null) return;

        // This copy is what commitSubtitle restores on revert.
        originalSubtitle = new SubtitleData(subtitle);
        timelineSetUp = false;
        startTime = subtitle.getStartTime();
        duration = subtitle.getDuration();
        fade = subtitle.isFade();
        outlined = subtitle.isOutlined();
        empty = subtitle.isEmpty();

        this.subtitle = subtitle;
        trimStart = startTime;
        // The live trim range starts out equal to the subtitle itself: start 2000 and duration
        // 3000 give trimEnd 5000.
        trimEnd = trimStart + duration;
        trimDuration = duration;

        fadeActive = fade;
        outlineActive = outlined;
    }
    //endregion

    //region Listeners
    public interface SubtitleBarListener {
        /**
         * finishing is true on done, cancel and revert, and false for style toggles and
         * finishActivity.
         */
        void onSubtitleEdited(SubtitleData subtitle, long startTime, int duration, boolean fade, boolean outlined, boolean finishing);

        /**
         * Opens the text, colour and font of the subtitle being edited.
         */
        void openSubtitleSettings();
    }
    //endregion
}
