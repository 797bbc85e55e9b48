/*
 * Empty Callback implementation that adds no behavior of its own.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import unnamed.Callback;

class NoOpCallback implements Callback {
}
