package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class SeekBarControllerAccess {
}
