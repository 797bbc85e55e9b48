/*
 * Builds per-project directory and file paths from the app's configured folders, creates those
 * directories on demand, and moves bytes between files, content URIs and streams. Timed paths
 * combine a second-resolution timestamp from getTimestamp with optional milliseconds and a caller
 * suffix. Deletion helpers differ: one removes a single file, one clears a directory's direct
 * children, and one removes a whole tree. Failures are mostly turned into false or null returns or
 * printed stack traces rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class StorageUtils {

    /**
     * Produces projectsFolder/<projectId>/<type>, e.g. project 7 and "video" give
     * projectsFolder/7/video. It is used by the video and audio dirs, getDirectory and
     * createTimedPath.
     */
    private static final String cachePathFormat = BriroTroApp.PathConfig.projectsFolder + "/%d/%s";
    /**
     * Puts the type under cacheFolder/projects/<projectId>, the same prefix as getProjectDir. Only
     * getThumbnailDir uses it.
     */
    private static final String projectPathFormat = BriroTroApp.PathConfig.cacheFolder + "/projects/%d/%s";

    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        // The destination is truncated and overwritten, and try-with-resources closes both streams
        // even when a read or write throws.
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1 KB.
            for (int length = 0; (length = inputStream.read(buffer)) > 0; ) {
                outputStream.write(buffer, 0, length);
            }
        }
    }
    public static boolean makeVoiceDir(int projectId) {
        String voicePath = getAudioDir(projectId);
        File outputDirectory = new File(voicePath);
        // mkdirs also returns false when the directory already exists, so false alone does not
        // mean the directory is missing.
        return outputDirectory.mkdirs();
    }

    public static boolean makeThumbnailDir(int projectId) {
        String videoPath = getThumbnailDir(projectId);
        File outputDirectory = new File(videoPath);
        return outputDirectory.mkdirs();
    }

    public static boolean makeVideoDir(int projectId) {
        String videoPath = getVideoDir(projectId);
        File outputDirectory = new File(videoPath);
        return outputDirectory.mkdirs();
    }

    public static String voiceFileName(String s) {
        // The timestamp sits between "voice_" and s, so s is normally an extension such as ".m4a".
        // Names made within the same second collide.
        return String.format("voice_%s%s",
                getTimestamp(),
                s);
    }

    public static String getFileName(String path) {
        // When there is no '/', lastIndexOf gives -1 and the whole string is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String getVideoDir(int projectId) {
        return String.format(cachePathFormat,
                projectId, "video");
    }

    public static String getProjectDir(int projectId) {
        return BriroTroApp.PathConfig.cacheFolder + "/projects" + "/" + projectId;
    }

    public static String getCacheDir(int projectId) {
        return BriroTroApp.PathConfig.projectsFolder + "/" + projectId;
    }

    public static String getAudioPath(int projectId, String suffix) {
        // The audio directory is created here, but the returned path names a file that is not
        // created.
        return createTimedPath("audio", projectId, suffix);
    }

    public static String getVideoPath(int projectId, String suffix) {
        return createTimedPath("video", projectId, suffix);
    }

    public static boolean deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // File.delete removes only files or empty directories; use deletePath for a tree.
                return file.delete();
            }
        }
        return false;
    }

    public static String getAudioDir(int projectId) {
        return String.format(cachePathFormat,
                projectId, "audio");
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String writeCrashReport(String crashReport) {
        File baseDirectory = new File(BriroTroApp.PathConfig.cacheFolder, "reports");
        if (!baseDirectory.exists()) {
            // The report name is fixed, so each report replaces the previous one. writeText only
            // prints write errors, so the returned path may point to no file.
            baseDirectory.mkdirs();
        }
        String crashReportPath = baseDirectory.getAbsolutePath() + "/crashreport.txt";
        writeText(crashReportPath, crashReport);
        return crashReportPath;
    }

    public static void deletePath(String tempOutPath) {
        if (tempOutPath != null) {
            File file = new File(tempOutPath);
            if (file.exists()) {
                deleteRecursive(file);
            }
        }
    }

    public static String getThumbnailDir(int projectId) {
        return String.format(projectPathFormat,
                projectId, "thumbnails");
    }

    /**
     * True when the external storage has at least requiredMb megabytes free. A shortfall is
     * logged.
     */
    public static boolean checkFreeSpace(long requiredMb) {
        long availableMb = MediaUtils.getAvailableStorageMb();
        if (availableMb < requiredMb) {
            Logger.warn("only %d MB free, %d MB needed", availableMb, requiredMb);
            return false;
        }
        return true;
    }

    public static String getTimestamp() {
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 9 seconds
        // appears as "9".
        Calendar calendar = Calendar.getInstance();
        return String.format("%s-%s-%s-%s-%s-%s",
                calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH),
                String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(calendar.get(Calendar.MINUTE)),
                String.valueOf(calendar.get(Calendar.SECOND)));
    }

    public static File getDirectory(String type, int projectId) {
        String outputDirPath = String.format(cachePathFormat, projectId, type);
        File outputDir = new File(outputDirPath);
        // The mkdirs result is ignored, so the directory is returned whether or not creation
        // succeeded.
        outputDir.mkdirs();
        return outputDir;
    }

    private static String createTimedPath(String dirType, int projectId, String suffix) {
        String dirName = String.format(cachePathFormat, projectId, dirType);
        File dir = new File(dirName);
        // The directory is made before the path is returned so the caller can create the file
        // right away.
        dir.mkdirs();
        return buildTimedPath(dirName, suffix, true);
    }

    public static void makeDirs(int projectId) {
        // Unlike getProjectDir, this creates the folder that PathProvider reports.
        String outputDirPath = PathProvider.getProjectFolder(projectId);
        File outputDir = new File(outputDirPath);
        outputDir.mkdirs();
    }

    public static boolean deleteDirContents(String dir) {
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            String[] children = dirFile.list();
            boolean success = true;
            // Only direct children are deleted, so a non-empty subdirectory fails. After the first
            // failure the || short-circuits, and later children are left in place.
            for (String aChildren : children) {
                if (!success || !new File(dirFile, aChildren).delete()) {
                    success = false;
                }
            }
            // An empty directory returns true; a missing path or a plain file returns false.
            return success;
        }
        return false;
    }

    public static File createUniqueFile(File directory, String fileName) {

        if (fileName == null) {
            return null;
        }
        File file = new File(directory, fileName);

        if (file.exists()) {
            String fileNameWithoutExtension = fileName;
            String extension = "";

            int indexOfSeparator = fileName.lastIndexOf('.');

            // Requiring the index to be above 0 keeps a leading-dot name such as ".nomedia" whole
            // rather than treating it all as an extension.
            if (indexOfSeparator > 0) {
                fileNameWithoutExtension = fileName.substring(0, indexOfSeparator);
                extension = fileName.substring(indexOfSeparator);
            }

            int i = 0;
            // Counts up until a free name is found, e.g. if clip.mp4 and clip(1).mp4 exist,
            // clip(2).mp4 is chosen.
            while (file.exists()) {
                i++;
                fileName = fileNameWithoutExtension + "(" + i + ")" + extension;
                file = new File(directory, fileName);
            }
        }
        try {
            // createNewFile returns false if the name got taken after the check above, which makes
            // the method return null.
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    private static String buildPath(int projectId, String suffix, boolean includeMilliseconds) {
        final Calendar c = Calendar.getInstance();
        StringBuilder pathBuilder = new StringBuilder();
        // Gives <project folder>/<timestamp>, then "-<ms>" if requested, then the suffix, e.g. ms
        // 42 and ".mp4" give <timestamp>-42.mp4. Milliseconds come from c, captured just before
        // getTimestamp reads the clock, and are not padded.
        pathBuilder.append(String.format("%s/%s",
                PathProvider.getProjectFolder(projectId),
                StorageUtils.getTimestamp()));
        if (includeMilliseconds) {
            pathBuilder.append("-").append(String.valueOf(c.get(Calendar.MILLISECOND)));
        }
        pathBuilder.append(suffix);

        return pathBuilder.toString();
    }

    private static String buildTimedPath(String parentDir, String suffix, boolean includeMilliseconds) {
        final Calendar c = Calendar.getInstance();
        StringBuilder pathBuilder = new StringBuilder();
        // Same layout as buildPath, but under the given parent directory.
        pathBuilder.append(String.format("%s/%s", parentDir, StorageUtils.getTimestamp()));
        if (includeMilliseconds) {
            pathBuilder.append("-").append(String.valueOf(c.get(Calendar.MILLISECOND)));
        }
        pathBuilder.append(suffix);

        return pathBuilder.toString();
    }

    public static String getTimedPath(int projectId, String suffix) {
        // Without milliseconds, two calls in the same second return the same path.
        return buildPath(projectId, suffix, false);
    }

    /**
     * Overwrites outfile. Returns false when the copy failed, leaving outfile missing or partial.
     */
    public static boolean copyUriToFile(Context context, Uri audioUri, String outfile) {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(audioUri);
            // Passing false opens the file in overwrite mode rather than append.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outfile, false));

            byte buffer[] = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered stream flushes its remaining bytes, so a flush failure also
            // yields false. Because this return is inside finally, it replaces the normal true.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static void deleteRecursive(File fileOrDirectory) {
        // Children are removed first because File.delete cannot remove a non-empty directory.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    private static void writeText(String path, String contents) {
        File myFile = new File(path);
        // FileWriter replaces existing content and uses the platform default charset.
        try (FileWriter fWriter = new FileWriter(myFile)) {
            fWriter.append(contents);
            fWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String copyUriToCache(Context context, int projectId, Uri mediaPath) {
        String fileName = getUriFileName(mediaPath);

        // A null or empty name skips the copy and returns null.
        if (!TextUtils.isEmpty(fileName))
            try {
                // The file keeps the URI's last path segment, so a second copy with the same name
                // overwrites the first.
                File processedFile = new File(StorageUtils.getCacheDir(projectId) + File.separator + fileName);

                if (!processedFile.getParentFile().exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    processedFile.getParentFile().mkdirs();
                }

                copyStream(context, mediaPath, processedFile);
                return processedFile.getAbsolutePath();
            } catch (Exception e) {
                Logger.log(e);
            }

        return null;
    }

    private static String getUriFileName(Uri imageUri) {
        if (imageUri == null) return null;
        String imagePath = imageUri.getPath();
        if (imagePath == null) return null;
        String result = null;
        int i = imagePath.lastIndexOf('/');
        if (i != -1) {
            // A path ending in '/' yields an empty string, which copyUriToCache treats as having
            // no name.
            result = imagePath.substring(i + 1);
        }
        return result;
    }

    private static void copyStream(Context context, Uri imageUri, File processedFile) throws IOException {
        try (InputStream is = context.getContentResolver().openInputStream(imageUri);
             FileOutputStream fos = new FileOutputStream(processedFile)) {
            // Uses a 16 KB buffer, larger than the 1 KB used by copyFile and copyUriToFile.
            final byte[] buffer = new byte[16384];
            int len;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        }
    }

    public static String readStream(InputStream is) throws IOException {
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder result = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n", so "\r\n" endings become "\n" and a final newline is always
                // present; an empty stream gives "".
                result.append(line).append("\n");
            }
        } finally {
            // Closing the reader also closes the caller's stream.
            reader.close();
        }
        return result.toString();
    }

}
