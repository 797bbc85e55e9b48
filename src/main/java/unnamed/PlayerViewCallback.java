package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Hands the editor's player, once there is one, to the tool page that waited for it.
 */
class PlayerViewCallback extends DisposableSingleObserver<VideoPlayerView> {
    final VideoEditFragment fragment;

    PlayerViewCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(VideoPlayerView player) {
        fragment.setVideoPlayer(player);
        fragment.onPlayerReady(player);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }
}
