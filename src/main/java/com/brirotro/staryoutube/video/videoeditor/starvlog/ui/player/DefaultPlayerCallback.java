/*
 * Implements the empty PlayerCallback interface without adding any members.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

public class DefaultPlayerCallback implements PlayerCallback {

}
