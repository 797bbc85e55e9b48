/*
 * Crop presenter that adds a letterbox background color to the base crop flow. After each load it
 * fills the view's color list and highlights the project's current color; picking a color only
 * previews it until saveCrop. On save it caches the project and saves the clip's crop. If a new
 * color was picked, it stores that color on the project, then rebuilds photo clips in the
 * background when the project has any. The screen finishes either directly or once that rebuild
 * reports back.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.app.Application;
import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.sql.SQLException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ColorProvider;
import unnamed.DatabaseInitializer;
import unnamed.LayoutHelper;
import unnamed.ProjectSaver;
import io.reactivex.Single;
import unnamed.Schedulers;

public class ClipResizePresenter extends ResizePresenter {

    ResizeVideoFragment view;
    private ColorProvider colorList;
    /**
     * 0 stands for no color picked in this session.
     */
    private int selectedColor = 0;


    public ClipResizePresenter(ResizeVideoFragment view) {
        this.view = view;
        this.colorList = new ColorProvider(view.getActivity());
    }

    private void applyPhotoClips() {
        view.showProgress(true);
        // The photo update runs on the I/O scheduler and its result arrives on the main thread.
        // The subscriber is registered with addDisposable so the presenter can dispose of it.
        Single<Boolean> result = new DatabaseInitializer(project).updatePhotos(project.getPhotoDuration())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.ioScheduler());
        SaveSubscriber saveSubscriber = new SaveSubscriber(this);
        result.subscribe(saveSubscriber);
        addDisposable(saveSubscriber);
    }

    private void syncColorSelection() {
        int color = project.getBackgroundColor();
        // Linear search for the project's color among the provider's colors; if none matches, the
        // view's selection and background stay as they are.
        for (int i = 0; i < colorList.getCount(); i++) {
            if (colorList.getColor(i) == color) {
                view.setCropBackground(color);
                view.selectColorIndex(i);
                break;
            }
        }
    }

    @Override
    protected void updateDescription() {
        Application context = BriroTroApp.getInstance();
        String description;
        // Landscape is checked before square, so the square text shows only for projects that are
        // not landscape.
        if (project.isInLandscape()) {
            description = context.getString(R.string.crop_video_project_in_landscape_text);
        } else {
            if (project.isInSquare()) {
                description = context.getString(R.string.crop_video_project_in_square_text);
            } else {
                description = context.getString(R.string.crop_video_project_in_portrait_text);
            }
        }
        view.setProjectDescription(description);
    }

    @Override
    public void load(Context context, int mode, int index, int transitionEffect, int clipId, String sourcePath) {
        super.load(context, mode, index, transitionEffect, clipId, sourcePath);
        // Colors are set after super.load so they override the black background that showCropImage
        // applies. They are set before syncing because selectColorIndex reads the adapter
        // installed here.
        view.setColors(colorList);
        syncColorSelection();
    }

    @Override
    public void loadProjectClip(VideoProject project, VideoClip clip) {
        super.loadProjectClip(project, clip);
        view.setColors(colorList);
        syncColorSelection();
    }

    @Override
    public void saveCrop(float zoom, float offsetX, float offsetY, Context context, LayoutHelper settings) {
        ProjectSaver.getInstance().cacheProject(project);
        super.saveCrop(zoom, offsetX, offsetY, context, settings);
        if (selectedColor == 0 || selectedColor == project.getBackgroundColor()) {
            view.finishActivity();
        } else {
            project.saveBackgroundColor(selectedColor);
            try {
                project.update();
                project.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (project.hasPhotoClips()) {
                applyPhotoClips();
            } else {
                view.finishActivity();
            }
        }
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        this.view.setCropBackground(color);
        this.selectedColor = color;
    }
}
