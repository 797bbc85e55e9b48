package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Canvas;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Each theme's overlay is built from its layout and fonts at the video's size, and draws through
 * its intro.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayFactoryTest {

    @Test
    public void everyThemeButNoneBuildsAnOverlayThatDraws() {
        Application app = RuntimeEnvironment.getApplication();
        VideoProject project = new VideoProject();
        project.setTitle("Holiday");
        project.setAuthor("Ann");
        project.setPlace("Rome");
        project.setOutputVideoDate(new Date());
        // Without a bitmap: the test's legacy canvas cannot draw views partly off its bitmap.
        Canvas canvas = new Canvas();

        assertNull(ThemeOverlayFactory.create(VideoTheme.NONE, app, 2f, 1280, 720, project));
        for (VideoTheme theme : VideoTheme.values()) {
            if (theme == VideoTheme.NONE) {
                continue;
            }
            ProjectOverlay overlay = ThemeOverlayFactory.create(theme, app, 2f, 1280, 720, project);
            assertNotNull(theme.name(), overlay);
            for (long time = 0; time <= 7000; time += 250) {
                overlay.drawOverlay(canvas, time);
            }
            overlay.update();
        }
    }
}
