/*
 * Maps each ImportItemType ordinal to a fixed case number: VIDEOS 1, PHOTOS 2, ALL 3, and any
 * other ordinal 0. A missing constant is caught so the array still initializes.
 */
package unnamed;

class MediaTypeMapping {
    // maps media type ordinals to case numbers
    static final int[] MEDIA_TYPE_CASES = new int[ImportItem.ImportItemType.values().length];

    static {
        try {
            MEDIA_TYPE_CASES[ImportItem.ImportItemType.VIDEOS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            MEDIA_TYPE_CASES[ImportItem.ImportItemType.PHOTOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            MEDIA_TYPE_CASES[ImportItem.ImportItemType.ALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
