/*
 * Feeds every touch that reaches the projects list to the list's gestureDetector, and intercepts
 * the gesture when the detector reports that it handled the event.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class ProjectsTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    final ProjectsRecyclerView recyclerView;

    ProjectsTouchListener(ProjectsRecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // this. is needed because the parameter shadows the field of the same name.
        return this.recyclerView.gestureDetector.onTouchEvent(e);
    }
}
