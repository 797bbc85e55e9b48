package com.brirotro.staryoutube.video.videoeditor.starvlog;

/**
 * Attribute sets that the text widgets read with obtainStyledAttributes.
 */
public final class StyleableAttrs {

    /** The platform's TextAppearance attributes in its order, so index 12 is android:fontFamily. */
    public static final int[] TextAppearance = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHighlight, android.R.attr.textColorHint,
            android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx,
            android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.textAllCaps,
            android.R.attr.fontFamily
    };

    private StyleableAttrs() {
    }
}
