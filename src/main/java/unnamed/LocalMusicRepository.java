/*
 * Supplies lists of sounds and resolves a chosen track to a playable file path. loadLocalTracks
 * queries the device MediaStore at once. getSoundEffects walks the bundled assets, and
 * getSoundTracks parses a JSON track list; both are wrapped in Single.fromCallable, so that work
 * only runs on subscription. resolveTrackFile returns a local path directly, or the cached mp3
 * under the Sounds folder when it exists. Otherwise it downloads the file through
 * SoundDownloadService on the io scheduler and passes the response to FileDownloadFunction,
 * together with this repository and the target paths.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import io.reactivex.Single;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class LocalMusicRepository {

    private SoundDownloadService remoteSource;
    /**
     * Cache folder for downloaded tracks; each one is stored here as its name plus .mp3.
     */
    private static final String soundsDirPrefix = BriroTroApp.PathConfig.rootFolder + "/Sounds/";

    public LocalMusicRepository(SoundDownloadService source) {
        this.remoteSource = source;
    }

    public List<SoundItem> loadLocalTracks(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        List<SoundItem> result = new ArrayList<>();
        // Ids restart at 0 on each call and follow the sorted order, so they are list positions,
        // not MediaStore ids.
        int id = 0;
        // Sorted case-insensitively by title; a null cursor yields an empty list.
        Cursor cursor = contentResolver.query(uri, projection, null, null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String title = cursor.getString(0);
                String path = cursor.getString(1);

                // The DATA column gives the file path that the item is played from.
                result.add(new SoundItem(id++, title, path, true, true));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * The sound effects bundled under the assets' Sounds folder: the sounds of a subfolder form a
     * group named after it, a sound right in Sounds/ stands alone. Tracks/ holds the tracks and is
     * left out. Ids count groups and sounds together from 0.
     */
    public Single<List<SoundItem>> getSoundEffects(Context context) {
        return Single.fromCallable(() -> {
            List<String> files = new ArrayList<>();
            listFiles(context.getAssets(), "Sounds", files);
            List<SoundItem> result = new ArrayList<>();
            Map<String, SoundItem> groups = new HashMap<>();
            int id = 0;
            for (String file : files) {
                // Every path from listFiles starts with Sounds/; for example,
                // Sounds/Birds/robin.wav gives the relative path Birds/robin.wav, the name robin
                // and the folder Birds.
                String relative = file.substring("Sounds/".length());
                String name = soundName(relative.substring(relative.lastIndexOf('/') + 1));
                int slash = relative.indexOf('/');
                if (slash < 0) {
                    result.add(new SoundItem(id++, name, file, true, true));
                    continue;
                }
                String folder = relative.substring(0, slash);
                if ("Tracks".equals(folder)) {
                    continue;
                }
                SoundItem group = groups.get(folder);
                if (group == null) {
                    // A folder's group is created when its first sound appears, so it takes the id
                    // just before that sound and sits where that sound would be in the list.
                    group = new SoundItem(id++, folder, "Sounds/" + folder, true, false);
                    groups.put(folder, group);
                    result.add(group);
                }
                group.getChildren().add(new SoundItem(id++, name, file, true, true));
            }
            return result;
        });
    }

    /**
     * Adds the path of every file under the asset folder, in the order the assets list them.
     */
    private static void listFiles(AssetManager assets, String folder, List<String> files) throws IOException {
        for (String entry : assets.list(folder)) {
            String path = folder + "/" + entry;
            String[] inner = assets.list(path);
            // An entry that lists no children is taken to be a file, so an empty folder also ends
            // up in the list.
            if (inner == null || inner.length == 0) {
                files.add(path);
            } else {
                listFiles(assets, path, files);
            }
        }
    }

    /**
     * Reads the track list, a JSON array of {"name", "file"}: "file" is the asset path of a bundled
     * track; a track without it is on the sound server as name + ".mp3". Closes the stream.
     */
    public Single<List<SoundItem>> getSoundTracks(InputStream tracksJson) {
        return Single.fromCallable(() -> {
            List<SoundItem> result = new ArrayList<>();
            try (Scanner scanner = new Scanner(tracksJson, "UTF-8")) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // stream makes next() throw, which fails the Single.
                JSONArray tracks = new JSONArray(scanner.useDelimiter("\\A").next());
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    // With a null default, a missing file key leaves file null, which marks the
                    // track as not local.
                    String file = track.optString("file", null);
                    // Ids are the positions in the JSON array.
                    result.add(new SoundItem(i, track.getString("name"), file, file != null, true));
                }
            }
            return result;
        });
    }

    private static String soundName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 leaves names that start with a dot whole: .hidden stays .hidden, while kick.wav
        // becomes kick.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    // Local tracks resolve to their path; remote ones to a cached file, downloading it when missing.
    public Single<String> resolveTrackFile(SoundItem track) {
        if (track.isLocal()) {
            return Single.just(track.getPath());
        } else {
            // getSoundsDir also creates the cache folder if it does not exist yet.
            String localFile = getSoundsDir() + track.getName();
            String localFileExt = localFile + ".mp3";
            File fileFile = new File(localFileExt);
            // A previously downloaded copy is reused without any network call.
            if (fileFile.exists()) {
                return Single.just(localFileExt);
            }

            // The request is subscribed on the io scheduler; FileDownloadFunction maps the
            // response to the resulting path.
            return remoteSource.downloadFile(track.getName() + ".mp3")
                    .subscribeOn(Schedulers.ioScheduler())
                    .flatMap(new FileDownloadFunction(this, localFile, fileFile, localFileExt));
        }
    }

    final boolean downloadTo(ResponseBody body, File localFile) {
        // The body is copied in 8 KB chunks.
        byte[] byteArr = new byte[8192];
        InputStream is = null;
        FileOutputStream os = null;

        try {
            // contentLength is -1 when the response carries no length.
            Logger.log("file size: %d", body.contentLength());
            is = body.byteStream();

            // Replaces any existing file at this path.
            os = new FileOutputStream(localFile);

            while (true) {
                int cr = is.read(byteArr);
                if (cr == -1)
                    break;

                os.write(byteArr, 0, cr);
            }

            os.flush();
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException ignored) {
                return false;
            }
        }

        // Reached only when every chunk was written and both streams closed without an
        // IOException.
        return true;
    }

    private String getSoundsDir() {
        File file = new File(soundsDirPrefix);
        // Creates the folder, and any missing parents, the first time it is needed.
        if (!file.exists())
            file.mkdirs();
        return soundsDirPrefix;
    }
}
