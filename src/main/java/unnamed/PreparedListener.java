/*
 * Forwards MediaPlayer prepared events to a MediaPlayerBase. When that player has a
 * preparedListener, this logs the current state, sets the state to PREPARED, and calls the
 * listener. Without a listener, the event is ignored and the state is left unchanged.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayerBase mediaPlayer;

    PreparedListener(final MediaPlayerBase mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }


    public void onPrepared(final MediaPlayer mediaPlayer) {
        if (this.mediaPlayer.preparedListener != null) {
            Log.d(this.mediaPlayer.logTag, "on prepared [state=" + this.mediaPlayer.state + "]");
            this.mediaPlayer.setState(MediaPlayerBase.State.PREPARED);
            this.mediaPlayer.preparedListener.onPrepared(mediaPlayer);
        }
    }


}
