/*
 * Fills a transition list item holder's three view fields from the inflated item layout and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor creates this class, finding
 * it by its name.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TransitionPickerAdapter$TransitionPickerViewHolder_ViewBinding implements Unbinder {
    private TransitionPickerAdapter.TransitionPickerViewHolder target;

    public TransitionPickerAdapter$TransitionPickerViewHolder_ViewBinding(TransitionPickerAdapter.TransitionPickerViewHolder target, View view) {
        this.target = target;
        // These are required lookups, so the item layout, image and text views must all exist in
        // the layout. The last two are also fetched as ImageView and TextView.
        target.itemLayout = ViewFinder.findRequiredView(view, R.id.transition_picker_item_layout, "field \'itemLayout\'");
        target.itemImageView = ViewFinder.findRequiredViewAsType(view, R.id.transition_picker_item_image_view, "field \'itemImageView\'", ImageView.class);
        target.itemTextView = ViewFinder.findRequiredViewAsType(view, R.id.transition_picker_item_text_view, "field \'itemTextView\'", TextView.class);
    }

    @Override
    public void unbind() {
        TransitionPickerAdapter.TransitionPickerViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.itemLayout = null;
            target.itemImageView = null;
            target.itemTextView = null;
        }
    }
}
