package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * Makes the GL filter for a blend mode. Every mode is drawn by the plain filter, which reports the
 * mode it was made for; a mode with a shader of its own gets its class here.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    public static VideoFilter create(BlendMode mode, TextureType textureType) {
        if (mode == BlendMode.NORMAL) {
            return new ModeFilter(mode, textureType);
        }
        // The other modes are drawn at a strength the user may change.
        return new FilterWrapper(new ModeFilter(mode, textureType), textureType);
    }

    /**
     * The project is for filters that draw project data; the plain filter does not use it.
     */
    public static VideoFilter create(BlendMode mode, TextureType textureType, VideoProject project) {
        return create(mode, textureType);
    }

    /**
     * Samples the texture as it is, under the given blend mode.
     */
    static class ModeFilter extends VideoFilter implements ScalableFilter {
        private final BlendMode mode;
        private float intensity = 1f;

        ModeFilter(BlendMode mode, TextureType textureType) {
            super(textureType);
            this.mode = mode;
        }

        @Override
        public BlendMode getMode() {
            return mode;
        }

        @Override
        public float getIntensity() {
            return intensity;
        }

        @Override
        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }
    }
}
