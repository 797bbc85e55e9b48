package unnamed;

/**
 * A sequence of different pictures, each one uploaded again before it is drawn.
 */
public abstract class ImageFrameSource extends FrameSource {

    /**
     * The sequence's own frame count.
     */
    @Override
    public abstract int getFrameCount();
}
