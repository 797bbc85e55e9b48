/*
 * Binds the four row views of an edit item holder from a source view by resource id, and later
 * unbinds them. The constructor stores the holder and looks up each view as required, asking for
 * ImageView and TextView for two of them. unbind clears the fields and may run only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class EditItemsAdapter$EditItemViewHolder_ViewBinding implements Unbinder {
    private EditItemsAdapter$EditItemViewHolder target;

    public EditItemsAdapter$EditItemViewHolder_ViewBinding(EditItemsAdapter$EditItemViewHolder target, View source) {
        this.target = target;

        target.editItemLayout = ViewFinder.findRequiredView(source, R.id.edit_item_layout, "field 'editItemLayout'");
        target.editItemImageView = ViewFinder.findRequiredViewAsType(source, R.id.edit_item_image_view, "field 'editItemImageView'", ImageView.class);
        target.editItemTextView = ViewFinder.findRequiredViewAsType(source, R.id.edit_item_text_view, "field 'editItemTextView'", TextView.class);
        target.editItemProLabelView = ViewFinder.findRequiredView(source, R.id.edit_item_pro_label_view, "field 'editItemProLabelView'");
    }

    @Override
    public void unbind() {
        EditItemsAdapter$EditItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding must be paired
        // with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editItemLayout = null;
        target.editItemImageView = null;
        target.editItemTextView = null;
        target.editItemProLabelView = null;

    }
}
