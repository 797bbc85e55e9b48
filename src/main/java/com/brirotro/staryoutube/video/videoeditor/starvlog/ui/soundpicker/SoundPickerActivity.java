/*
 * Screen for choosing a sound: it reads a media type, an audio time and a project id from its
 * intent, lets SoundPickerPresenter fill an expandable list, previews the tapped track through one
 * MediaPlayer, and returns the choice to the caller as intent extras. Type 0 (music library) sends
 * a pick, from the list or the system file chooser, through TrimMusicActivity with request code 8
 * before answering; other types answer at once with the whole track. The duration is read from the
 * player when the result is built, so the chosen track must already be prepared in it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.SoundPickerAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimMusicActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.LocalMusicRepository;
import unnamed.SoundDownloadService;
import unnamed.SoundItem;

public class SoundPickerActivity extends AppBaseActivity {
    ViewGroup mRootView;
    ViewGroup adLayout;
    ExpandableListView mExpListView;
    View filePickerButton;
    private SoundPickerPresenter presenter;
    private SoundPickerAdapter adapter;
    private View selectedGroupView;
    private MediaPlayer player;
    private int projectId;

    /**
     * Builds the launch intent; onCreate reads these keys back, with type defaulting to -1 and
     * time to 0 when absent, and every result echoes type and time back to the caller.
     */
    public static Intent createIntent(Context context, int type, long time, int projectId) {
        Intent intent = new Intent(context, SoundPickerActivity.class);
        intent.putExtra("videoshop_audio_type", type);
        intent.putExtra("videoshop_audio_time", time);
        intent.putExtra("videoshop_project_id", projectId);

        return intent;
    }

    /**
     * Delegates to performBackPress without setting a result itself.
     */
    public void onClickCancel() {
        performBackPress();
    }

    /**
     * Uses whatever track the presenter holds; onMediaReadFailed clears it when a preview can't be
     * read, so Done after an unreadable file gives a cancelled result instead.
     */
    void onClickDone() {
        returnSelectedTrack(presenter.getSelectedTrack(), presenter.getMediaType(), presenter.getAudioTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_picker);
        // Binding must come before any use of mExpListView or filePickerButton, including the page
        // setup that loadPage starts below.
        ButterKnife.bind(this);

        Logger.log("Open Sound Picker page");

        // Volume keys then adjust the media stream, which the preview player uses, while this
        // screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // One player for the whole screen: playAudio resets and reuses it, and returnSelectedTrack
        // reads the last prepared track's duration from it.
        player = new MediaPlayer();

        Intent intent = getIntent();
        long audioTime = intent.getLongExtra("videoshop_audio_time", 0L);
        // -1 means no type was passed; loadPage stores it and then loads nothing.
        int mediaType = intent.getIntExtra("videoshop_audio_type", -1);
        projectId = intent.getIntExtra("videoshop_project_id", -1);
        // attachView must precede loadPage, which calls back into this activity through getView.
        presenter = new SoundPickerPresenter(new LocalMusicRepository(SoundDownloadService.create(getString(R.string.sound_download_base_url))), projectId);
        presenter.attachView(this);

        // Without storage permission no page is loaded: the list stays empty and the presenter's
        // type and time keep their field defaults.
        if (PermissionUtils.hasStoragePermissions(this)) {
            presenter.loadPage(this, mediaType, audioTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the released player lets the null check in selectTrack skip it.
        presenter.detachView();
        player.release();
        player = null;
    }

    void onFilepickerClick() {
        // Request code 1 routes the chosen content URI to the file branch of onActivityResult.
        Intent getAudioIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getAudioIntent.setType("audio/*");
        startActivityForResult(Intent.createChooser(getAudioIntent, ""), 1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the preview when the screen leaves the foreground; onResume does not restart it.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Empty intent used as the payload of the cancelled results below.
        Intent intent = new Intent();

        if (RESULT_OK == resultCode) {
            // Request 8 is the trim screen's reply: its offsets and fades are copied through,
            // while type and time come from the presenter, not from the reply.
            if (requestCode == 8) {
                String title = data.getStringExtra("videoshop_audio_title");
                String file = data.getStringExtra("videoshop_audio_file");
                int audioDuration = data.getIntExtra("videoshop_audio_duration", -1);

                int startTime = data.getIntExtra("videoshop_audio_offset_start", 0);
                // End defaults to the full duration, so a reply without an end offset keeps the
                // track to its end; duration itself falls back to -1.
                int endTime = data.getIntExtra("videoshop_audio_offset_end", audioDuration);
                int fadeInterval = data.getIntExtra("videoshop_audio_fade_in", 0);
                int fadeOutInterval = data.getIntExtra("videoshop_audio_fade_out", 0);

                intent.putExtra("videoshop_audio_offset_start", startTime);
                intent.putExtra("videoshop_audio_offset_end", endTime);
                intent.putExtra("videoshop_audio_fade_in", fadeInterval);
                intent.putExtra("videoshop_audio_fade_out", fadeOutInterval);
                intent.putExtra("videoshop_audio_duration", audioDuration);
                intent.putExtra("videoshop_audio_type", presenter.getMediaType());
                intent.putExtra("videoshop_audio_title", title);
                intent.putExtra("videoshop_audio_file", file);
                intent.putExtra("videoshop_audio_time", presenter.getAudioTime());

                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 1) {
                // Without data or a URI nothing is set and the picker stays open.
                if (data != null && data.getData() != null) {
                    // Resolves the URI to a readable path, which may be a copy in the project's
                    // audio folder; null means the URI kind or copy failed.
                    String selectedAudioPath = SoundPickerPresenter.getFilePath(this, data.getData(), projectId);

                    if (null == selectedAudioPath) {
                        showErrorMessage(R.string.msg_unsupported_format_audio);
                        return;
                    }

                    File sourceFile = new File(selectedAudioPath);
                    // The picked file was never previewed: the player opens it, as returnSelectedTrack
                    // reads the duration from the player.
                    try {
                        player.reset();
                        player.setDataSource(selectedAudioPath);
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showErrorMessage(R.string.msg_unsupported_format_audio);
                        return;
                    }

                    // The title is the file's title tag, else its name without extension; it is
                    // null if reading the file throws.
                    SoundItem selectedTrack = new SoundItem(-1, getAudioTitle(sourceFile), sourceFile.getAbsolutePath(), true, true);
                    // loadPage shows the file button only for type 0, and for type 0 this opens
                    // the trim screen with request code 8.
                    returnSelectedTrack(selectedTrack, presenter.getMediaType(), presenter.getAudioTime());
                }
            } else {
                // Any other successful reply closes the picker as cancelled.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        } else {
            // A cancelled child screen sets a cancelled result but leaves the picker open for
            // another choice.
            setResult(RESULT_CANCELED, intent);
        }
    }

    /**
     * Called by DownloadCallback with the resolved path of the selected track. reset returns the
     * player to the idle state that setDataSource needs after an earlier track. An IOException
     * makes the presenter drop the selection so Done won't return an unreadable track; other
     * exceptions are only printed and the selection stays.
     */
    public void playAudio(String audioFilePath) {
        player.reset();
        try {
            // Paths under "Sounds/" are APK assets, which aren't plain files, so they are opened
            // through a descriptor with its offset and length inside the package.
            if (audioFilePath.startsWith("Sounds/")) {
                AssetFileDescriptor fd = getAssets().openFd(audioFilePath);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor may be closed once setDataSource has returned.
                fd.close();
            } else {
                player.setDataSource(audioFilePath);
            }

            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            presenter.onMediaReadFailed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fast scroll stays visible for long local lists; no child click listener is set on this page,
     * so only group rows can be picked.
     */
    void showMusicLibraryPage() {
        showMessageRes(R.string.sound_page_choose_song);
        mExpListView.setFastScrollEnabled(true);
        mExpListView.setFastScrollAlwaysVisible(true);
        setGroupClickListener();
    }

    /**
     * The only page that installs expand, collapse and child click listeners, so only here can a
     * child row be picked.
     */
    void showSoundEffectsPage() {
        showMessageRes(R.string.sound_page_effects);
        setGroupClickListener();
        setExpandableListeners();
    }

    void showSoundTracksPage() {
        showMessageRes(R.string.sound_page_tracks);
        setGroupClickListener();
    }

    void showOfflineError() {
        DialogHelper.showDialog(this, R.string.share_error_offline, null);
    }

    public void showErrorMessage(int messageResId) {
        DialogHelper.showShortSnackbar(mExpListView, messageResId);
    }

    public void showFilePickerButton() {
        filePickerButton.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter per load; the listeners read the adapter back from the list view, so they see
     * the current one.
     */
    void setTracks(List<SoundItem> tracks) {
        adapter = new SoundPickerAdapter(this, tracks);
        mExpListView.setAdapter(adapter);
    }

    private void setGroupClickListener() {
        // Returning true consumes the click so a selectable row is picked without expanding;
        // returning false lets the list expand or collapse a non-selectable row. The row's tag
        // must be an Integer for setSelectedId, and selectedGroupView keeps the last clicked row
        // for the arrow icons.
        mExpListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            selectedGroupView = v;
            SoundPickerAdapter adapter = (SoundPickerAdapter) mExpListView.getExpandableListAdapter();
            SoundItem track = (SoundItem) adapter.getGroup(groupPosition);

            if (track.isSelectable()) {
                adapter.setSelectedId((Integer) v.getTag());
                selectTrack(track);
                return true;
            }
            return false;
        });
    }

    private void setExpandableListeners() {
        mExpListView.setOnGroupExpandListener(groupPosition -> {
            SoundPickerAdapter adapter = (SoundPickerAdapter) mExpListView.getExpandableListAdapter();
            SoundItem track = (SoundItem) adapter.getGroup(groupPosition);
            // The arrow is updated on the last clicked group view, which for a click-driven expand
            // is the row just expanded.
            if (!track.isSelectable() && selectedGroupView != null) {
                ImageView expIcon = selectedGroupView.findViewById(R.id.ivExpandIcon);
                expIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_grey);
            }
        });

        mExpListView.setOnGroupCollapseListener(groupPosition -> {
            SoundPickerAdapter adapter = (SoundPickerAdapter) mExpListView.getExpandableListAdapter();
            SoundItem track = (SoundItem) adapter.getGroup(groupPosition);
            if (!track.isSelectable() && selectedGroupView != null) {
                ImageView collIcon = selectedGroupView.findViewById(R.id.ivExpandIcon);
                collIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_grey);
            }
        });

        mExpListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            SoundPickerAdapter adapter = (SoundPickerAdapter) mExpListView.getExpandableListAdapter();
            // Children are picked without an isSelectable check, and the click is consumed.
            SoundItem track = (SoundItem) adapter.getChild(groupPosition, childPosition);
            adapter.setSelectedId((Integer) v.getTag());
            selectTrack(track);
            return true;
        });
    }

    /**
     * Reads the title tag of the file; the retriever is released whether or not reading succeeded,
     * and any exception while reading leaves the result null.
     */
    private String getAudioTitle(File sourceFile) {
        String audioTitle = null;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(sourceFile.getAbsolutePath());
            audioTitle = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (audioTitle == null) {
                // No title tag: fall back to the file name without its extension
                String name = sourceFile.getName();
                audioTitle = name.substring(0, name.lastIndexOf('.'));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return audioTitle;
    }

    /**
     * A null track sets a cancelled result without finishing, so the user can still pick. Type 0
     * defers the answer to the trim screen, whose reply arrives in onActivityResult under request
     * 8. Other types finish with the whole track: a preview of 90000 ms gives start 0, end 90000,
     * no fades and duration 90000.
     */
    private void returnSelectedTrack(SoundItem selectedTrack, int mediaType, long audioTime) {
        if (null == selectedTrack) {
            setResult(RESULT_CANCELED);
        } else if (mediaType == 0) {
            Intent intent = new Intent(this, TrimMusicActivity.class);
            intent.putExtra("videoshop_audio_title", selectedTrack.getName());
            intent.putExtra("videoshop_audio_file", selectedTrack.getPath());
            intent.putExtra("videoshop_audio_duration", player.getDuration());
            startActivityForResult(intent, 8);
        } else {
            Intent intent = new Intent();

            int duration = player.getDuration();

            intent.putExtra("videoshop_audio_offset_start", 0);
            intent.putExtra("videoshop_audio_offset_end", duration);
            intent.putExtra("videoshop_audio_fade_in", 0);
            intent.putExtra("videoshop_audio_fade_out", 0);
            intent.putExtra("videoshop_audio_duration", duration);
            intent.putExtra("videoshop_audio_type", mediaType);
            intent.putExtra("videoshop_audio_title", selectedTrack.getName());
            intent.putExtra("videoshop_audio_file", selectedTrack.getPath());
            intent.putExtra("videoshop_audio_time", audioTime);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Pauses any running preview before the presenter resolves the new track; the null check
     * covers calls after onDestroy released the player.
     */
    private void selectTrack(SoundItem track) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        presenter.selectTrack(track);
    }
}
