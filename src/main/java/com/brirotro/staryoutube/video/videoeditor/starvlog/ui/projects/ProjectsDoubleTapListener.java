/*
 * Turns a double tap on the projects list into opening the adapter's selected project through the
 * list's projectItemTouchListener; the position of the tap is not used.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ProjectsListAdapter;

class ProjectsDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final ProjectsRecyclerView recyclerView;

    ProjectsDoubleTapListener(ProjectsRecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // This needs both a listener and a ProjectsListAdapter; otherwise, or with no selection,
        // it returns false, so the double tap is not consumed.
        if (recyclerView.projectItemTouchListener != null && recyclerView.getAdapter() instanceof ProjectsListAdapter) {
            ProjectsListAdapter adapter = (ProjectsListAdapter) recyclerView.getAdapter();
            if (adapter.getSelectedProject()!= null) {
                recyclerView.projectItemTouchListener.onProjectClicked(adapter.getSelectedProject());
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false here and in onSingleTapConfirmed leaves these events unconsumed.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

}
