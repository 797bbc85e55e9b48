/*
 * Deletes the project selected in the activity's adapter on a background thread while the task's
 * dialog shows a deleting message. When the task ends, it clears the selection, resets
 * hasLoadedData and restarts loader 0 with the activity as its callbacks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ContextAsyncTask;
import unnamed.Logger;

class DeleteProjectTask extends ContextAsyncTask<Boolean> {

    final ProjectsActivity activity;

    DeleteProjectTask(ProjectsActivity activity, Context context){
        super(context);
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        getDialog().setMessage(activity.getString(R.string.projects_deleting));
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        activity.projectsAdapter.clearSelection();
        activity.hasLoadedData = false;
        activity.getLoaderManager().restartLoader(0, null, activity);
    }

    @Override
    public Boolean doInBackground() throws Exception {
        // The selection is read here, off the main thread, and is cleared only later in
        // onPostExecute, so it must stay set until the deletion ends.
        activity.projectsAdapter.getSelectedProject().delete();
        Logger.debug("deleted project");
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
