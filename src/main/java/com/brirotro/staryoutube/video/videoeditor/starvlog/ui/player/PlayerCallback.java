/*
 * Interface with no methods; DefaultPlayerCallback is its shown implementation.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

public interface PlayerCallback {

}
