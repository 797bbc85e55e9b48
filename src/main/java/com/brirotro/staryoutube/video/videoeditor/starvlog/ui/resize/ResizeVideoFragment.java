/*
 * Fragment screen where the user crops a clip inside the project's frame and picks a letterbox
 * color. onCreateView binds the views and creates a ClipResizePresenter. When the player is ready,
 * the presenter loads the current project and clip, and the view shows the thumbnail through
 * showCropImage, which posts CropRunnable and then ZoomRunnable to size the frame and apply zoom.
 * Touch changes on the image update the zoom and offset fields, and the done button hands them to
 * the presenter to save. The done button starts disabled and is enabled by the first image change
 * or color pick.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ClipColorsAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.TouchImageView;

import unnamed.ColorProvider;
import unnamed.ImageLoader;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.SocialMediaStorage;
import unnamed.VideoEditFragment;

public class ResizeVideoFragment extends VideoEditFragment implements ResizeView {

    ViewGroup mRootView;
    TouchImageView mCropView;
    View placeholderTouchView;
    View borderView;
    RecyclerView mLetterboxRecyclerView;
    View doneButton;

    private ProgressDialog progressDialog;
    private float lastScrollX;
    private float lastScrollY;
    private Unbinder unbinder;
    private float cropZoom;
    private float cropOffsetX;
    private float cropOffsetY;

    ResizePresenter presenter;

    private void loadProject() {
        VideoProject project = EditorSession.getInstance().getCurrentProject(getActivity());
        if (project == null) {
            //We need to finish this screen
            Logger.error(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            stopEditing();
            return;
        }
        VideoClip clip = getVideoClip();
        // loadProjectClip fixes the mode at 1, so the crop view opens with the saved crop rather
        // than reset.
        presenter.loadProjectClip(project, clip);
    }

    private void setupLetterboxLayout() {
        if (mLetterboxRecyclerView != null) {
            mLetterboxRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mLetterboxRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    private void saveCrop() {
        // Only zoom is read fresh here; the offsets are the values last computed by the touch
        // listener, and they stay 0 until the image first changes.
        cropZoom = mCropView.getCurrentZoom();
        presenter.saveCrop(cropZoom, cropOffsetX, cropOffsetY, getActivity(), SocialMediaStorage.getInstance().getSettings());
    }

    public static ResizeVideoFragment newInstance(int clipId) {
        ResizeVideoFragment fragment = new ResizeVideoFragment();
        fragment.setAutoPlay(false);
        ResizeVideoFragment.withClipId(fragment, clipId);
        return fragment;
    }


    public void finishActivity() {
        finishEditing();
    }

    public void disposePlayerSubscription() {
        // Any exception from stopping the player is printed and swallowed, so the screen still
        // finishes.
        if (getVideoPlayer() != null) {
            try {
                getVideoPlayer().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The touch listener must be cleared before unbind sets mCropView to null.
        mCropView.setOnTouchImageViewListener(null);
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public void selectColorIndex(int position) {
        if (mLetterboxRecyclerView != null) {
            mLetterboxRecyclerView.smoothScrollToPosition(position);
            // Relies on setColors having installed a ClipColorsAdapter first.
            ClipColorsAdapter adapter = (ClipColorsAdapter) mLetterboxRecyclerView.getAdapter();
            adapter.setSelectedPosition(position);
        }
    }


    public void setCropBackground(int color) {
        this.mCropView.setBackgroundColor(color);
    }

    public void showProgress(boolean show) {
        // Dismissing is skipped when no dialog was shown or the activity is gone or destroyed.
        if (show) {
            progressDialog = DialogHelper.showProgressDialog(getActivity(),
                    R.string.settings_processing_photos_message);
        } else if (progressDialog != null && getActivity() != null && !getActivity().isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    public void onClickCancel() {
        stopEditing();
    }

    public void onClickDone() {
        saveCrop();
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.crop_video);
    }

    @Override
    protected void setupPlayer() {
        if (getVideoPlayer() != null) {
            getVideoPlayer().reset();
        }
        super.setupPlayer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("Resize video page");
        // Done stays disabled until CropTouchListener reports an image change or
        // ColorClickListener reports a color pick.
        doneButton.setEnabled(false);
    }

    public void setProjectDescription(String description) {
        // Only configures the letterbox list as a horizontal, fixed-size list; the description
        // argument is not read.
        setupLetterboxLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resize_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = new ClipResizePresenter(this);
        presenter.attachView(this);
        return view;
    }

    @Override
    protected void onPlayerReady(VideoPlayerView videoPlayer) {
        loadProject();
    }

    public void setColors(ColorProvider colorProvider) {
        ClipColorsAdapter cca = new ClipColorsAdapter(colorProvider, new ColorClickListener(this));
        if (mLetterboxRecyclerView != null) {
            mLetterboxRecyclerView.setAdapter(cca);
        }
    }


    @Override
    public void showCropImage(String imagePath, LayoutHelper.AspectRatio orientation, boolean reset, float minScale, float maxScale,
                              int rotateAngle, boolean flipped,
                              float zoom, final float scrollX, float scrollY) {
        // The crop view stays invisible, with a black background, until layoutCrop sizes it. A
        // failed image load shows an error dialog, but setup continues.
        mCropView.setVisibility(View.INVISIBLE);
        setCropBackground(Color.BLACK);
        if (!ImageLoader.loadInto(imagePath, mCropView, rotateAngle, flipped)) {
            DialogHelper.showDialog(getActivity(), R.string.crop_error_image_creation, null);
        }
        mCropView.setMinZoom(minScale);
        mCropView.setMaxZoom(maxScale);
        mCropView.setOnTouchImageViewListener(new CropTouchListener());
        mRootView.post(new CropRunnable(this, reset, orientation, zoom, scrollX, scrollY));
    }


    // Sizes the crop view to the project's aspect ratio (16:9 or square) inside the placeholder.
    void layoutCrop(boolean reset, LayoutHelper.AspectRatio orientation) {

        // The longer placeholder side is treated as the long 16:9 edge, and h is first set to it
        // divided by 16/9. For a 1080x1920 placeholder, square or reset gives 1080x1080. Landscape
        // caps the width at 1080 and sets the height to 1080/1.7777778 = 607. Portrait keeps h =
        // 1080 as the width and takes the height as min(1920, 1920) = 1920.
        int maxW = placeholderTouchView.getWidth();
        int maxH = placeholderTouchView.getHeight();

        int w;
        int h;
        int roundedLayout = maxW >= maxH ? maxW : maxH;
        h = (int) ((float) roundedLayout / 1.7777778f);

        if (reset || orientation == LayoutHelper.AspectRatio.SQUARE) {
            w = maxW >= maxH ? maxH : maxW;
            h = w;
        } else if (orientation == LayoutHelper.AspectRatio.LANDSCAPE) {
            w = roundedLayout > maxW ? maxW : roundedLayout;
            if (roundedLayout > maxW) {
                h = (int) ((float) maxW / 1.7777778f);
            }
        } else {
            if (roundedLayout > maxH) {
                h = (int) ((float) maxH / 1.7777778f);
            }
            w = h;
            h = roundedLayout > maxH ? maxH : roundedLayout;
        }

        mCropView.getLayoutParams().width = w - 0;
        mCropView.getLayoutParams().height = h - 0;
        mCropView.requestLayout();

        mCropView.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a stored crop offset back into a 0..1 scroll position, undoing the listener's inverted
     * X mapping: offset -0.5 gives 0.75, and 0 gives the centre 0.5.
     */
    float toCropOffset(float scroll) {
        return 0.5f - scroll / 2.0f;
    }


    /**
     * Inverse of the listener's Y mapping: offset -0.5 gives scroll 0.25, and offset 1 gives 1.
     */
    float toCropScroll(float offset) {
        return 0.5f + offset / 2.0f;
    }

    /**
     * Watches pans and zooms on the crop image and turns the 0..1 scroll centre into crop offsets,
     * held in the fragment's fields for saveCrop.
     */
    private class CropTouchListener implements TouchImageView.OnTouchImageViewListener {

        @Override
        public void onImageChanged() {
            if (!doneButton.isEnabled()) {
                doneButton.setEnabled(true);
            }

            PointF scroll = mCropView.getScrollPosition();
            // A callback with an unchanged scroll position returns after enabling done. Because
            // lastScroll starts at 0, a first position of exactly 0,0 also returns here.
            if (lastScrollX == scroll.x && lastScrollY == scroll.y) {
                return;
            }
            lastScrollX = scroll.x;
            lastScrollY = scroll.y;


            cropZoom = mCropView.getCurrentZoom();
            presenter.onZoomChanged(mCropView.getCurrentZoom());

            // Scroll position is normalised to 0..1; offsets run from -1 to 1 with X inverted
            float centerX = scroll.x - 0.5f;
            float centerY = scroll.y - 0.5f;

            // Example: scroll 0.75, 0.25 gives centre 0.25, -0.25 and offsets -0.5, -0.5.
            // Magnitudes under 0.01 snap to 0.
            cropOffsetX = -1 * centerX * 2;
            cropOffsetY = centerY * 2;
            cropOffsetX = Math.abs(cropOffsetX) < 0.01 ? 0 : cropOffsetX;
            cropOffsetY = Math.abs(cropOffsetY) < 0.01 ? 0 : cropOffsetY;

            Logger.debug("x: " + scroll.x + " y: " + scroll.y);
            Logger.debug("Crop Scale: " + cropZoom);
            Logger.debug("Crop Offset: " + cropOffsetX + " " + cropOffsetY);
        }

    }


}
