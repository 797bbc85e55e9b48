package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;

/**
 * The folder an export is written to, by share method. Camera roll (method 2) goes to the public
 * gallery folder, where the file is then scanned; every other method goes to the app's folder on
 * external storage, from which the file is handed to the target app.
 */
public final class PathProvider {

    private PathProvider() {
    }

    public static String getProjectFolder(int shareMethod) {
        return shareMethod == 2 ? StorageDirs.dcimDir : StorageDirs.rootDir;
    }
}
