/*
 * Holder for one row of the edit items list; its four view fields are set and cleared by the
 * matching binding class, not by this class.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EditItemsAdapter$EditItemViewHolder extends RecyclerView.ViewHolder {
    View editItemLayout;
    ImageView editItemImageView;
    TextView editItemTextView;
    View editItemProLabelView;

    protected EditItemsAdapter$EditItemViewHolder() {
        super(null);
    }
}
