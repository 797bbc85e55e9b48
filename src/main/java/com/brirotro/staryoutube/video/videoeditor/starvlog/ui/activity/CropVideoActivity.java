/*
 * Crop screen for a video or image. A ResizePresenter loads the source in onCreate and calls back
 * showCropImage, which configures a zoomable TouchImageView. Each change the user makes on that
 * view becomes a zoom plus a centred offset, which applyCrop passes to the presenter together with
 * the app settings. The fit buttons switch modes. In fit-to-width mode the crop view is made
 * transparent and a TextureView shows the video, scaled by applyTransform to the current zoom.
 * Playback is paused on mode changes and the player is released in finish.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize.ResizePresenter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize.ResizeView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.TouchImageView;

import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MediaPlayerBase;
import unnamed.MediaUtils;
import unnamed.ScaleUtils;
import unnamed.SocialMediaStorage;
import unnamed.LayoutHelper.AspectRatio;

public class CropVideoActivity extends AppBaseActivity implements ResizeView
{
    /**
     * The view fields below are assigned by CropVideoActivity_ViewBinding. Fields found through
     * optional lookups or findViewById may be null if the layout lacks them.
     */
    ViewGroup mRootView;

    TouchImageView mCropView;

    RecyclerView mLetterboxRecyclerView;

    View mVideoLayout;

    TextureView mVideoView;

    View mPlayButton;

    ViewGroup mTopAdLayout;

    private MediaPlayerBase videoPlayer;
    private View fitButton;
    /**
     * Last scroll centre reported by the crop view. onImageChanged compares each new position
     * against it to tell a real move from a repeat. The offset math treats 0.5 as centred.
     */
    private float scrollX;
    private float scrollY;
    private float zoom;
    /**
     * Crop offsets passed to saveCrop. A centred crop maps to 0, and a scroll centre at 0 or 1
     * maps to -1 or 1 (negated on x).
     */
    private float offsetY;
    private float offsetX;
    /**
     * Source video width at index 0 and height at index 1. It must be set before applyTransform
     * runs.
     */
    private int[] videoSize;

    private ResizePresenter resizer;

    /**
     * Resets zoom to the crop view's default before showing the video preview, so applyTransform
     * scales the video from that reset zoom.
     */
    private void applyFitToWidth()
    {
        mCropView.resetZoom();
        setCropFitMode(true);
    }

    private void pausePlayer()
    {
        // Does nothing when there is no player. Otherwise it shows the play button again so
        // playback can be resumed.
        if (videoPlayer != null) {
            videoPlayer.pause();
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike pausePlayer, this dereferences videoPlayer without a check, so callers must test it
     * first, as setCropFitMode does.
     */
    private void resetPlayback()
    {
        pausePlayer();
        videoPlayer.seekTo(0);
    }

    /**
     * Pauses playback first, then hands the zoom, both offsets and the shared settings to the
     * presenter, which does the saving.
     */
    private void applyCrop()
    {
        pausePlayer();

        // Zoom is read again here because onImageChanged updates it only when the position moves.
        zoom = mCropView.getCurrentZoom();
        resizer.saveCrop(zoom, offsetX, offsetY, this, SocialMediaStorage.getInstance().getSettings());
    }

    /**
     * Handles every change on the crop view. It recomputes only when the scroll centre has moved;
     * otherwise it just pauses a playing video.
     */
    private class CropTouchListener implements TouchImageView.OnTouchImageViewListener
    {
        public CropTouchListener()
        {
        }

        @Override
        public void onImageChanged()
        {
            PointF position = mCropView.getScrollPosition();
            if (scrollX != position.x || scrollY != position.y) {
                scrollX = position.x;
                scrollY = position.y;
                zoom = mCropView.getCurrentZoom();
                resizer.onZoomChanged(mCropView.getCurrentZoom());
                // Worked example: a position of (0.75, 0.75) centres to (0.25, 0.25) and gives
                // offsetX -0.5 and offsetY 0.5. Only x is negated.
                float normalizedScrollX = position.x - 0.5f;
                float normalizedScrollY = position.y - 0.5f;
                offsetX = (normalizedScrollX * -1.0f) * 2.0f;
                offsetY = normalizedScrollY * 2.0f;
                // Values within 0.01 of centre snap to 0, so 0.006 is saved as exactly centred.
                offsetX = Math.abs(offsetX) < 0.01 ? 0 : offsetX;
                offsetY = Math.abs(offsetY) < 0.01 ? 0 : offsetY;

                Logger.debug("x: " + position.x + " y: " + position.y);
                Logger.debug("Crop Scale: " + zoom);
                Logger.debug("Crop Offset: " + offsetX + " " + offsetY);
            } else {
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    pausePlayer();
                }
            }
        }
    }

    /**
     * Sets the preview's scale to the fit scale of the video inside the TextureView multiplied by
     * the crop zoom. For example, a fit scale of 1.0 at zoom 2 gives 2x on each axis.
     */
    final void applyTransform()
    {
        int[] videoSize = CropVideoActivity.this.videoSize;
        // Fails if videoSize has not been set.
        float[] videoScale = ScaleUtils.getFitScale(videoSize[0], videoSize[1], mVideoView.getWidth(), mVideoView.getHeight());

        mVideoView.setScaleX(videoScale[0] * mCropView.getCurrentZoom());
        mVideoView.setScaleY(videoScale[1] * mCropView.getCurrentZoom());

        // Storing the position means a later onImageChanged at the same spot pauses rather than
        // recomputing.
        PointF position = mCropView.getScrollPosition();
        scrollX = position.x;
        scrollY = position.y;
    }

    @Override
    public void finish()
    {
        // The player is released when the activity finishes. onPause and onDestroy only call
        // through to the superclass.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.finish();
    }

    public void onClickCancel()
    {
        performBackPress();
    }

    public void onClickDone()
    {
        applyCrop();
    }

    /**
     * Behaves as a radio group: the previously active fit button is deactivated and the clicked
     * one activated, then the matching mode is applied.
     */
    public void onClickFitButton(View view)
    {
        if (fitButton != null) {
            fitButton.setActivated(false);
        }

        view.setActivated(true);

        switch (view.getId()) {
            case R.id.buttonCropFitToWidth:
                applyFitToWidth();
                break;
            case R.id.buttonCropFitOriginal:
                setCropFitMode(false);
                // Original mode caps zoom at 1 without raising a smaller zoom. For example, 2.5
                // drops to 1, while 0.8 stays at 0.8.
                if (mCropView.getCurrentZoom() > 1f) {
                    mCropView.setZoom(1f);
                }
                break;
            case R.id.buttonCropFitCustom:
                // Custom mode leaves the current zoom and position as they are.
                setCropFitMode(false);
                break;
        }

        fitButton = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the extras are missing, the defaults are page type 1, share type 0, project id 0
        // and clip id -1.
        final int cropPageType = getIntent().getIntExtra("crop_page_type", 1);
        final int shareType = getIntent().getIntExtra("share_type", 0);
        final int projectId = getIntent().getIntExtra("video_id", 0);
        final int clipId = getIntent().getIntExtra("clip_id", -1);
        final String fileSource = getIntent().getStringExtra("filesource");

        // Views are bound before the presenter is attached, because its callbacks such as
        // showCropImage use them.
        ButterKnife.bind(CropVideoActivity.this);

        showMessageRes(R.string.crop_video);

        resizer.attachView(this);
        resizer.load(this, cropPageType, shareType, projectId, clipId, fileSource);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resizer.onResume();
    }

    public void setCropBackground(int backgroundColor)
    {
        mCropView.setBackgroundColor(backgroundColor);
    }

    /**
     * Enabling sets the crop image's alpha to 0 instead of hiding it, so it keeps its layout and
     * still receives touches while the video shows. The runnable is queued on the root view rather
     * than run at once.
     */
    private void setCropFitMode(boolean enable)
    {
        if (enable) {
            mCropView.setAlpha(0.f);
            mVideoLayout.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.VISIBLE);

            mRootView.post(new CropVideoRunnable(this));
        } else {
            // Leaving video mode pauses the player and, if the preview was visible, rewinds it to
            // 0, so the next fit-to-width starts from the beginning.
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
                if (mVideoLayout.getVisibility() == View.VISIBLE) {
                    resetPlayback();
                }
            }
            mVideoLayout.setVisibility(View.GONE);
            mCropView.setAlpha(1.f);
        }
    }

    /**
     * Presenter callback that loads the image with its EXIF rotation and flip, sets the zoom
     * limits, and then either resets zoom or restores a saved zoom and centre.
     */
    @Override
    public void showCropImage(final String filepath, AspectRatio ratio, boolean fitToWidth, float minZoom, float maxZoom, int exifDegrees, boolean flipped, float currentZoom, float width, float height)
    {
        mCropView.setVisibility(View.INVISIBLE);

        setCropBackground(Color.BLACK);

        // A failed load shows an error dialog, but setup continues regardless.
        if (!ImageLoader.loadInto(filepath, mCropView, exifDegrees, flipped)) {
            DialogHelper.showDialog(this, R.string.crop_error_image_creation, null);
        }

        mCropView.setMinZoom(minZoom);
        mCropView.setMaxZoom(maxZoom);

        if (fitToWidth) {
            mCropView.resetZoom();
        } else {
            // Restore zoom / scroll position
            mCropView.setZoom(currentZoom, toCenteredOffset(width), toNormalizedOffset(height));
        }

        mCropView.setOnTouchImageViewListener(new CropTouchListener());
        mRootView.post(new CropCompleteTask(this, fitToWidth, ratio));
        if (fitToWidth) {
            // Only fit-to-width mode also watches the crop view's layout changes.
            mCropView.addOnLayoutChangeListener(new CropLayoutChangeListener(this));
        }
    }

    /**
     * Sizes the crop view, and the video view when present, from the screen width minus the side
     * margins. The box is square by default. Without a video view, LANDSCAPE shortens the height
     * to 16:9 and any other non-square ratio shortens the width.
     */
    void layoutCropView(boolean hasVideoView, AspectRatio ratio)
    {
        int padding = getResources().getDimensionPixelSize(R.dimen.crop_view_horizontal_margin);
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        int width = screenSize.x - (2 * padding);
        int height = width;
        // Short side of a 16:9 frame
        int shortSide = (int) (width / 1.7777778f);

        if (!hasVideoView && ratio != AspectRatio.SQUARE) {
            if (ratio == AspectRatio.LANDSCAPE) {
                // For example, a 1000 x 1000 box becomes 1000 x 562.
                height = shortSide;
            } else {
                // Any non-square ratio other than LANDSCAPE gives 562 x 1000 instead.
                width = shortSide;
            }
        }

        // Both sides shrink by 5dp converted to pixels.
        int lp = MediaUtils.dpToPx(5.0f);
        mCropView.getLayoutParams().width = width - lp;
        mCropView.getLayoutParams().height = height - lp;

        mCropView.requestLayout();

        if (hasVideoView) {
            mVideoView.getLayoutParams().width = width - lp;
            mVideoView.getLayoutParams().height = height - lp;

            mVideoView.requestLayout();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Inverse of the offsetX mapping: an offset of -0.5 gives 0.5 + 0.25 = 0.75.
     */
    private float toCenteredOffset(float offset)
    {
        return 0.5f - (offset / 2.f);
    }

    /**
     * Inverse of the offsetY mapping: an offset of 0.5 gives 0.5 + 0.25 = 0.75.
     */
    private float toNormalizedOffset(float scroll)
    {
        return 0.5f + (scroll / 2.f);
    }
}
