/*
 * Lists saved video projects from a database cursor and lets the user select one. Selecting a
 * project shows its action buttons and a muted, looping preview of its first clip inside that row.
 * Rows are mapped to VideoProject with the PreparedQuery given in setCursor, and the selection is
 * held in selectedProject and selectedIndex. bindProject draws each row; for the selected row it
 * moves videoContainer there and adds a TextureView, and loadVideo plays the clip onto a
 * SurfaceTexture through one shared MediaPlayer. setSelectedProject stops the old preview whenever
 * the selected id changes, and releasePlayback frees the player.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;
import java.util.Locale;
import java.util.Timer;

import unnamed.BitmapCache;
import unnamed.CursorRecyclerAdapter;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.MainThreadPoster;
import unnamed.TimeFormatter;
import unnamed.TransitionHelper;

/**
 * Project list adapter
 */
public class ProjectsListAdapter extends CursorRecyclerAdapter<ProjectsListAdapter.ProjectItemViewHolder> {

    /**
     * Row of the selected project, or -1 before any selection. clearSelection keeps the value so
     * the old row can be redrawn, and refreshSelectedProject moves it when the project changes
     * rows.
     */
    private int selectedIndex = -1;
    /**
     * One instance serves the play, more, edit and share buttons on every row.
     */
    private View.OnClickListener buttonClickListener;
    private TextureView.SurfaceTextureListener surfaceListener;
    /**
     * Must be the query whose results the current cursor holds, because cursorToProject maps every
     * row with it.
     */
    private PreparedQuery<VideoProject> query;
    private BitmapCache thumbnailLoader;
    /* package */ ProjectActionListener actionListener;
    /* package */ VideoProject selectedProject;
    /* package */ MediaPlayer mediaPlayer;
    /**
     * Wraps the preview's SurfaceTexture. It is released in stopVideo, and in loadVideo before a
     * new one is made.
     */
    private Surface previewSurface;
    /**
     * Replaced on each schedule because a cancelled java.util.Timer accepts no more tasks. It is
     * null before the first schedule and after stopVideo.
     */
    private Timer hideTimer;
    /* package */ FrameLayout videoContainer;

    @SuppressWarnings("unused")
    public ProjectsListAdapter(Context context) {
        super(null);
        initialize();
    }

    /* package */ final void destroyVideoView() {
        Logger.debug("destroy view");
        // videoContainer is null until a selected row has been bound. The player itself is left
        // for stopVideo to handle.
        if (videoContainer != null) {
            if (videoContainer.getChildCount() > 0) {
                videoContainer.removeAllViews();
            }
        }
    }

    private void initialize() {
        thumbnailLoader = BitmapCache.getInstance();
        mediaPlayer = new MediaPlayer();
        buttonClickListener = new ActionClickListener(this);
        surfaceListener = new PreviewSurfaceListener(this);
    }

    /**
     * Restarts the 5 second playback timeout
     */
    /* package */ final void scheduleHide() {
        // Each call pushes the deadline back: calls at 0 s and 3 s leave a single task, due at 8
        // s. The task runs on the Timer's own thread, not the main thread.
        if (hideTimer!=null)
            hideTimer.cancel();

        hideTimer = new Timer();
        hideTimer.schedule(new PlaybackTimeoutTask(this), 5000);
    }

    public void stopVideo() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (mediaPlayer == null) {
            return;
        }
        // stop is called only while playing, but reset always returns the player to idle, ready
        // for a new data source, and the player object is kept for reuse.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        Logger.debug("unload video");
    }

    /**
     * Refresh data and internal selectedIndex
     */
    public void refreshSelectedProject() {
        boolean projectVisible = false;
        // Matching is by id, so the freshly mapped object replaces the old one. Example: if
        // project 42 moves from row 3 to row 0 after a re-sort, selectedIndex becomes 0. The scan
        // maps one row per step until it finds a match.
        if (selectedProject != null) {
            for (int i = 0; i < getItemCount(); i++) {
                VideoProject project = getProjectAt(i);
                if (project != null && project.getId() == selectedProject.getId()) {
                    selectedProject = project;
                    selectedIndex = i;
                    projectVisible = true;
                    break;
                }
            }

            // Only the field is cleared here, and selectedIndex keeps its old value. Unlike
            // setSelectedProject, this path stops no playback.
            if (!projectVisible) {
                selectedProject = null;
            }
        }
    }

    private VideoProject cursorToProject(Cursor cursor) {
        try {
            // Any mapping failure, including one caused by a null query, is logged and becomes
            // null, which bindView treats as a row to skip.
            return query.mapRow(new AndroidDatabaseResults(cursor, null, true));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private VideoProject getProjectAt(int position) {
        Cursor cursor = getCursorAt(position);
        return cursorToProject(cursor);
    }

    public void clearSelection() {
        setSelectedProject(null);
        // setSelectedProject(null) stops the preview. Notifying the old selectedIndex then redraws
        // that row without the overlay or buttons.
        notifyItemChanged(selectedIndex);
    }

    public VideoProject getSelectedProject() {
        return selectedProject;
    }

    /**
     * Rebinds every row from the current cursor, so the selection found by refreshSelectedProject
     * shows its overlay and preview.
     */
    public void reloadCursor() {
        notifyDataSetChanged();
    }

    @Override
    public ProjectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.adapter_project_item, parent, false);
        ProjectItemViewHolder holder = createHolder(itemView);

        holder.playButton.setOnClickListener(buttonClickListener);
        holder.moreButton.setOnClickListener(buttonClickListener);
        holder.editButton.setOnClickListener(buttonClickListener);
        holder.shareButton.setOnClickListener(buttonClickListener);
        return holder;
    }

    public void releasePlayback() {
        // The player is stopped before it is released, while it still exists. Afterwards stopVideo
        // returns early, and loadVideo builds a new player if it is called again.
        stopVideo();
        destroyVideoView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void bindView(ProjectItemViewHolder viewHolder, Cursor cursor) {
        // fill cell view with data from cursor
        VideoProject project = cursorToProject(cursor);
        if (project == null) return;
        bindProject(viewHolder, project);
    }

    public void setCursor(Cursor cursor, PreparedQuery<VideoProject> query) {
        // The query is stored before changeCursor, so rows bound from the new cursor are mapped
        // with the matching query.
        this.query = query;
        changeCursor(cursor);
    }

    private ProjectItemViewHolder createHolder(View itemView) {
        final ProjectItemViewHolder holder = new ProjectItemViewHolder(itemView);
        holder.itemLayout.setOnClickListener(v -> {

            int previous = selectedIndex;
            int position = holder.getAdapterPosition();
            // A negative position means the holder has no row at the moment, as during a removal,
            // so the tap is ignored. Example: tapping row 5 while row 2 is selected stops the
            // preview and redraws rows 2 and 5. Tapping the selected row again keeps the same id,
            // so playback continues and only that row rebinds.
            if (position >= 0) {
                selectedIndex = position;
                VideoProject project = getProjectAt(selectedIndex);
                setSelectedProject(project);
                notifyItemChanged(previous);
                notifyItemChanged(selectedIndex);
            }
        });

        return holder;
    }

    private void bindProject(final ProjectItemViewHolder itemRow, VideoProject project) {
        // Render title
        itemRow.titleTextView.setText(project.getTitle());

        // Render date/time data
        String date = TimeFormatter.formatDate(project.getDate());
        // Date and duration are read once. A selected row shows them in separate views; an
        // unselected row shows both in dateTextView as duration / date.
        String duration = project.getDurationAsHumanReadable();
        itemRow.durationTextView.setText(duration);

        ImageView thumbnailView = itemRow.thumbnailImageView;
        // Holders are recycled, so the previous project's image and mirroring are cleared first.
        // The tag records which project id the view now shows.
        thumbnailView.setImageBitmap(null);
        thumbnailView.setTag(project.getId());
        thumbnailView.setRotation(0); // reset rotation before applying the first clip's
        thumbnailView.setScaleX(1);
        Logger.debug("thumbnail path: %s", project.getThumbnailPath());
        if (project.hasThumbnailPath()) {

            Bitmap bmp = thumbnailLoader.get(project.getThumbnailPath());
            // The first clip's rotation and horizontal mirroring are applied to the thumbnail
            // view, where a scale of -1 flips it.
            if (project.hasClips()) {
                VideoClip firstClip = project.getClipByIndex(0);
                if (firstClip != null) {
                    thumbnailView.setRotation(firstClip.getRotateAngle());
                    thumbnailView.setScaleX(firstClip.isFlipped()? -1 : 1);
                }
            }

            // A cached bitmap is used directly. Otherwise the default picture is shown while a
            // load starts: a ThumbnailLoadTask is posted to the main thread when
            // existsThumbnailPath is false, or ImageLoader reads the file when it is true.
            if (bmp != null) {
                thumbnailView.setImageBitmap(bmp);
            } else {
                thumbnailView.setImageResource(R.drawable.project_default_picture);
                if (!project.existsThumbnailPath()) {
                    MainThreadPoster.post(new ThumbnailLoadTask(this, project, thumbnailView));
                } else {
                    ImageLoader.load(project.getId(), new File(project.getThumbnailPath()), thumbnailView);
                }
            }
        } else {
            // no thumbnail: transition color or default picture
            if (project.hasClips() && project.getClipByIndex(0).isTransition()) {
                thumbnailView.setImageBitmap(null);
                int bgColor = TransitionHelper.getTransitionColor(project.getClipByIndex(0));
                thumbnailView.setBackgroundColor(bgColor);
            } else {
                thumbnailView.setImageResource(R.drawable.project_default_picture);
            }
        }

        FrameLayout videoContainerLayout = itemRow.videoContainerLayout;
        boolean selected = selectedProject != null && project.getId() == selectedProject.getId();
        if (selected) {
            itemRow.selectedOverlayView.setVisibility(View.VISIBLE);
            itemRow.durationTextView.setVisibility(View.VISIBLE);
            itemRow.playButton.setVisibility(View.VISIBLE);
            itemRow.editButton.setVisibility(View.VISIBLE);
            itemRow.shareButton.setVisibility(View.VISIBLE);
            itemRow.moreButton.setVisibility(View.VISIBLE);
            itemRow.dateTextView.setText(date);
            setVideoContainer(videoContainerLayout);

            // The empty check keeps repeated binds of the selected row from stacking previews. A
            // project without clips gets no preview.
            if (videoContainer.getChildCount() == 0) {
                if (selectedProject.hasClips()) {
                    View videoViewLayout = LayoutInflater.from(itemRow.itemLayout.getContext()).inflate(R.layout.partial_videoview, videoContainerLayout, false);
                    // The root of partial_videoview must be a TextureView. The listener is set
                    // before the view is added, so it is in place when the view's surface becomes
                    // available.
                    TextureView textureView = (TextureView) videoViewLayout;
                    textureView.setSurfaceTextureListener(surfaceListener);
                    videoContainerLayout.addView(videoViewLayout);
                }
            }
        } else {
            // release player if displayed
            if (videoContainerLayout.getChildCount() > 0) {
                stopVideo();
                destroyVideoView();
            }
            itemRow.dateTextView.setText(String.format(Locale.US,"%s / %s", duration, date));
            itemRow.selectedOverlayView.setVisibility(View.INVISIBLE);
            itemRow.durationTextView.setVisibility(View.INVISIBLE);
            itemRow.playButton.setVisibility(View.INVISIBLE);
            itemRow.editButton.setVisibility(View.INVISIBLE);
            itemRow.shareButton.setVisibility(View.INVISIBLE);
            itemRow.moreButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setVideoContainer(FrameLayout container) {
        // Binding the same container again does nothing, so the running preview survives a rebind.
        // Moving to another row first removes the preview from the old container.
        if (videoContainer != container) {
            destroyVideoView();
            this.videoContainer = container;
        }
    }

    /* package */void loadVideo(SurfaceTexture surface) {
        Logger.debug("load video");
        try {
            // Only an existing first-clip file is loaded. Any exception during setup, such as an
            // IOException from setDataSource, is logged and no preview plays.
            if (selectedProject.getClipByIndex(0).isVideoFileExist()) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns the player to idle, which setDataSource requires. The old Surface
                // is released before a new one is made.
                mediaPlayer.reset();
                if (previewSurface != null) {
                    previewSurface.release();
                }
                previewSurface = new Surface(surface);
                mediaPlayer.setVolume(0,0);
                mediaPlayer.setDataSource(selectedProject.getClipByIndex(0).getFile());
                mediaPlayer.setSurface(previewSurface);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
                mediaPlayer.setOnPreparedListener(new PreparedListener(this));
                // prepareAsync returns at once, and the player is ready only when PreparedListener
                // is called; this method never starts playback itself.
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * Holder of view's
     */
    static class ProjectItemViewHolder extends RecyclerView.ViewHolder {
        /* package */ View itemLayout;
        /* package */ View playButton;
        /* package */ View moreButton;
        /* package */ View editButton;
        /* package */ View shareButton;
        /* package */ TextView titleTextView;
        /* package */ TextView durationTextView;
        /* package */ TextView dateTextView;
        /* package */ ImageView thumbnailImageView;
        /* package */ View selectedOverlayView;
        /* package */ FrameLayout videoContainerLayout;

        ProjectItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setActionListener(ProjectActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectedProject(VideoProject project) {
        // The preview is torn down only when the selection changes, meaning either side is null or
        // the ids differ. Selecting the same id again keeps the old object and its running
        // preview.
        if (project == null || selectedProject == null || (project.getId() != selectedProject.getId())) {
            stopVideo();
            destroyVideoView();
            selectedProject = project;
        }
    }

    /**
     * Delegate to other components of the events
     */
    public interface ProjectActionListener {
        void onPlay(VideoProject project);
        void onMore(VideoProject project);
        void onEdit(VideoProject project);
        void onShare(VideoProject project);
    }
}
