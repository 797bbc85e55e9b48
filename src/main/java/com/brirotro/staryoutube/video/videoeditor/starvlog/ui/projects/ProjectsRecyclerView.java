/*
 * RecyclerView for the projects list that sets up its own touch handling in the constructor. A
 * GestureDetector with a long-press listener and a double-tap listener is created, and a
 * ProjectsTouchListener is added as an item touch listener. Each helper is given this view, and
 * the detector and the project listener are kept package-private.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class ProjectsRecyclerView extends RecyclerView {

    GestureDetector gestureDetector;
    ProjectItemTouchListener projectItemTouchListener;


    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout.
     */
    public ProjectsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
        gestureDetector = new GestureDetector(getContext(), new ProjectsLongPressListener(this));

        gestureDetector.setOnDoubleTapListener(new ProjectsDoubleTapListener(this));

        addOnItemTouchListener(new ProjectsTouchListener(this));
    }

    /**
     * Stays null until the activity calls this method in onCreate.
     */
    public void setProjectItemTouchListener(ProjectItemTouchListener projectItemTouchListener) {
        this.projectItemTouchListener = projectItemTouchListener;
    }

    public interface ProjectItemTouchListener {
        void onProjectClicked(VideoProject project);
    }
}
