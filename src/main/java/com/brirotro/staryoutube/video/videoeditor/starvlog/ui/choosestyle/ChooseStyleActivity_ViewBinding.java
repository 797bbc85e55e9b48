/*
 * Binds ChooseStyleActivity's views from a source view and wires its buttons, in the pattern of
 * Butter Knife bindings. The constructor looks up each view by id, stores some of them in the
 * activity's package-private fields, and attaches one listener object per button that calls the
 * matching activity method. Button views are also kept here so unbind can remove their listeners.
 * unbind clears every field the constructor set and may run only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class ChooseStyleActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which is how a second unbind is detected.
   */
  private ChooseStyleActivity target;

  /**
   * Views whose click listeners unbind must clear. The edit, share, done, title, author, place and
   * date buttons are held only here, not in the activity.
   */
  private View fullscreenButtonView;

  private View filtersButtonView;

  private View themesButtonView;

  private View editButtonView;

  private View shareButtonView;

  private View doneButtonView;

  private View titleButtonView;

  private View placeButtonView;

  private View dateButtonView;

  private View authorButtonView;

  public ChooseStyleActivity_ViewBinding(final ChooseStyleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup passes, along with the id, a text naming the field or click method the view is
    // for.
    target.rootLayout = ViewFinder.findRequiredViewAsType(source, R.id.choose_style_root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.settingsPanelLayout = ViewFinder.findRequiredView(source, R.id.choose_style_settings_panel_layout, "field 'settingsPanelLayout'");
    target.bottomPanelLayout = ViewFinder.findRequiredView(source, R.id.choose_style_bottom_panel_view, "field 'bottomPanelLayout'");
    target.playerContainer = ViewFinder.findRequiredViewAsType(source, R.id.choose_style_video_player_container, "field 'playerContainer'", ViewGroup.class);
    // The fullscreen button is stored as expandVideoButton and also gets a click listener, so one
    // lookup serves both.
    view = ViewFinder.findRequiredView(source, R.id.choose_style_fullscreen_button, "field 'expandVideoButton' and method 'onFullscreenClicked'");
    target.expandVideoButton = view;
    fullscreenButtonView = view;
    view.setOnClickListener(new FullscreenButtonClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.tvChooseStyleFilters, "field 'filtersButton' and method 'onFiltersButtonClicked'");
    target.filtersButton = view;
    filtersButtonView = view;
    view.setOnClickListener(new FiltersButtonClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.tvChooseStyleThemes, "field 'themesButton' and method 'onThemesButtonClicked'");
    target.themesButton = view;
    themesButtonView = view;
    view.setOnClickListener(new ThemesButtonClickListener(this, target));
    target.filtersRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.choose_style_filters_recycler_view, "field 'filtersRecyclerView'", RecyclerView.class);
    target.themesRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.choose_style_themes_recycler_view, "field 'themesRecyclerView'", RecyclerView.class);
    target.fullscreenBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_layout, "field 'fullscreenBarLayout'", ViewGroup.class);
    target.fullscreenSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_duration_seek_bar, "field 'fullscreenSeekBar'", SeekBar.class);
    target.fullscreenTimeLeftTextView = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_time_left_text_view, "field 'fullscreenTimeLeftTextView'", TextView.class);
    target.fullscreenTimeRightTextView = ViewFinder.findRequiredViewAsType(source, R.id.fullscreen_bar_time_right_text_view, "field 'fullscreenTimeRightTextView'", TextView.class);
    // From here on the views only get listeners, and the activity keeps no field for them.
    view = ViewFinder.findRequiredView(source, R.id.choose_style_edit_button, "method 'onBackToEditClicked'");
    editButtonView = view;
    view.setOnClickListener(new BackToEditClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.choose_style_share_button, "method 'onShareClicked'");
    shareButtonView = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.fullscreen_bar_done_button, "method 'onFullscreenBarDoneClicked'");
    doneButtonView = view;
    view.setOnClickListener(new FullscreenDoneListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ibChooseStyleTitle, "method 'onTitleButtonClicked'");
    titleButtonView = view;
    view.setOnClickListener(new TitleButtonListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ibChooseStyleAuthor, "method 'onAuthorButtonClicked'");
    authorButtonView = view;
    view.setOnClickListener(new AuthorButtonListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ibChooseStylePlace, "method 'onPlaceButtonClicked'");
    placeButtonView = view;
    view.setOnClickListener(new PlaceButtonClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ibChooseStyleDate, "method 'onDateButtonClicked'");
    dateButtonView = view;
    view.setOnClickListener(new DateButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    ChooseStyleActivity target = this.target;
    // A second call throws IllegalStateException, because target is cleared right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity view field set in the constructor is cleared.
    target.rootLayout = null;
    target.settingsPanelLayout = null;
    target.bottomPanelLayout = null;
    target.playerContainer = null;
    target.expandVideoButton = null;
    target.filtersButton = null;
    target.themesButton = null;
    target.filtersRecyclerView = null;
    target.themesRecyclerView = null;
    target.fullscreenBarLayout = null;
    target.fullscreenSeekBar = null;
    target.fullscreenTimeLeftTextView = null;
    target.fullscreenTimeRightTextView = null;

    // Each listener is removed and its view reference dropped. These views are non-null once the
    // constructor has completed.
    fullscreenButtonView.setOnClickListener(null);
    fullscreenButtonView = null;
    filtersButtonView.setOnClickListener(null);
    filtersButtonView = null;
    themesButtonView.setOnClickListener(null);
    themesButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
    placeButtonView.setOnClickListener(null);
    placeButtonView = null;
    dateButtonView.setOnClickListener(null);
    dateButtonView = null;
    authorButtonView.setOnClickListener(null);
    authorButtonView = null;
  }
}
