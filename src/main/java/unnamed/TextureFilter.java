package unnamed;

/**
 * Draws its input texture as it is.
 */
public class TextureFilter extends VideoFilter {

    public TextureFilter(TextureType textureType) {
        super(textureType);
    }
}
