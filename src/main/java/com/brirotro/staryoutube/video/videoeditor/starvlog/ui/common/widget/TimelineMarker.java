/*
 * An empty marker interface; VideoTimelineListView implements it but gains no methods from it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

public interface TimelineMarker {
}
