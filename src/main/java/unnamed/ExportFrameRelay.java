package unnamed;

import android.graphics.Bitmap;

/**
 * Passes each rendered frame, and each clip's rotation, to VideoExporter's listener while one is
 * attached. Runs on the thread that draws the frames.
 */
class ExportFrameRelay implements FrameCallbackHolder.FrameListener {
    final VideoExporter owner;

    ExportFrameRelay(VideoExporter owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (owner.listener != null) {
            owner.listener.onThumbnail(bitmap);
        }
    }

    @Override
    public void onIndex(int rotation) {
        if (owner.listener != null) {
            owner.listener.onStageChanged(rotation);
        }
    }
}
