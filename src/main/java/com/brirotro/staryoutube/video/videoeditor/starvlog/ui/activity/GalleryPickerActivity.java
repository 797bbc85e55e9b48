/*
 * Lets the user pick media items from the device gallery through a GalleryPickerPresenter that is
 * attached in onCreate and detached in onDestroy. User actions go to the presenter: cell taps
 * toggle selection, the three filter buttons set a filter, Done confirms, and each resume reloads
 * items after a storage-permission check. The public methods setItems, applyFilter,
 * refreshGallery, returnSelection and the dialog helpers update the grid, the filter buttons and
 * the result. The adapter exists only after setItems, and several actions do nothing before then.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.ez.init.Fast;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.ActionMain;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.GalleryPickerAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryPickerPresenter;
import unnamed.ImportItem;
import unnamed.Logger;
import unnamed.PermissionUtils;

public class GalleryPickerActivity extends AppBaseActivity {
    private GalleryPickerPresenter presenter;
    private GalleryPickerAdapter adapter;

    ViewGroup adLayout;

    View mButtonAll;

    View mButtonVideos;

    View mButtonPhotos;

    GridView mGalleryGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fast.loadAndShow(this, "activity_gallery_picker");
        ActionMain.runFullAdsAlbum(this);
        setContentView(R.layout.activity_gallery_picker);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout and mGalleryGridView is used just below.
        ButterKnife.bind(this);
        Logger.logEvent("Open Gallery Picker page");
        presenter = new GalleryPickerPresenter();
        presenter.attachView(this);

        // Defaults to -1 when the caller sent no clip_pos extra, and the presenter receives the
        // value unchanged.
        int storyPos = getIntent().getIntExtra("clip_pos", -1);
        presenter.setClipPosition(storyPos);

        // A tap redraws only the tapped cell's selection overlay rather than notifying the whole
        // adapter. Taps that come before setItems has created an adapter are ignored.
        mGalleryGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter != null) {
                final ImportItem importItem = (ImportItem) adapter.getItem(position);
                presenter.toggleSelection(importItem);
                updateItemSelection(importItem, view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    void onClickCancel() {
        performBackPress();
    }

    void onClickDone() {
        // Confirming is skipped until items have been loaded into an adapter.
        if (adapter != null) {
            presenter.confirmSelection();
        }
    }

    /**
     * The filter buttons only tell the presenter, and their highlighted state is set in
     * applyFilter.
     */
    void onClickAll() {
        presenter.setFilter(ImportItem.ImportItemType.ALL);
    }

    void onClickVideos() {
        presenter.setFilter(ImportItem.ImportItemType.VIDEOS);
    }

    void onClickPhotos() {
        presenter.setFilter(ImportItem.ImportItemType.PHOTOS);
    }

    public void showVideoNotFoundDialog() {
        DialogHelper.showDialog(this, R.string.msg_video_file_not_found, null);
    }

    public void showProjectLostDialog() {
        DialogHelper.showDialog(this, R.string.technical_error,
                R.string.project_is_lost, new GalleryExitDialogListener(this));
    }

    public void showDurationTooLongDialog() {
        DialogHelper.showDialog(this, getString(R.string.msg_project_duration_too_long),
                true,
                null);
    }

    public void refreshGallery() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adLayout != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so if storage access has been lost the screen closes
        // before any reload.
        if (!PermissionUtils.hasStoragePermissions((Context) this)) {
            finish();
            return;
        }

        presenter.refreshItems();
        if (adLayout != null) {
        }
    }

    public void setItems(List<ImportItem> items) {
        // Each call builds a fresh adapter and replaces the previous one. This is what makes the
        // adapter-guarded methods take effect.
        adapter = new GalleryPickerAdapter(this, items);
        mGalleryGridView.setAdapter(adapter);
    }

    public void applyFilter(ImportItem.ImportItemType importItemType, List<ImportItem> items) {

        // Filtering before setItems has no visible effect and leaves the buttons untouched.
        if(adapter == null) {
            return;
        }

        adapter.setItems(items);

        // All three buttons are cleared first so that exactly one ends up activated. A type
        // outside these three cases leaves none activated.
        mButtonVideos.setActivated(false);
        mButtonPhotos.setActivated(false);
        mButtonAll.setActivated(false);

        switch (importItemType) {
            case VIDEOS:
                mButtonVideos.setActivated(true);
                break;
            case PHOTOS:
                mButtonPhotos.setActivated(true);
                break;
            case ALL:
                mButtonAll.setActivated(true);
                break;
        }

        adapter.notifyDataSetChanged();
    }

    private void updateItemSelection(ImportItem importItem, View view) {
        // Shows the overlay view inside the cell when the item is selected and removes it from the
        // layout otherwise.
        view.findViewById(R.id.flGalleryItemSelected).setVisibility(importItem.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Both values travel inside one nested Bundle under a single extra, so the receiver must
     * unpack that Bundle before it can read the list and the flag.
     */
    public void returnSelection(ArrayList<Integer> selected, boolean autoAdjust) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("videoshop_gallery_videos", selected);
        bundle.putBoolean("videoshop_gallery_photos", autoAdjust);
        intent.putExtra("videoshop_gallery_bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
