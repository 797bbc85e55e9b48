/*
 * Builds the edit screen state that the clip tool tests share. The constructor grants storage
 * access, makes AsyncTask work run in line and clears the shadow transcoder's run list. It then
 * stores a landscape project with one 1280x720 video clip of the given length and makes it the
 * session's current project. countFrames is optional and prepares timeline frames. open() launches
 * the editor and selects clip 0. tapTool, subpage and tap then drive the tool pages, and savedClip
 * reads back what was saved. Tests must call tearDown themselves, since the class has no JUnit
 * hooks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Date;

import unnamed.LayoutHelper;
import unnamed.ShadowVideoTranscoder;
import unnamed.TestMedia;

/**
 * The editor as a user opens it on a saved landscape project holding one recorded video clip,
 * the clip tapped in the strip, with its toolbar tapped as a user taps it. Background tasks run
 * at once; with ShadowVideoTranscoder each transcoder run stops at the codecs and writes its
 * output.
 */
public class ClipToolFixture {
    public final Application app;
    public final DatabaseHelper helper;
    public final VideoProject project;
    public final VideoClip clip;
    /**
     * Stays null until open() runs. tapClip, tapTool and subpage all need it set.
     */
    public EditVideoActivity activity;

    public ClipToolFixture(int durationMs) throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Called before any clip file is written, so the media written and read from here on uses
        // that setup.
        TestMedia.useCamcorder720p();
        // Clearing the runs here means a test sees only the transcoder runs its own actions
        // started.
        ShadowVideoTranscoder.runs.clear();
        // AsyncTask background work now runs straight away on the calling thread, so a task has
        // finished by the time the click or idle that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        helper = DatabaseHelper.getInstance(app);
        project = new VideoProject();
        project.setDate(new Date());
        project.setOrientation(LayoutHelper.AspectRatio.LANDSCAPE);
        project.setDao(helper.videoProjectDao().getDao());
        project.create();
        File file = ShadowVideoTranscoder.videoFile(app.getFilesDir(), "clip.mp4", 1280, 720, durationMs);
        clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(file.getPath());
        clip.setOrder(0);
        clip.setDuration(durationMs);
        clip.setVolume(100);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        clip.create();
        // The project is re-read from the database after the clip row is written, so the copy
        // handed to the session includes the new clip.
        project.refresh();
        EditorSession.getInstance().setCurrentProject(app, project);
    }

    /**
     * As an import leaves the project: the clip's timeline frames made and counted.
     */
    public void countFrames() throws Exception {
        VideoClipManager.generateVideoFrames(clip);
        // Frames are generated for the clip first, then the project's totals are recounted. Tests
        // that need those frames call this before open().
        project.recountVideoDurationAndFrames();
    }

    public EditVideoActivity open() {
        activity = Robolectric.buildActivity(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, project.getId(), false)).setup().get();
        idle();
        // Clip 0 is tapped right after launch, so the clip tools have a selected clip to act on.
        tapClip(0);
        return activity;
    }

    /**
     * Taps the clip's thumbnail in the strip: the clip tools act on the selected clip.
     */
    public void tapClip(int position) {
        RecyclerView strip = activity.findViewById(R.id.rvVideoClips);
        // The strip is measured and laid out at exactly 1080x200 px. Without a layout pass,
        // RecyclerView has no bound view holders and findViewHolderForAdapterPosition returns
        // null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        // The tap goes to the thumbnail image inside the item, the view that handles selection
        // clicks.
        strip.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.edit_clip_item_image_view).performClick();
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the toolbar item with the title, on whichever page of the toolbar it is.
     */
    public void tapTool(int titleRes) {
        RecyclerView toolbar = activity.findViewById(R.id.rvEditVideoItems);
        String title = app.getString(titleRes);
        // Each adapter position is taken as a page. After scrolling, the toolbar is measured and
        // laid out again at its current size, so that page's children exist before the search.
        for (int page = 0; page < toolbar.getAdapter().getItemCount(); page++) {
            toolbar.scrollToPosition(page);
            toolbar.measure(View.MeasureSpec.makeMeasureSpec(toolbar.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(toolbar.getHeight(), View.MeasureSpec.EXACTLY));
            toolbar.layout(toolbar.getLeft(), toolbar.getTop(), toolbar.getRight(), toolbar.getBottom());
            View item = findLabelled(toolbar, title);
            if (item != null) {
                item.performClick();
                idle();
                return;
            }
        }
        // Reached only when no page holds a view with that title.
        throw new AssertionError("no toolbar item " + title);
    }

    static View findLabelled(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares the text as any CharSequence, so styled text still matches
            // the plain resource string.
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                // The match returns the label's parent, the item container that takes the click,
                // and not the label itself.
                return (View) child.getParent();
            }
            if (child instanceof ViewGroup) {
                // The search is depth-first and returns the first match in child order.
                View found = findLabelled((ViewGroup) child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The tool page the editor shows.
     */
    public <T extends Fragment> T subpage(Class<T> type) {
        // Returns whatever fragment is in the subpage container, cast to the type. It returns null
        // if no page is shown and throws ClassCastException if a page of another type is shown.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.edit_video_subpage_container));
    }

    /**
     * Taps the view of the page with the id.
     */
    public void tap(Fragment page, int id) {
        // Needs the page's view to exist; the idle afterwards runs what the click posted.
        page.getView().findViewById(id).performClick();
        idle();
    }

    public VideoClip savedClip() throws Exception {
        // The clip is read again by id, so assertions see what was saved and not the fixture's
        // in-memory object.
        return helper.videoClipDao().queryForId(clip.getId());
    }

    public void tearDown() throws Exception {
        // The AsyncTask executor is restored first, then the session and database are cleared.
        // Tests call this from their own @After, since nothing calls it automatically.
        ShadowPausedAsyncTask.reset();
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }
}
