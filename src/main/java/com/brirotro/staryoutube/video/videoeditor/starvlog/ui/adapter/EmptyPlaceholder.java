package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

/* package */ class EmptyPlaceholder {
}
