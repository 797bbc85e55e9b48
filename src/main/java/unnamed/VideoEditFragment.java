/*
 * Base fragment for editing screens hosted by EditVideoActivity, sharing one video player with
 * that activity. onAttach stores the host. onActivityCreated logs the screen tag, passes it to
 * onTitleChanged, then either hands an existing player to onPlayerReady or subscribes to the
 * session's player. Subclasses supply the screen tag and onPlayerReady, and end editing through
 * finishWithResult, finishEditing or stopEditing, which set flags on the host and then press back.
 * setupPlayer and releaseResources return the player to the host in a reset state.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.sql.SQLException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public abstract class VideoEditFragment extends Fragment {
    public VideoPlayerView videoPlayer;
    private EditVideoActivity editActivity;
    private ProgressDialog progressDialog;
    private VideoTouchHandler videoTouchHandler;
    /**
     * Held so the player subscription can be disposed when the view is destroyed or the player is
     * handed back.
     */
    private Disposable playerSubscription;
    private boolean autoPlay = true;

    private void finishActivity() {
        // Leaving goes through the host's back handling rather than finishing the activity
        // directly.
        getActivity().onBackPressed();
    }

    private void disposePlayerSubscription() {
        if (this.playerSubscription != null) {
            this.playerSubscription.dispose();
        }
    }

    /**
     * The dialog is created lazily, only once, and cannot be cancelled by the user.
     */
    private ProgressDialog getProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
        }
        return this.progressDialog;
    }

    /**
     * The callback doubles as the subscription handle and must be a Disposable, or the cast
     * throws. The handle is kept so onDestroyView and setupPlayer can dispose it.
     */
    private void subscribePlayer() {
        Single<VideoPlayerView> player = EditorSession.getInstance()
                .getVideoPlayerHolder()
                .observeVideoPlayer()
                .subscribeOn(Schedulers.computationScheduler())
                .observeOn(AndroidSchedulers.mainThread());
        PlayerViewCallback playerViewCallback = new PlayerViewCallback(this);
        player.subscribe(playerViewCallback);
        this.playerSubscription = (Disposable) playerViewCallback;
    }

    /**
     * Stores the clip id under the key that getVideoClip reads.
     */
    protected static <T extends Fragment> T withClipId(T fragment, int clipId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_VIDEO_CLIP_ID", clipId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected abstract void onPlayerReady(VideoPlayerView v);

    /**
     * The field is cleared only if removing the view succeeds; any exception is reported and the
     * reference is kept.
     */
    protected void releasePlayer() {
        if (this.editActivity != null) {
            try {
                this.editActivity.removePlayerView();
                this.videoPlayer = null;
            } catch (Exception e) {
                Logger.report(e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (this.autoPlay && getOverlayContainer() != null) {
            getOverlayContainer();
        }
        super.onDestroyView();
        // Disposing here ends the pending player subscription along with the view.
        disposePlayerSubscription();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String screenTag = getScreenTag();
        AnalyticsTracker.getInstance().logScreen(getActivity(), screenTag);
        onTitleChanged(screenTag);
        // A player already set on this fragment is reused; otherwise one is requested from the
        // editor session.
        if (this.videoPlayer == null) {
            subscribePlayer();
        } else {
            onPlayerReady(this.videoPlayer);
        }
    }

    protected void onTitleChanged(String screenTag) {
    }

    public void showProgress(int messageId) {
        ProgressDialog progressDialog = getProgressDialog();
        progressDialog.setMessage(getString(messageId));
        progressDialog.show();
    }

    /**
     * Marks changes as applied and, when there is a host, records the result and asks the host to
     * reload before going back.
     */
    protected void finishWithResult(boolean result) {
        setActivityFlag(true);
        if (this.editActivity != null) {
            this.editActivity.setResultSaved(result);
            this.editActivity.setReloadRequired(true);
        }
        finishActivity();
    }

    protected ViewGroup getOverlayContainer() {
        return null;
    }

    public void setAutoPlay(boolean enabled) {
        this.autoPlay = enabled;
    }

    protected void setActivityFlag(boolean flag) {
        if (this.editActivity != null) {
            this.editActivity.setChangesApplied(flag);
        }
    }

    /**
     * Leaves without marking changes as applied.
     */
    protected void stopEditing() {
        setActivityFlag(false);
        finishActivity();
    }

    protected void finishEditing() {
        finishWithResult(true);
    }

    public EditVideoActivity getEditActivity() {
        return this.editActivity;
    }

    public EditVideoActivity getHostActivity() {
        return getEditActivity();
    }

    /**
     * Returns null while the fragment is detached.
     */
    public android.content.Context getAppContext() {
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    /**
     * True while the page is attached and has its views.
     */
    public boolean isViewActive() {
        return isAdded() && getView() != null;
    }

    /**
     * Returns null when there are no arguments or when the lookup throws SQLException, which is
     * reported; a missing id is looked up as -1.
     */
    protected VideoClip getVideoClip() {
        if (getArguments() != null) {
            try {
                return DatabaseHelper.getInstance().videoClipDao().queryForId(getArguments().getInt("ARG_VIDEO_CLIP_ID", -1));
            } catch (SQLException e) {
                Logger.report(e);
            }
        }
        return null;
    }

    public VideoPlayerView getVideoPlayer() {
        return this.videoPlayer;
    }

    protected abstract String getScreenTag();

    /**
     * Delegates to setupPlayer, which hands the player back to the host.
     */
    public void releaseResources() {
        setupPlayer();
    }

    /**
     * Dismisses only while the host activity is neither finishing nor destroyed; the dialog is
     * created first if it never was.
     */
    public void hideProgress() {
        ProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With a player, it is reset to paused, non-looping, no controls, touch disabled and
     * fit-center, and the listener is cleared before the activity takes it. Without a player (the
     * page released the editor's), any pending subscription is dropped and the editor sets up its
     * player again.
     */
    protected void setupPlayer() {
        if (this.videoPlayer != null) {
            this.videoPlayer.pause();
            this.videoPlayer.setGlPlayerListener(null);
            this.videoPlayer.setOnSeekCompleteListener(null);
            this.videoPlayer.setAutoPlay(false);
            this.videoPlayer.setControlsVisible(false);
            this.videoPlayer.setLooping(false, false);
            this.videoPlayer.setFitCenter(true);
            this.videoPlayer.setTouchEnabled(false);
            this.videoPlayer.resetView();
            // One touch handler is built for the first player seen and reused on later calls.
            if (this.videoTouchHandler == null) {
                this.videoTouchHandler = new VideoTouchHandler(this.videoPlayer);
            }
            this.videoPlayer.setVideoTouchHandler(this.videoTouchHandler);
            if (this.editActivity != null) {
                this.videoPlayer.setGlPlayerListener(this.editActivity);
                this.editActivity.onPlayerPrepared();
                return;
            }
            return;
        }
        disposePlayerSubscription();
        if (this.editActivity != null) {
            this.editActivity.setupPlayer(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.editActivity = (EditVideoActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditVideoActivity");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.autoPlay && getOverlayContainer() != null) {
            getOverlayContainer();
        }
    }

    public void setVideoPlayer(VideoPlayerView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * The host builds the player view for the clip, and the fragment then adopts the host's
     * current player.
     */
    protected void playClip(VideoClip clip, VideoPlayerView.VideoPlayerListener listener) {
        if (this.editActivity != null) {
            this.editActivity.createVideoPlayerView(clip, listener);
            this.videoPlayer = this.editActivity.getVideoPlayer();
        }
    }
}
