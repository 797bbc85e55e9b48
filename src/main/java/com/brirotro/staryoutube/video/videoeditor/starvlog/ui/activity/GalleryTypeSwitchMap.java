/*
 * Switch table for ImportItem.ImportItemType that maps constant ordinals to case numbers: VIDEOS
 * 1, PHOTOS 2, ALL 3, and unmapped ordinals 0. Each store is guarded so that a missing constant
 * leaves its slot at 0.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import unnamed.ImportItem;

class GalleryTypeSwitchMap {
  static final int[] $SwitchMap$unnamed$MediaFilter$Type = new int[ImportItem.ImportItemType.values().length];

  static {
    try {
      $SwitchMap$unnamed$MediaFilter$Type[ImportItem.ImportItemType.VIDEOS.ordinal()] = 1;
    } catch (java.lang.NoSuchFieldError e) { }
    try {
      $SwitchMap$unnamed$MediaFilter$Type[ImportItem.ImportItemType.PHOTOS.ordinal()] = 2;
    } catch (java.lang.NoSuchFieldError e) { }
    try {
      $SwitchMap$unnamed$MediaFilter$Type[ImportItem.ImportItemType.ALL.ordinal()] = 3;
    } catch (java.lang.NoSuchFieldError e) { }
  }
}
