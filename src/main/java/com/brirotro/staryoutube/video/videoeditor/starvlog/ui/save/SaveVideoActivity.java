/*
 * Screen for exporting and sharing an edited project, built from two scrolling pages that are
 * swapped by visibility: a main page with a grid of share targets and a gallery save button, and a
 * settings page with resolution, frame-rate and story-cut lists. onCreate reads the extras written
 * by createIntent, binds the views, fills the option lists, routes grid taps by position to
 * presenter methods, then attaches the presenter and asks it to load the project. The presenter
 * calls back through the SaveVideoView methods here, and the lists' selected indexes are read back
 * as export settings.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ez.init.Fast;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.ActionMain;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.AdProgressDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.ProgressDialogUtils;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.ShareSnapchatDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo.VimeoDialogFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BlendMode;
import unnamed.Logger;
import unnamed.ShareIntents;
import unnamed.VideoTheme;

public class SaveVideoActivity extends AppBaseActivity implements SaveVideoPresenter.SaveVideoView {
    CollapsableListView resolutionOptions;
    CollapsableListView frameRateOptions;
    CollapsableListView storyCutOptions;
    CollapsableListView removeWatermarkList;
    ExpandableHeightGridView appsGrid;
    ScrollView mainContainer;
    ScrollView settingsContainer;
    CollapsableListView settingsLinkList;

    TextView pageTitle;
    ImageView titleBackButton;
    ImageView titleCloseButton;
    View gallerySaveButton;
    private AdProgressDialog exportProgressDialog;
    private ShareAppAdapter appsAdapter;
    private VideoTheme videoTheme;
    private BlendMode videoFilter;
    private float filterStrength;
    /**
     * Grid positions that are locked whenever a story cut other than full length is selected; see
     * the storyCutOptions listener in onCreate.
     */
    private final List<Integer> disabledAppPositions = Arrays.asList(0, 4, 5, 6, 7, 8);
    private final int appsVisibleCount=8;

    /**
     * Created along with the activity, before onCreate; attach in onCreate connects it to this
     * view.
     */
    SaveVideoPresenter presenter = new SaveVideoPresenter();

    public SaveVideoActivity() {
        new ActivityHolder(this);
    }

    /**
     * The two pages are exclusive, so a visible main page means the settings page is hidden.
     */
    private boolean isMainVisible() {
        return mainContainer.getVisibility() == View.VISIBLE;
    }

    private void showMainPage() {
        beginDelayedTransition(settingsContainer);
        beginDelayedTransition(mainContainer);
        pageTitle.setText(R.string.share_title);
        // INVISIBLE, not GONE, keeps the hidden title button's layout space while the other button
        // shows.
        titleBackButton.setVisibility(View.INVISIBLE);
        titleCloseButton.setVisibility(View.VISIBLE);
        settingsContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    private void showSettingsPage() {
        beginDelayedTransition(mainContainer);
        beginDelayedTransition(settingsContainer);
        pageTitle.setText(R.string.share_advanced_settings);
        titleBackButton.setVisibility(View.VISIBLE);
        titleCloseButton.setVisibility(View.INVISIBLE);
        settingsContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
    }

    @Override
    public void shareToOther(VideoProject videoProject, String videoFile) {
        ShareSnapchatDialog.newInstance(videoProject).show(getSupportFragmentManager(), "dlg");
    }

    @Override
    public void shareToVimeo(VideoProject videoProject, String videoFile) {
        videoProject.setFile(videoFile);
        VimeoDialogFragment.newInstance(videoFile).show(getSupportFragmentManager(), "dlg");
    }

    @Override
    public void shareToMessenger(VideoProject videoProject, String videoFile) {
        ShareIntents.shareToMessenger(this, videoFile, "");
    }

    @Override
    public void showProgress() {
        showProgress(R.string.share_save_video);
    }

    @Override
    public void showExportError(final int option) {
        String app = ShareIntents.labelFor(this, option);
        // Offers a retry: confirming runs the same share method again through the presenter.
        DialogHelper.showDialog(this,
                getString(R.string.share_app_launch_title, app),
                getString(R.string.share_app_launch_body, app),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.handleShareMethod(option);
                    }
                });

    }

    @Override
    public void setResolution(int index){
        resolutionOptions.setSelectedItemPosition(index);
    }

    @Override
    public void setVideoQuality(int index){
        frameRateOptions.setSelectedItemPosition(index);
    }

    @Override
    public void showUpgradeDialog(){
        // Disables the first resolution row, 1080p, so it can no longer be picked.
        resolutionOptions.deselectItem(0);
    }

    @Override
    public void showShareUnavailable(final int shareOption){
        String label=ShareIntents.labelFor(this, shareOption);
        ShareIntents.showInstallDialog(this, label, ShareIntents.primaryPackageName(shareOption));
    }

    @Override
    public void setWatermarkText(int rideText) {
        // The watermark list holds a single row built from the given string resource.
        removeWatermarkList.setItems(Collections.singletonList(getString(rideText)));
    }

    @Override
    public void requestStoragePermission() {
        // Shows a completion dialog; confirming it opens the rating dialog.
        DialogHelper.showDialog(this, R.string.share_upload_complete, R.string.share_save_video_completed_to_gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.showRatingDialog(SaveVideoActivity.this);
            }
        });
    }

    @Override
    public void showProDialog(){
        ProgressDialogUtils.showShareRwDialog(this);
    }

    void onClickCancel() {
        onBackPressed();
    }

    @Override
    public int getGifQuality() {
        // Story-cut index: 0 is full length, and 1 to 6 are the 10, 15, 20, 30, 45 and 60 options
        // built in onCreate.
        return storyCutOptions.getSelectedItemPosition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one showGifPreview passes. A confirmed result carries the chosen
        // GIF settings under key_gifsettings and starts the GIF export.
        if (requestCode==1){
            if (resultCode==RESULT_OK){
                GifExportSettingsActivity.GifSettings settings=(GifExportSettingsActivity.GifSettings) data.getSerializableExtra("key_gifsettings");
                presenter.startGifExport(settings);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the settings page returns to the main page; only back on the main page leaves
        // the activity.
        if (!isMainVisible()) {
            showMainPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        Fast.loadAndShow(this, "activity_save");
        ActionMain.runFullAdsSave(this);
        setContentView(R.layout.activity_save_video);
        // ButterKnife.bind fills the view fields through SaveVideoActivity_ViewBinding, so nothing
        // below may touch those fields before this call.
        ButterKnife.bind(this);
        setupEnterTransition();
        // Keys match createIntent; a missing id reads as 0 and a missing strength as 1.0.
        int projectId = getIntent().getIntExtra("video_id", 0);
        videoTheme = (VideoTheme) getIntent().getSerializableExtra("video_theme_key");
        videoFilter = (BlendMode) getIntent().getSerializableExtra("video_filter_key");
        filterStrength = getIntent().getFloatExtra("video_filter_strength_key",1.0f);
        appsAdapter = new ShareAppAdapter(this);
        // Position 8 is the last grid entry, which the click handler maps to the GIF share.
        appsAdapter.setSelectedPosition(8);
        appsGrid.setAdapter(appsAdapter);
        // Expanded so the grid shows every row inside the scrolling main page.
        appsGrid.setExpanded(true);
        appsGrid.setOnItemClickListener((parent, view, position, id) -> {
            String title;
            // A locked position stops here with an explanatory dialog and never reaches the
            // presenter.
            if (appsAdapter.isLocked(position)) {
                title = getString(R.string.share_storycut_disable_title);
                String description = getString(R.string.share_storycut_disable_message);
                DialogHelper.showDialog(this, title, description, null);
                return;
            }
            // Each position maps to one share route; for example, tapping position 3 calls
            // shareViaNetwork, and position 8, the last case, shares a GIF.
            switch (position) {
                case 0: {
                    presenter.shareViaVimeo();
                }
                break;
                case 1: {
                    presenter.shareViaInstagram();
                }
                break;
                case 2:{
                    presenter.openShareOptions();
                }
                break;
                case 3:{
                    presenter.shareViaNetwork();
                }
                break;
                case 4:{
                    presenter.shareViaMessenger();
                }
                break;
                case 5:{
                    presenter.shareViaYouTube();
                }
                break;
                case 6:{
                    presenter.shareViaMusically();
                }
                break;
                case 7:{
                    presenter.shareViaEmail();
                }
                break;
                case 8:{
                    presenter.shareGif(false);
                }
            }

        });
        // Row order is the index the presenter later reads: 0 is 1080p, 1 is 720p, 2 is 360p.
        // setItems selects row 0 until setResolution runs.
        resolutionOptions.setItems(Arrays.asList("1080p", String.format("720p (%s)", getString(R.string.share_recommended)), "360p"));
        frameRateOptions.setItems(Arrays.asList(String.format("30 fps (%s)", getString(R.string.share_recommended)), "60 fps"));
        storyCutOptions.setItems(Arrays.asList(getString(R.string.share_storycut_full_length),
                getString(R.string.share_storycut_option, 10),
                getString(R.string.share_storycut_option, 15),
                getString(R.string.share_storycut_option, 20),
                getString(R.string.share_storycut_option, 30),
                getString(R.string.share_storycut_option, 45),
                getString(R.string.share_storycut_option, 60))
        );
        removeWatermarkList.hideSelectionMark();
        // This replaces the list's own expand/collapse toggle, so a tap anywhere on it goes to the
        // presenter's watermark check instead.
        removeWatermarkList.setOnClickListener(view -> presenter.checkWatermarkAndShare(this));
        // A single-row list used as a link: its click opens the settings page, and showLabelOnly
        // hides the summary text and selection mark.
        settingsLinkList.setItems(Arrays.asList(getString(R.string.share_advanced_settings)));
        settingsLinkList.hideSelectionMark();
        settingsLinkList.setOnClickListener(view -> showSettingsPage());
        settingsLinkList.showLabelOnly();
        // Set after setItems, so the initial row-0 selection does not fire it. Example: choosing
        // 15 (position 2) locks positions 0, 4, 5, 6, 7 and 8, while choosing full length
        // (position 0) passes null instead of that list.
        storyCutOptions.setOnItemSelectedListener((position, value) -> {
            appsAdapter.setLockedOptions(position > 0 ? disabledAppPositions : null);
            appsAdapter.notifyDataSetChanged();
        });
        // attach comes before loadProject so the presenter already has its view when loading
        // starts.
        presenter.attach(this);
        presenter.loadProject(projectId, videoTheme, videoFilter, filterStrength);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseWatermarkHelper();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onWatermarkChanged();
            // The ready flag is reset before exportGif, so the export starts once rather than on
            // every later resume.
            if (presenter.isGifReady() && presenter.isWatermarkRequired()) {
                presenter.resetGifReady();
                presenter.exportGif();
            }
        }
        Logger.debug("resume");
    }

    void onSaveGalleryCLick() {
        if (presenter != null) {
            presenter.saveToCameraRoll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            // Runs on every stop, not only when the activity finishes.
            presenter.saveExportSettings();
        }
    }

    public static Intent createIntent(Context context, int id, VideoTheme videoTheme, BlendMode videoFilter, float filterStrength){
        Intent intent=new Intent(context, SaveVideoActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("video_id", id);
        intent.putExtra("video_theme_key",videoTheme);
        intent.putExtra("video_filter_key",videoFilter);
        intent.putExtra("video_filter_strength_key",filterStrength);
        return intent;
    }

    @Override
    public void onGifExportDone() {
        DialogHelper.showDialog(this, R.string.share_gif_result_title, R.string.share_gif_result_body, null);
    }

    @Override
    public void onExportStart() {
        // Disabling the grid and the gallery button blocks a second export while one runs;
        // onExportCancelled enables them again.
        appsGrid.setEnabled(false);
        gallerySaveButton.setEnabled(false);
    }


    void onSettingsBackCLick() {
        showMainPage();
    }

    @Override
    public void onExportCancelled() {
        appsGrid.setEnabled(true);
        gallerySaveButton.setEnabled(true);
    }

    @Override
    public void hideProgress() {
        // Does nothing if no dialog exists or it is already closed. Dismissing also fires the
        // dismiss listener, which cancels exports.
        if (exportProgressDialog!=null && exportProgressDialog.isShowing()){
            exportProgressDialog.dismiss();
        }
    }


    @Override
    public void onExportFinished() {

    }

    @Override
    public void showLoading() {
        // Confirming starts the GIF share, the same call as grid position 8.
        DialogHelper.showDialog(this,
                R.string.share_gif_compression_dialog_title,
                R.string.share_gif_compression_dialog_body,
                (dialog, which) -> presenter.shareGif(false));
    }

    @Override
    public int getVideoQuality() {
        return frameRateOptions.getSelectedItemPosition();
    }

    @Override
    public int getResolution() {
        return resolutionOptions.getSelectedItemPosition();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showGifPreview(String file, Point size) {
        // Request code 1 routes the result to onActivityResult, which starts the GIF export.
        startActivityForResult(GifExportSettingsActivity.createIntent(this, size.x, size.y, file,videoTheme,videoFilter,filterStrength),1);
    }

    @Override
    public void onProjectMissing() {
        finish();
    }

    @Override
    public void showProgress(int message) {
        // A new dialog is built on each call. It ignores back presses and outside touches, so only
        // its Cancel button, which dismisses it, or hideProgress closes it; either way the dismiss
        // listener cancels the presenter's exports.
        exportProgressDialog = new AdProgressDialog(getContext());
        exportProgressDialog.setCancelable(false);
        exportProgressDialog.setCanceledOnTouchOutside(false);
        exportProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        exportProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),new CancelDialogListener(this));
        exportProgressDialog.setOnDismissListener(new ProgressDismissListener(this));
        exportProgressDialog.setMessage(getContext().getString(message));
        exportProgressDialog.show();
    }

    @Override
    public void updateProgress(int progress) {
        // Ignores updates until showProgress has created a dialog.
        if (exportProgressDialog != null) {
            exportProgressDialog.setProgress(progress);
        }
    }

    @Override
    public void showWatermarkDialog() {
        showProgress(R.string.share_convert_video);
    }

    @Override
    public void requestWritePermission() {
        // Opens a chooser for a plain-text send with no recipients, subject or body.
        String recipients[] = new String[0];
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send"));
    }

    @Override
    public void setGifQuality(int index) {
        storyCutOptions.setSelectedItemPosition(index);
    }

    @Override
    public void setWatermarkVisible(boolean visible) {
        removeWatermarkList.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void shareToMusically(VideoProject videoProject, String videoFile) {
        // Adds the app hashtag only when the project asks for automatic hashtags; otherwise it
        // passes null.
        String tag=videoProject.isAutoAddHashtag()?getString(R.string.videoshop_hashtag):null;
        ShareIntents.promptLaunchMusically(this, videoFile, tag);
    }

    @Override
    public void shareToInstagram(VideoProject videoProject, String videoFile) {
        String tag=videoProject.isAutoAddHashtag()?getString(R.string.videoshop_hashtag):null;
        ShareIntents.shareToInstagram(this, videoFile, tag);
    }

    @Override
    public void onWatermarkConfirmed(boolean success) {
        // Skips the result dialog when the activity is already finishing, since there is no window
        // left to show it on.
        if (isFinishing()) {
            return;
        }
        int message = success ? R.string.billing_msg_success : R.string.billing_msg_failed;
        DialogHelper.showDialog(this, message, null);
    }

    @Override
    public void showShareResult(int shareMethod, String message, String videoFile) {
        ShareIntents.shareTo(this, shareMethod, message, videoFile);
    }
}
