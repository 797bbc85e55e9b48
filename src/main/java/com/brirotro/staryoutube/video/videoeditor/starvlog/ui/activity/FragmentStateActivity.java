/*
 * Abstract editor activity layer that routes two kinds of results and restores fragment state
 * after saving. Once the framework has saved instance state, it reflectively finds the framework
 * Activity's mFragments controller and calls noteStateNotSaved on it. Activity results with
 * RESULT_OK and request code 1 go to handlePickedResult. Permission results with request code 4 go
 * to PermissionUtils, and other codes go to the superclass. It also exposes default blend mode and
 * video theme constants to subclasses.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.BlendMode;
import unnamed.PermissionUtils;
import unnamed.VideoTheme;

public abstract class FragmentStateActivity extends ClipEditorActivity {
    protected static final BlendMode defaultMode = BlendMode.NORMAL;
    protected static final VideoTheme defaultState = VideoTheme.NONE;

    // Reflectively calls noteStateNotSaved() on the framework Activity's fragment controller
    private void forceNoteStateNotSaved() {
        try {
            Class<?> curClass = getClass();
            // The do-while skips the runtime class itself and stops at the first superclass whose
            // simple name is Activity. If none matches, getSuperclass reaches null and the
            // resulting exception is caught below.
            do {
                curClass = curClass.getSuperclass();
            } while (!"Activity".equals(curClass.getSimpleName()));
            // mFragments and noteStateNotSaved are private framework members looked up by name. If
            // either is missing, the exception is logged and nothing else happens.
            Field fm = curClass.getDeclaredField("mFragments");
            fm.setAccessible(true);
            Object fragmentManager = fm.get(this);
            Method noteStateNotSaved = fragmentManager.getClass().getDeclaredMethod("noteStateNotSaved");
            noteStateNotSaved.invoke(fragmentManager);

            Log.d("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex){
            Log.e("DLOutState", "Exception on worka FM.noteStateNotSaved", ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is handled; cancelled results and other
        // codes stop after super.
        if(resultCode == Activity.RESULT_OK && requestCode == 1) {
            handlePickedResult(data);
        }
    }

    private void handlePickedResult(Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4 is handled here and not passed on to super.
        if(requestCode == 4) {
            PermissionUtils.onStoragePermissionResult(this, grantResults);
        }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Has to follow super.onSaveInstanceState, because the state-saved flag is set there and
        // would override a call made earlier.
        forceNoteStateNotSaved();
    }
}
