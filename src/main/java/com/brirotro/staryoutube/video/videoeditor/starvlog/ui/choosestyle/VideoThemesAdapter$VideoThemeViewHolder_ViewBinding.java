/*
 * Fills a VideoThemeViewHolder's four view fields from the inflated row by resource id, and clears
 * them on unbind. It uses the same ids as the filter row binding, apart from the strength text,
 * which the theme holder has no field for. The constructor assigns every field at once, so the
 * views are ready when construction returns.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VideoThemesAdapter$VideoThemeViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private VideoThemesAdapter.VideoThemeViewHolder target;

    public VideoThemesAdapter$VideoThemeViewHolder_ViewBinding(VideoThemesAdapter.VideoThemeViewHolder target, View source) {
        this.target = target;

        target.itemIconImageView = ViewFinder.findRequiredViewAsType(source, R.id.filter_item_icon_image_view, "field 'itemIconImageView'", ImageView.class);
        target.itemOutlineImageView = ViewFinder.findRequiredViewAsType(source, R.id.filter_item_outline_image_view, "field 'itemOutlineImageView'", ImageView.class);
        target.itemNameTextView = ViewFinder.findRequiredViewAsType(source, R.id.filter_item_title_text_view, "field 'itemNameTextView'", TextView.class);
        target.itemProLabelView = ViewFinder.findRequiredView(source, R.id.filter_item_pro_label_view, "field 'itemProLabelView'");
    }

    @Override
    public void unbind() {
        VideoThemesAdapter.VideoThemeViewHolder target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind reaches the check above.
        this.target = null;

        // Nulling the fields removes the holder's references to the row's views.
        target.itemIconImageView = null;
        target.itemOutlineImageView = null;
        target.itemNameTextView = null;
        target.itemProLabelView = null;
    }
}
