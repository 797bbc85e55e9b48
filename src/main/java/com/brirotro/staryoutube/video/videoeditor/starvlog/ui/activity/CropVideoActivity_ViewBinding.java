/*
 * Binder for CropVideoActivity. The constructor looks up each view in the source hierarchy,
 * assigns it to the activity's fields, and wires the cancel and done buttons to debounced
 * listeners. unbind clears those fields and detaches the listeners. mRootView and mCropView use
 * the required lookup; the others use optional lookups or findViewById, which returns null when a
 * view is absent. unbind works once, and a second call throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.TouchImageView;

import unnamed.ViewFinder;

public class CropVideoActivity_ViewBinding implements Unbinder
{
    private CropVideoActivity target;

    /**
     * Kept so that unbind can detach their listeners.
     */
    private View cancelButton, doneButton;

    public CropVideoActivity_ViewBinding(final CropVideoActivity target, View source)
    {
        this.target = target;

        target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
        target.mCropView = ViewFinder.findRequiredViewAsType(source, R.id.vCropView, "field 'mCropView'", TouchImageView.class);
        target.mLetterboxRecyclerView = ViewFinder.findOptionalViewAsType(source, R.id.rvLetterBox, "field 'mLetterboxRecyclerView'", RecyclerView.class);
        target.mVideoLayout = source.findViewById(R.id.flCropVideoLayout);
        target.mVideoView = ViewFinder.findOptionalViewAsType(source, R.id.textureViewCropVideo, "field 'mVideoView'", TextureView.class);
        target.mPlayButton = source.findViewById(R.id.buttonCropPlay);
        target.mTopAdLayout = ViewFinder.findOptionalViewAsType(source, R.id.llCropVideoTopAd, "field 'mTopAdLayout'", ViewGroup.class);

        cancelButton = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
        cancelButton.setOnClickListener(new CropCancelClickListener(this, target));

        doneButton = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "method 'onClickDone'");
        doneButton.setOnClickListener(new CropDoneClickListener(this, target));
    }

    @Override
    public void unbind()
    {
        // Clearing the target before touching any view marks the binding as cleared even if a
        // later step fails.
        CropVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mCropView = null;
        target.mLetterboxRecyclerView = null;
        target.mVideoLayout = null;
        target.mVideoView = null;
        target.mPlayButton = null;
        target.mTopAdLayout = null;

        // Removing the listeners drops the buttons' references to the activity.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;

    }
}
