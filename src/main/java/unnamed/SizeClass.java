package unnamed;

/**
 * The video frame sizes the app works in, landscape width by height.
 */
public enum SizeClass {
    VGA(640, 480),
    HD(1280, 720),
    FULL_HD(1920, 1080);

    private final int width;
    private final int height;

    SizeClass(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The smallest class whose short side holds the frame's short side, in either orientation:
     * 1280x720 and 720x1280 are HD, anything above 720 lines is FULL_HD.
     */
    public static SizeClass classify(int width, int height) {
        int shortSide = Math.min(width, height);
        for (SizeClass sizeClass : values()) {
            if (shortSide <= sizeClass.getShortSide()) {
                return sizeClass;
            }
        }
        return FULL_HD;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getShortSide() {
        return Math.min(width, height);
    }

    public int getLongSide() {
        return Math.max(width, height);
    }
}
