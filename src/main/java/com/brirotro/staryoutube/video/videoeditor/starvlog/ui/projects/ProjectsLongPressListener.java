/*
 * Opens the adapter's selected project on a long press, the same way ProjectsDoubleTapListener
 * does, through the list's projectItemTouchListener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ProjectsListAdapter;

class ProjectsLongPressListener extends GestureDetector.SimpleOnGestureListener {

    final ProjectsRecyclerView recyclerView;

    ProjectsLongPressListener(ProjectsRecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // With no listener, another adapter type or no selection, the press is ignored; the touch
        // point is not used.
        if (recyclerView.projectItemTouchListener != null && recyclerView.getAdapter() instanceof ProjectsListAdapter) {
            ProjectsListAdapter adapter = (ProjectsListAdapter) recyclerView.getAdapter();
            if (adapter.getSelectedProject() != null) {
                recyclerView.projectItemTouchListener.onProjectClicked(adapter.getSelectedProject());
            }
        }
    }
}
