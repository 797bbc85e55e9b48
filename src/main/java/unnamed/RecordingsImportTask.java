/*
 * Gathers each recording's files, in order, into import items, and remembers per photo file
 * whether it was square. It then hands them to a new VideoProjectEditor at the position, with
 * itself as listener. When the editor reports clips, photo clips whose file was remembered get the
 * camera flag and are saved, and the outer listener is told. Call setRecordings and setListener
 * before execute.
 */
package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.Recordings;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports what the camera screen recorded into the project at a clip position, through the
 * editor's import: a photo becomes a photo clip, every other file a video clip. Photo clips are
 * marked as the camera's, so their photo goes with them.
 */
public class RecordingsImportTask implements VideoProjectEditor.ImportListener {
    private final Context context;
    private final VideoProject project;
    private final int position;
    private List<Recordings.Recording> recordings = new ArrayList<>();
    private VideoProjectEditor.ImportListener listener;
    /**
     * Keyed by file path; a path listed by two photo recordings keeps the later recording's value.
     */
    private final Map<String, Boolean> squarePhotos = new HashMap<>();

    public RecordingsImportTask(Context context, VideoProject project, int position) {
        this.context = context;
        this.project = project;
        this.position = position;
    }

    public void setRecordings(List<Recordings.Recording> recordings) {
        this.recordings = recordings;
    }

    public void setListener(VideoProjectEditor.ImportListener listener) {
        this.listener = listener;
    }

    /**
     * Files in the order they were recorded. An entry the JSON could not restore is skipped.
     */
    public void execute() {
        List<ImportItem> items = new ArrayList<>();
        for (Recordings.Recording recording : recordings) {
            if (recording == null) {
                continue;
            }
            boolean photo = recording.mode == RecordMode.PHOTO;
            for (String file : recording.getFileList()) {
                items.add(new ImportItem(photo ? ImportItem.ImportItemType.PHOTOS : ImportItem.ImportItemType.VIDEOS, file));
                if (photo) {
                    squarePhotos.put(file, recording.isSquare);
                }
            }
        }
        // With nothing to import, no editor is made and the listener is never called, not even
        // onStart.
        if (items.isEmpty()) {
            return;
        }
        VideoProjectEditor editor = new VideoProjectEditor(context, project);
        editor.setListener(this);
        editor.importMediaWithListener(items, position);
    }

    @Override
    public void onStart() {
        // The outer listener is optional; every callback is forwarded only when one is set.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onImported(List<VideoClip> clips, boolean withError) {
        for (VideoClip clip : clips) {
            // A null here means the clip is not one of these photos, so it is left unmarked.
            Boolean square = clip.getPhotoFile() == null ? null : squarePhotos.get(clip.getPhotoFile());
            if (clip.isPhoto() && square != null) {
                clip.setFromCameraFlag(true, square);
                try {
                    clip.update();
                } catch (SQLException e) {
                    Logger.error(e);
                }
            }
        }
        if (listener != null) {
            listener.onImported(clips, withError);
        }
    }

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }
}
