package unnamed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's H.264 encoder, which a test has not: encode writes the video file that
 * ImageVideoEncoder was set up for, of its size and length, as the device would.
 */
@Implements(ImageVideoEncoder.class)
public class ShadowImageVideoEncoder {

    @RealObject
    private ImageVideoEncoder encoder;

    @Implementation
    protected void encode() throws IOException {
        File file = new File(encoder.getOutputPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        TestMedia.addVideoMetadata(file.getPath(), encoder.getWidth(), encoder.getHeight(), encoder.getDuration());
    }
}
