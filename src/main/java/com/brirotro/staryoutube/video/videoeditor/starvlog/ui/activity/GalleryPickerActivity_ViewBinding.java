/*
 * Binds GalleryPickerActivity's views by hand. The constructor finds each required view under the
 * given root, stores the ones the activity uses in its fields, and attaches click listeners aimed
 * at the activity's onClick methods. The binding keeps its own references to all five clickable
 * views, including back and done, which the activity never receives, so that unbind can detach
 * their listeners.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class GalleryPickerActivity_ViewBinding implements Unbinder {

    private GalleryPickerActivity activity;

    private View allButton;
    private View videosButton;
    private View photosButton;
    private View backButton;
    private View doneButton;

    public GalleryPickerActivity_ViewBinding(GalleryPickerActivity activity, View view) {
        this.activity = activity;
        activity.adLayout = ViewFinder.findRequiredViewAsType(view, R.id.gallery_picker_ad_container, "field 'adLayout'", ViewGroup.class);

        // The description string names the field and the method this view serves.
        View buttonGalleryAll = ViewFinder.findRequiredView(view, R.id.buttonGalleryAll, "field 'mButtonAll' and method 'onClickAll'");
        activity.mButtonAll = buttonGalleryAll;
        // The view is held here as well as on the activity, so unbind can still remove its
        // listener after the activity field has been nulled.
        allButton = buttonGalleryAll;
        buttonGalleryAll.setOnClickListener(new GalleryAllClickListener(this, activity));

        View buttonGalleryVideos = ViewFinder.findRequiredView(view, R.id.buttonGalleryVideos, "field 'mButtonVideos' and method 'onClickVideos'");
        activity.mButtonVideos = buttonGalleryVideos;
        videosButton = buttonGalleryVideos;
        buttonGalleryVideos.setOnClickListener(new GalleryVideosClickListener(this, activity));

        View buttonGalleryPhotos = ViewFinder.findRequiredView(view, R.id.buttonGalleryPhotos, "field 'mButtonPhotos' and method 'onClickPhotos'");
        activity.mButtonPhotos = buttonGalleryPhotos;
        photosButton = buttonGalleryPhotos;
        buttonGalleryPhotos.setOnClickListener(new GalleryPhotosClickListener(this, activity));

        activity.mGalleryGridView = ViewFinder.findRequiredViewAsType(view, R.id.gvGallery, "field 'mGalleryGridView'", GridView.class);

        // Back and done are wired only to methods, so no activity field receives them.
        View galleryBackButton = ViewFinder.findRequiredView(view, R.id.gallery_back_button, "method 'onClickCancel'");
        backButton = galleryBackButton;
        galleryBackButton.setOnClickListener(new GalleryCancelClickListener(this, activity));

        View galleryDoneButton = ViewFinder.findRequiredView(view, R.id.gallery_done_button, "method 'onClickDone'");
        doneButton = galleryDoneButton;
        galleryDoneButton.setOnClickListener(new GalleryDoneClickListener(this, activity));
    }

    @Override
    public void unbind() {
        GalleryPickerActivity target = activity;
        // A second unbind finds activity already null and throws instead of touching views that
        // were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.adLayout = null;
        target.mButtonAll = null;
        target.mButtonVideos = null;
        target.mButtonPhotos = null;
        target.mGalleryGridView = null;

        // Removing each listener drops that listener's reference to the activity along with the
        // view reference.
        allButton.setOnClickListener(null);
        allButton = null;
        videosButton.setOnClickListener(null);
        videosButton = null;
        photosButton.setOnClickListener(null);
        photosButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
