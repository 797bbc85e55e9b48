/*
 * This fragment is the delete-clips editing screen. It inflates a horizontal list of clips and
 * hands the work to a DeleteClipsPresenter built with the clip id from its arguments. The
 * presenter must be attached and the adapter created before start() runs, because start() calls
 * showClips, which uses the adapter. The cancel and done buttons lead to stopEditing and
 * presenter.deleteSelectedClips. On success the presenter calls finishActivity, which marks the
 * project changed and turns undo on.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.util.List;

import unnamed.DeleteClipItem;
import unnamed.Logger;
import unnamed.ProjectRepository;
import unnamed.VideoEditFragment;

public class DeleteClipsFragment extends VideoEditFragment {

    private DeleteClipsPresenter presenter;
    private Unbinder unbinder;
    private DeleteClipsAdapter adapter;
    private VideoPlayerView videoPlayerView;

    /**
     * These fields are package-private so that the generated DeleteClipsFragment_ViewBinding can
     * assign and clear them.
     */
    RecyclerView clipsRecyclerView;
    View deleteButton;

    private void initRecyclerView() {
        // The third argument, false, keeps the clips in their normal left-to-right order.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        clipsRecyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the list skip a full relayout when items change. The list's bounds do
        // not depend on its contents.
        clipsRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) clipsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new DeleteClipsAdapter();
        clipsRecyclerView.setAdapter(adapter);
    }

    /**
     * The clip id is stored under ARG_SELECTED_CLIP_ID and read back in onActivityCreated to
     * preselect that clip.
     */
    public static DeleteClipsFragment newInstance(int selectedClipId) {
        final DeleteClipsFragment f = new DeleteClipsFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("ARG_SELECTED_CLIP_ID", selectedClipId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here nulls the bound views and clears the button listeners, so they are not
        // used after the view is destroyed.
        unbinder.unbind();
        // detachView is called on the presenter when the view is destroyed.
        presenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_clips, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.logEvent("Open Delete Clips page");
        // When there are no arguments, the id -1 is used. populateClips then preselects only a
        // clip whose id equals -1.
        int clipId = getArguments() != null ? getArguments().getInt("ARG_SELECTED_CLIP_ID", -1) : -1;
        presenter = new DeleteClipsPresenter(new ProjectRepository(), clipId);
        // The view is attached before start(), because the presenter calls getView() while it
        // loads the project and shows clips.
        presenter.attachView(this);
        // The adapter must exist before presenter.start(), because showClips calls
        // adapter.setClips straight away.
        initRecyclerView();
        presenter.start();
    }

    public void onClickCancel() {
        stopEditing();
    }

    public void onClickDelete() {
        presenter.deleteSelectedClips();
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.delete_clips_title);
    }

    @Override
    protected void setupPlayer() {
        // The activity flag is set to false before the base setup runs.
        setActivityFlag(false);
        super.setupPlayer();
    }

    @Override
    protected void onPlayerReady(VideoPlayerView playerView) {
        // The player handed to onPlayerReady is kept in this field.
        videoPlayerView = playerView;
    }


    // *** Interface to Presenter **************************************************************************************

    void showClips(List<DeleteClipItem> clips, int clipPosition) {
        adapter.setClips(clips);
        // A full notify is needed because setClips replaces the list and the cached item count.
        adapter.notifyDataSetChanged();
        // A position of -1 means no clip matched the selected id, so the list stays where it is.
        if (clipPosition >= 0) {
            clipsRecyclerView.smoothScrollToPosition(clipPosition);
        }
    }

    void finishActivity() {
        // The result is reported first, then the edit activity, if one is still attached, is told
        // the project changed and undo is switched on.
        finishWithResult(false);
        if (getEditActivity() != null) {
            getEditActivity().onProjectChanged();
            getEditActivity().setUndoEnabled(true);
        }
    }

}
