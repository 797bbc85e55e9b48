package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Logs media player errors, moves the owner into the error state and forwards the error
 * to the owner's error listener.
 */
class MediaErrorListener implements android.media.MediaPlayer.OnErrorListener {
    final MediaPlayerBase owner;

    MediaErrorListener(MediaPlayerBase owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        Log.e(owner.tag, "onError: what=" + what + " extra=" + extra);
        owner.setState(MediaPlayerBase.State.ERROR);
        if (owner.errorListener != null)
            owner.errorListener.onError(mp, what, extra);
        // Returning false makes MediaPlayer also call its completion listener after this error.
        return false;
    }
}
