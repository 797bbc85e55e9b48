/*
 * Abstract base for the app's activities. onCreate applies fullscreen window flags, stores the
 * disk-space monitor singleton, logs free storage and shows a warning dialog when it is below 200;
 * subclasses can turn off either step by overriding isFullscreenEnabled or isLowDiskCheckEnabled.
 * Fragment add, replace and remove calls pass through commitFragment or removeFragment, which
 * choose between commitNow() and commitAllowingStateLoss(). One lazily created progress dialog is
 * shared by showProgress and hideProgress. Activity launches pass scene-transition options on
 * Lollipop and later and start plainly below it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.SocialMediaStorage;

public abstract class AppBaseActivity extends android.support.v7.app.AppCompatActivity {

    private TextView titleView;
    /**
     * Created on first use by getProgressDialog and then reused, so later showProgress calls only
     * change its message.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in onCreate, so getDiskSpaceMonitor returns null until AppBaseActivity.onCreate has
     * run.
     */
    private SocialMediaStorage diskSpaceMonitor;

    /**
     * setCancelable(false) means the back key cannot dismiss the dialog, so each showProgress
     * needs a matching hideProgress.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    public void popBackStack() {
        // 1 pops the back stack inclusively
        getSupportFragmentManager().popBackStack(null, 1);
    }

    /** Turns on fullscreen flags. */
    public void setFullscreen() {
        // requestWindowFeature must come before any content is set, which is why onCreate calls
        // this before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Read in onCreate; returning false, as TermsOfUseActivity does, skips the free-space dialog.
     */
    public boolean isLowDiskCheckEnabled() {
        return true;
    }

    /**
     * Read in onCreate; every subclass that does not override this gets fullscreen.
     */
    public boolean isFullscreenEnabled() {
        return true;
    }

    /**
     * Calls the framework back handling directly, so any onBackPressed override in a subclass is
     * bypassed; dialog and cancel listeners use it to leave the screen.
     */
    public void performBackPress() {
        super.onBackPressed();
    }

    /**
     * Goes through getInstance on every call; the activity keeps no reference of its own.
     */
    public DatabaseHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(this);
    }

    public SocialMediaStorage getDiskSpaceMonitor() {
        return diskSpaceMonitor;
    }

    protected void setupEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            transition.setSlideEdge(Gravity.BOTTOM);
            getWindow().setEnterTransition(transition);
        }
    }

    /**
     * Adds rather than replaces, so fragments already in the container stay under the new one; no
     * back-stack entry is created.
     */
    protected void showFragment(final int containerId, Fragment fragment) {
        commitFragment(containerId, fragment, false, true);
    }

    protected void removeFragmentWithoutBackStack(Fragment fragment) {
        removeFragment(fragment, false);
    }

    protected void showMessage(String message) {
    }

    protected void showMessageRes(int messageRes) {
        showMessage(getString(messageRes));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before any subclass sets content, as required for
        // the window feature request.
        if (isFullscreenEnabled()){
            setFullscreen();
        }

        diskSpaceMonitor = SocialMediaStorage.getInstance();

        // getAvailableStorageMb is called twice, once for this log line and again for the check
        // below.
        Logger.e("free space on storage " + MediaUtils.getAvailableStorageMb());

        if (isLowDiskCheckEnabled()) {
            // Example: a reading of 150 shows the low-disk dialog, while 200 or more shows
            // nothing. The check repeats on every onCreate, including when the activity is
            // recreated.
            if (MediaUtils.getAvailableStorageMb() < 200L){
                DialogHelper.showDialog(this, R.string.low_disk_space, R.string.app_critical_free_space, null);
            }
        }
    }

    /**
     * The same dialog is reused, so calling this while it is already showing only replaces the
     * message.
     */
    public void showProgress(int resId) {
        ProgressDialog progress = getProgressDialog();
        progress.setMessage(getString(resId));
        progress.show();
    }

    public void hideProgress() {
        // If showProgress never ran, this creates the dialog and dismisses it without ever showing
        // it.
        getProgressDialog().dismiss();
    }

    public void removeFragmentWithBackStack(Fragment fragment) {
        removeFragment(fragment, true);
    }

    public void startActivityWithTransition(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * With both flags false, commitFragment replaces and uses commitNow, so the change is applied
     * before this returns and back cannot undo it.
     */
    protected void replaceFragment(final int containerId, Fragment fragment) {
        replaceFragmentWithBackStack(containerId, fragment, false);
    }

    protected void replaceFragmentWithBackStack(final int containerId, Fragment fragment, boolean addToBackStack) {
        commitFragment(containerId, fragment, addToBackStack, false);
    }

    /**
     * Ignores a null fragment or a finishing or destroyed activity. showFragment, back-stacked
     * replaces and removeFragmentWithBackStack take the commitAllowingStateLoss() path; a plain replaceFragment takes
     * the commitNow() path.
     */
    protected void commitFragment(final int containerId, Fragment fragment, boolean addToBackStack, boolean forceCommit) {
        if (fragment != null && !isFinishing() && !isDestroyed()) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (forceCommit) {
                // add stacks the fragment over any existing ones in the container; replace removes
                // those first.
                transaction.add(containerId, fragment);
            } else {
                transaction.replace(containerId, fragment);
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // commitNow cannot be used on a transaction added to the back stack, so every
            // back-stacked transaction takes the asynchronous commitAllowingStateLoss path.
            if (forceCommit || addToBackStack) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commitNow();
            }
        }
    }

    /**
     * The flag only selects the commit call; neither path records a back-stack entry.
     * removeFragmentWithBackStack passes true and removeFragmentWithoutBackStack passes false.
     */
    protected void removeFragment(Fragment fragment, boolean forceCommit) {
        if (fragment != null && !isFinishing() && !isDestroyed()) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            if (forceCommit) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commitNow();
            }
        }
    }

    protected void startActivityForResultWithTransition(Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ActivityCompat overload is used to pass the options bundle together with a
            // request code.
            android.support.v4.app.ActivityCompat.startActivityForResult(AppBaseActivity.this, intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(AppBaseActivity.this).toBundle());
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    protected void beginDelayedTransition(ViewGroup view) {
        // Layout changes made to this group's subtree right after the call are animated with the
        // default transition.
        TransitionManager.beginDelayedTransition(view);
    }
}
