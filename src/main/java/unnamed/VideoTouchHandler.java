package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoViewProvider;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoView;

/**
 * The player's touch handling: a tap on the video plays or pauses it. Screens that do more with
 * touches (moving, pinching, turning an effect) override the hooks; a tap also reports where it
 * landed, after the finger is lifted.
 */
public class VideoTouchHandler implements VideoView.VideoTouchListener {
    protected final VideoViewProvider provider;
    private boolean tapped;

    public VideoTouchHandler(VideoViewProvider provider) {
        this.provider = provider;
    }

    /**
     * The video was tapped; by default playback is toggled.
     */
    public void onVideoTouched() {
        provider.stopPlayback();
    }

    /**
     * A tap ended at this point of the view.
     */
    public void onTapPosition(float x, float y) {
    }

    /**
     * A finger moved by this distance.
     */
    public void onScroll(float dx, float dy) {
    }

    /**
     * The last finger was lifted.
     */
    public void onTouchUp() {
    }

    @Override
    public void onTap() {
        tapped = true;
        onVideoTouched();
    }

    @Override
    public void onScale(float scaleFactor) {
    }

    @Override
    public void onRotate(float angle) {
    }

    @Override
    public void onDrag(float dx, float dy) {
        onScroll(dx, dy);
    }

    @Override
    public void onTouchDown(float x, float y) {
        tapped = false;
    }

    @Override
    public void onPointerDown() {
    }

    @Override
    public void onTouchUp(float x, float y) {
        onTouchUp();
        if (tapped) {
            tapped = false;
            onTapPosition(x, y);
        }
    }
}
