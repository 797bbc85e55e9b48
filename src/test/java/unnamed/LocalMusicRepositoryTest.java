/*
 * Checks how the music repository parses a JSON track list into sound items and resolves each one
 * to a playable path. A track with a file entry resolves straight to that asset path. A track
 * without one is fetched through the download function passed to the constructor. Each fake
 * download function appends the requested file name to requested, so the tests can count server
 * calls. TestDb is reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicRepositoryTest {

    private static String tracksJson(String remoteName) {
        // The first entry has a file and the second only a name, so index 0 of the parsed list is
        // the bundled track and index 1 the remote one; remoteName is spliced in unescaped, so it
        // must hold no quote or backslash.
        return "[{\"name\": \"Bundled\", \"file\": \"Sounds/Tracks/bundled.wav\"}, {\"name\": \"" + remoteName + "\"}]";
    }

    /**
     * Filled by the fake download functions, one entry per server request in call order; JUnit
     * builds a new test instance per test, so it starts empty each time.
     */
    private final List<String> requested = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    private static List<SoundItem> tracks(LocalMusicRepository repository, String remoteName) {
        byte[] json = tracksJson(remoteName).getBytes(StandardCharsets.UTF_8);
        // blockingGet waits on the Single, so callers get the parsed list synchronously.
        return repository.getSoundTracks(new ByteArrayInputStream(json)).blockingGet();
    }

    /** A bundled track plays from its asset; a listed track without a file is downloaded once, then reused. */
    @Test
    public void remoteTrackIsDownloadedOnceIntoTheSoundsFolder() throws Exception {
        byte[] song = {1, 2, 3, 4, 5};
        LocalMusicRepository repository = new LocalMusicRepository(name -> {
            requested.add(name);
            // Every request succeeds with the same five bytes, which are later compared with the
            // written file.
            return Single.just(Response.success(ResponseBody.create(MediaType.parse("audio/mpeg"), song)));
        });
        List<SoundItem> tracks = tracks(repository, "Remote song");

        assertEquals("Sounds/Tracks/bundled.wav", repository.resolveTrackFile(tracks.get(0)).blockingGet());
        String path = repository.resolveTrackFile(tracks.get(1)).blockingGet();
        // The requested name is the track name with .mp3 appended, and the file lands in a Sounds
        // folder.
        assertTrue(path.endsWith("/Sounds/Remote song.mp3"));
        assertArrayEquals(song, Files.readAllBytes(new File(path).toPath()));
        // A second resolve returns the same path and, as the next check shows, sends no new
        // request, so the existing file is reused.
        assertEquals(path, repository.resolveTrackFile(tracks.get(1)).blockingGet());
        assertEquals(List.of("Remote song.mp3"), requested);
    }

    /** A failed download leaves no file behind: the next try asks the server again. */
    @Test
    public void failedDownloadIsReportedAndNotCached() {
        LocalMusicRepository repository = new LocalMusicRepository(name -> {
            requested.add(name);
            // A 404 response stands for a failed download; it surfaces as a ServerException, which
            // blockingGet wraps in a RuntimeException.
            return Single.just(Response.<ResponseBody>error(404, ResponseBody.create(MediaType.parse("text/plain"), "gone")));
        });
        SoundItem remote = tracks(repository, "Lost song").get(1);
        // Two tries: had the first failure left a file behind, the second would resolve without
        // asking the server, and requested would hold only one name.
        for (int i = 0; i < 2; i++) {
            try {
                repository.resolveTrackFile(remote).blockingGet();
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getCause() instanceof ServerException);
            }
        }
        assertEquals(List.of("Lost song.mp3", "Lost song.mp3"), requested);
    }
}
