/*
 * Holds the sound picker's state and does its loading off the main thread. loadPage picks the page
 * by media type (2 sound effects, 1 bundled tracks listed in an asset JSON, 0 the local music
 * library plus the file picker), each load showing progress and delivering its list to a callback
 * on the main thread. selectTrack stores the track and resolves its playable file, which
 * DownloadCallback passes to the activity for preview. Each subscription's callback is handed to
 * addDisposable, and the static helpers turn a picked URI into a readable file path.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.AnalyticsTracker;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ProjectHolder;
import io.reactivex.Single;
import unnamed.Schedulers;
import unnamed.LocalMusicRepository;
import unnamed.SoundItem;
import unnamed.StorageUtils;

public class SoundPickerPresenter extends ProjectHolder<SoundPickerActivity> {
    private LocalMusicRepository repository;
    /**
     * Set by selectTrack, cleared by onMediaReadFailed, and returned by Done through the activity.
     */
    private SoundItem selectedTrack;
    private long audioTime;
    private int mediaType;
    private int projectId;

    SoundPickerPresenter(LocalMusicRepository repository, int projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    void loadPage(Context context, int mediaType, long audioTime) {
        // Type and time are stored even when the method returns early below, and are echoed into
        // every result.
        this.mediaType = mediaType;
        this.audioTime = audioTime;

        // -1 shows no page, loads nothing and logs no screen.
        if (mediaType == -1) {
            return;
        }

        String pageName = "";

        if (mediaType == 2) {
            getView().showSoundEffectsPage();
            loadSoundEffects(context);
            pageName = "Sound Effects Page";
        } else if (mediaType == 1) {
            getView().showSoundTracksPage();
            loadSoundTracks(context);
            pageName = "Sound Tracks Page";
        } else if (mediaType == 0) {
            getView().showFilePickerButton();
            getView().showMusicLibraryPage();
            loadMusicLibrary(context);
            pageName = "Music Library Page";
        }

        // A type outside 0, 1, 2 and -1 reaches here with no page shown and an empty page name.
        AnalyticsTracker.getInstance().logScreen(getView(), pageName);
    }

    void onMediaReadFailed() {
        selectedTrack = null;
        getView().showErrorMessage(R.string.msg_cannot_read_media_file);
    }

    SoundItem getSelectedTrack() {
        return selectedTrack;
    }

    int getMediaType() {
        return mediaType;
    }

    long getAudioTime() {
        return audioTime;
    }

    void selectTrack(SoundItem track) {
        // Stored at once; playback follows only when the download callback succeeds.
        selectedTrack = track;

        downloadTrack(track);
    }

    private void loadSoundEffects(Context context) {
        // Progress is shown before subscribing; the callback hides it on success and on error.
        getView().showProgress(R.string.loading);

        Single<List<SoundItem>> soundEffectsFactory = repository.getSoundEffects(context)
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread());

        SoundEffectsCallback callback = new SoundEffectsCallback(this);
        soundEffectsFactory.subscribe(callback);
        addDisposable(callback);
    }

    private void loadSoundTracks(Context context) {
        InputStream soundTracksStream;
        try {
            // Progress is shown only after the asset opens, so a missing asset returns with no
            // progress left showing and no list.
            soundTracksStream = context.getAssets().open("Sounds/Tracks/tracks.json");
        } catch (IOException e) {
            return;
        }

        getView().showProgress(R.string.loading);

        // The opened stream is handed to the repository to read on the io scheduler.
        Single<List<SoundItem>> soundTracksFactory = repository.getSoundTracks(soundTracksStream)
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread());

        SoundTracksCallback callback = new SoundTracksCallback(this);
        soundTracksFactory.subscribe(callback);
        addDisposable(callback);
    }

    private void loadMusicLibrary(Context context) {
        getView().showProgress(R.string.loading);

        // fromCallable defers the blocking local scan until subscription, so it runs on the io
        // scheduler rather than the caller's thread.
        Single<List<SoundItem>> musicTracksFactory = Single.fromCallable(() -> repository.loadLocalTracks(context))
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread());

        MusicLibraryCallback callback = new MusicLibraryCallback(this);
        musicTracksFactory.subscribe(callback);
        addDisposable(callback);
    }

    private void downloadTrack(SoundItem track) {
        getView().showProgress(R.string.sound_page_downloading);

        // Resolved on the computation scheduler; success gives a path for playAudio, failure shows
        // the offline dialog.
        Single<String> downloadFactory = repository.resolveTrackFile(track)
                .subscribeOn(Schedulers.computationScheduler())
                .observeOn(AndroidSchedulers.mainThread());

        DownloadCallback downloadCallback = new DownloadCallback(this);
        downloadFactory.subscribe(downloadCallback);
        addDisposable(downloadCallback);
    }

    /**
     * Document URIs (KitKat and up) are handled by provider: external storage resolves only the
     * primary volume, so the document id "primary:Music/a.mp3" becomes the external storage
     * directory plus "/Music/a.mp3"; downloads query by download id and otherwise copy the content
     * into the project's audio folder; media documents query the MediaStore table for their type.
     * Other content URIs are queried for _data directly, file URIs give their path, and anything
     * else gives null.
     */
    public static String getFilePath(Context context, Uri uri, int projectId) {
        String filePath = null;
        boolean isKitKatVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKatVersion && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // A non-primary volume falls through to the final null return.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String[] contentUriPrefixesToTry = new String[]{"", "", ""};
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    // A non-numeric id throws NumberFormatException, which is caught so the copy
                    // below still runs.
                    long downloadId = Long.valueOf(id);
                    for (String contentUriPrefix : contentUriPrefixesToTry) {
                        String path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse(contentUriPrefix), downloadId), null, null);
                        if (path != null) {
                            return path;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // No readable path: copy the content into a new file in the project's audio folder
                File file = new File(StorageUtils.getAudioPath(projectId, ".isound"));
                File newFile = StorageUtils.createUniqueFile(file.getParentFile(), file.getName());
                // A null file or a failed copy leaves filePath null, which the activity reports as
                // an unsupported format.
                if (newFile != null && StorageUtils.copyUriToFile(context, uri, newFile.getAbsolutePath())) {
                    filePath = newFile.getAbsolutePath();
                }
                return filePath;
            } else if (isMediaStoreDocument(uri)) {
                // The document id has the form type:rowId, so "audio:42" queries the audio table
                // for row 42.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Restrict the query to the picked row
                String selection = split.length > 1 ? "_id=?" : "";
                String[] selectionArgs = split.length > 1 ? new String[]{split[1]} : new String[0];
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Reads the _data column of the first matching row; no cursor, no rows or any exception give
     * null, and the cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] filePathColumn = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, filePathColumn, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * These three checks compare the URI authority with the system document providers for external
     * storage, downloads and media.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaStoreDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
