/*
 * Looks up the play button and texture view in the inflated layout, stores them in the fragment's
 * package-visible fields, and nulls them again on unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class MoviePlayerFragment_ViewBinding implements Unbinder {
    private MoviePlayerFragment target;

    public MoviePlayerFragment_ViewBinding(MoviePlayerFragment target, View source) {
        this.target = target;

        target.mPlayBtn = ViewFinder.findRequiredViewAsType(source, R.id.ivPlayerActionPlay, "field 'mPlayBtn'", ImageView.class);
        target.mTextureView = ViewFinder.findRequiredViewAsType(source, R.id.movie_texture_view, "field 'mTextureView'", TextureView.class);
    }

    @Override
    public void unbind() {
        MoviePlayerFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayBtn = null;
        target.mTextureView = null;
    }
}
