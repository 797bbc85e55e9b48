/*
 * Turns a download response into the sound's name. A successful response with a body is written
 * through the repository to the file at localPath, that file is renamed onto targetFile, and the
 * name is emitted as a Single. Any other outcome, including a null response, ends in a
 * ServerException.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Response;

class FileDownloadFunction implements Function<Response<ResponseBody>, Single<String>> {
    final LocalMusicRepository musicRepository;
    final String localPath;
    final File targetFile;
    final String soundName;

    FileDownloadFunction(LocalMusicRepository musicRepository, String localPath, File targetFile, String soundName) {
        this.musicRepository = musicRepository;
        this.localPath = localPath;
        this.targetFile = targetFile;
        this.soundName = soundName;
    }

    @Override
    public Single<String> apply(Response<ResponseBody> response) throws Exception {
        if (response != null && response.isSuccessful() && response.body() != null) {
            Logger.debug("server contacted and has file");

            File soundFile = new File(localPath);
            boolean fileSaved = musicRepository.downloadTo(response.body(), soundFile);
            Logger.debug("file download was a success? - %s", fileSaved);

            // Both steps must succeed: a failed write or a false result from renameTo falls
            // through to the exception below.
            if (fileSaved && soundFile.renameTo(targetFile)) {
                return Single.just(soundName);
            }
        }

        Logger.debug("server contact failed");
        throw new ServerException("Can't load a sound file: " + soundName);
    }
}
