/*
 * This binder wires the delete-clips fragment's layout to its code. It binds the recycler view and
 * the shared done button into fragment fields. It attaches debounced listeners that call
 * onClickDelete and onClickCancel. unbind() clears the fields and removes both listeners.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class DeleteClipsFragment_ViewBinding implements Unbinder {
  private DeleteClipsFragment target;

  private View deleteButton;

  private View cancelButton;

  public DeleteClipsFragment_ViewBinding(final DeleteClipsFragment target, View source) {
    this.target = target;

    View view;
    target.clipsRecyclerView = ViewFinder.findViewAsType(source, R.id.delete_clips_recycler_view, "field 'clipsRecyclerView'", RecyclerView.class);
    // The shared subscreen done button serves as the delete button. It is stored both in the
    // fragment and here, so unbind can remove its listener.
    view = ViewFinder.findView(source, R.id.edit_subscreen_done_button, "field 'deleteButton' and method 'onClickDelete'");
    target.deleteButton = view;
    deleteButton = view;
    view.setOnClickListener(new DeleteButtonClickListener(this, target));
    // The cancel button has no fragment field; only the local reference is kept, so its listener
    // can be cleared.
    view = ViewFinder.findView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new CancelButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    DeleteClipsFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clipsRecyclerView = null;
    target.deleteButton = null;

    // The listeners are removed, so a tap arriving after unbind does not call into a fragment
    // whose view has been destroyed.
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
