/*
 * Checks that a Vimeo upload stops when its listener reports it cancelled. Each test runs against
 * a VimeoStandIn server: the default preferences point the client at it, the test logs in with a
 * password, and an upload link comes from the video list. After each test the server is stopped
 * and TestDb is reset, so no state carries over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.CancelOperationException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vimeo.VimeoStandIn;

@RunWith(RobolectricTestRunner.class)
public class VimeoApiClientTest {

    private VimeoStandIn vimeo;

    @Before
    public void setUp() throws Exception {
        vimeo = new VimeoStandIn(0);
    }

    @After
    public void tearDown() throws Exception {
        vimeo.stop();
        TestDb.reset();
    }

    /** Once the listener says cancelled, the upload stops at its next write and nothing is kept. */
    @Test
    public void cancelledUploadStops() throws Exception {
        vimeo.addAccount("ann@example.com", "secret", 10_000_000);
        // commit writes the preference synchronously, before the client below is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("vimeo_api_base_url", vimeo.baseUrl()).commit();
        VimeoApiClient client = new VimeoApiClient();
        JSONObject login = client.loginWithPassword("ann@example.com", "secret");
        // The stored token is the login answer's token type and access token joined by a space.
        String token = login.getString("token_type") + " " + login.getString("access_token");
        String link = client.listVideos(token).getString("upload_link_secure");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 300 × 1024 = 307,200 bytes of zeros; only the size matters, not the content.
            out.write(new byte[300 * 1024]);
        }
        final List<Float> progress = new ArrayList<>();

        try {
            client.uploadFile(link, file.getPath(), new UploadProgressListener() {
                @Override
                public void onProgress(float percent) {
                    progress.add(percent);
                }

                @Override
                public boolean isCancelled() {
                    // The listener reports no cancel until the first progress call has been
                    // recorded, then reports cancelled from then on.
                    return !progress.isEmpty();
                }
            });
            // This is reached only if uploadFile returns normally instead of throwing
            // CancelOperationException.
            fail("the upload went on");
        } catch (CancelOperationException expected) {
            // stopped
        }

        // Exactly one progress report arrives, below 100, and the server holds no video for the
        // account, so nothing from the stopped upload was kept.
        assertEquals(1, progress.size());
        assertTrue(progress.get(0) < 100);
        assertTrue(vimeo.videos("ann@example.com").isEmpty());
    }
}
