package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.TermsAndConditionsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.TermsOfUseActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle.ChooseStyleActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy.PrivacyPolicyActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save.SaveVideoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo.PromoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects.ProjectsActivity;

/**
 * Opens the app's screens from wherever a user asks for them.
 */
public class EditNavigator {

    private EditNavigator() {
    }

    /**
     * The app's start screen, the projects list (the launcher activity).
     */
    public static void openMain(Context context) {
        // Back to the projects list at the task's root, closing the screens above it.
        context.startActivity(new Intent(context, ProjectsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The editor on the project with that id (the current session's project), or on a new project
     * for id 0.
     */
    public static void openEditor(Context context, int projectId, boolean hideBackButton) {
        context.startActivity(EditVideoActivity.createIntent(context, projectId, hideBackButton));
    }

    public static void openNewProject(Context context) {
        openEditor(context, 0, false);
    }

    /**
     * The style chooser over the current session's project, as from the editor's Next.
     */
    public static void openMainScreen(Context context) {
        openExport(context);
    }

    /**
     * The Go Pro page with its subscriptions.
     */
    public static void openUnlockPro(Context context) {
        context.startActivity(PromoActivity.createIntent(context));
    }

    public static void openUpgrade(Context context) {
        openUnlockPro(context);
    }

    public static void navigate(Context context) {
        openUnlockPro(context);
    }

    /**
     * The terms page, with its links to the privacy policy and the terms of use.
     */
    public static void openTermsOfUse(Context context) {
        context.startActivity(TermsAndConditionsActivity.createIntent(context));
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(PrivacyPolicyActivity.createIntent(context));
    }

    /**
     * Shows an HTML file of the app's assets under the given title.
     */
    public static void openWebPage(Context context, String title, String assetFile) {
        context.startActivity(TermsOfUseActivity.createIntent(context, title, assetFile));
    }

    public static void openDocument(Context context, String title, String assetFile) {
        openWebPage(context, title, assetFile);
    }

    /**
     * This app's page in the store app, or on the store's web site where no store app is there.
     */
    public static void openStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The style chooser over the editor's current project (EditorSession): the editor's Next.
     */
    public static void openExport(Context context) {
        context.startActivity(ChooseStyleActivity.newIntent(context));
    }

    /**
     * The save and share screen for the project, exported with that theme, filter and strength.
     */
    public static void openEditor(Activity activity, int projectId, VideoTheme theme, BlendMode filter, float strength) {
        activity.startActivity(SaveVideoActivity.createIntent(activity, projectId, theme, filter, strength));
    }
}
