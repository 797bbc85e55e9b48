package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity.GifSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * The save screen's GIF pass: frames of the export go in, a GIF89a comes out in the gallery folder,
 * read back here with the JDK's own GIF reader.
 */
@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {

    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static GifSettings settings(boolean boomerang) {
        GifSettings settings = new GifSettings();
        settings.boomerang = boomerang;
        settings.playbackMode = 100;
        settings.speed = 2f;
        settings.startTrim = 0;
        settings.endTrim = 3000;
        return settings;
    }

    private static String encode(GifSettings settings) {
        // Without a quality the frames go in at their own size: the test's bitmaps keep no pixels
        // through the scaling matrix.
        GifEncoder encoder = new GifEncoder(settings, null, 7);
        encoder.start();
        for (int colour : COLOURS) {
            encoder.addFrame(solid(colour));
        }
        if (settings.boomerang) {
            encoder.replayBuffered(null);
        }
        encoder.finish();
        return encoder.getPath();
    }

    private static ImageReader reader(File gif) throws Exception {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = readers.next();
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        reader.setInput(in);
        return reader;
    }

    /**
     * The colour of each frame of the GIF, from its middle, with each channel cut to 0 or 255.
     */
    private static int[] frameColours(ImageReader reader) throws Exception {
        int count = reader.getNumImages(true);
        int[] colours = new int[count];
        for (int i = 0; i < count; i++) {
            java.awt.image.BufferedImage image = reader.read(i);
            int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
            int r = ((rgb >> 16) & 0xff) > 127 ? 255 : 0;
            int g = ((rgb >> 8) & 0xff) > 127 ? 255 : 0;
            int b = (rgb & 0xff) > 127 ? 255 : 0;
            colours[i] = Color.rgb(r, g, b);
        }
        return colours;
    }

    private static int delayOf(ImageReader reader, int frame) throws Exception {
        IIOMetadata metadata = reader.getImageMetadata(frame);
        Node root = metadata.getAsTree("javax_imageio_gif_image_1.0");
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("GraphicControlExtension".equals(node.getNodeName())) {
                return Integer.parseInt(node.getAttributes().getNamedItem("delayTime").getNodeValue());
            }
        }
        return -1;
    }

    @Test
    public void writesEachFrameWithTheDelayOfTheChosenSpeed() throws Exception {
        File gif = new File(encode(settings(false)));

        byte[] head = Arrays.copyOf(Files.readAllBytes(gif.toPath()), 6);
        assertEquals("GIF89a", new String(head, StandardCharsets.US_ASCII));
        ImageReader reader = reader(gif);
        assertArrayEquals(COLOURS, frameColours(reader));
        // A frame each 100 ms of video, played at twice the speed: 50 ms, 5 hundredths.
        assertEquals(5, delayOf(reader, 0));
    }

    @Test
    public void boomerangPlaysTheFramesForwardsThenBackwards() throws Exception {
        File gif = new File(encode(settings(true)));

        // The way back starts again from the last frame and stops before the first, which the
        // loop shows next.
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.BLUE, Color.GREEN},
                frameColours(reader(gif)));
    }
}
