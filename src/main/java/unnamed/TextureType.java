package unnamed;

/**
 * The kind of texture a filter samples: a plain 2D texture, or the external OES texture that a
 * SurfaceTexture fed by a decoder or media player provides.
 */
public enum TextureType {
    SAMPLER_2D,
    SAMPLER_EXTERNAL_OES
}
