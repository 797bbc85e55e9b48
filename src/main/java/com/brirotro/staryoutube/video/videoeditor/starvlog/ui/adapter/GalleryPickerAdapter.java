/*
 * Fills a gallery grid of import items. Each cell shows a thumbnail loaded with Glide and a
 * selection overlay. Video items also get an info bar with either a GIF label or a video icon and
 * the formatted duration. getView creates a holder of the cell's subviews once per inflated view
 * and keeps it in the view's tag. bindItem then refills that holder for whichever item the
 * recycled cell now shows.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.List;

import unnamed.ImportItem;
import unnamed.TimeFormatter;

public class GalleryPickerAdapter extends BaseAdapter {
    private Context context;
    private List<ImportItem> items;

    public GalleryPickerAdapter(Context context, List<ImportItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list reference only and sends no change notification, so callers refresh the view
     * themselves.
     */
    public void setItems(List<ImportItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the items themselves rather than from their positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImportItem item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_picker, parent, false);
            GalleryViewHolder vh = new GalleryViewHolder();
            vh.infoBar = convertView.findViewById(R.id.flGalleryVideoInfoBar);
            vh.gifLabel = convertView.findViewById(R.id.tvGalleryGIF);
            vh.videoIcon = convertView.findViewById(R.id.ivGalleryVideoIcon);
            vh.durationText = convertView.findViewById(R.id.tvGalleryVideoDuration);
            vh.thumbnail = convertView.findViewById(R.id.ivGalleryThumbnail);
            vh.selectedOverlay = convertView.findViewById(R.id.flGalleryItemSelected);
            convertView.setTag(vh);
        }
        // This is the holder stored when the view was first inflated, so the findViewById lookups
        // run once per view, not once per bind.
        GalleryViewHolder vh = (GalleryViewHolder) convertView.getTag();

        bindItem(vh, item, position);
        return convertView;
    }

    private void bindItem(GalleryViewHolder vh, final ImportItem item, int position) {
        vh.selectedOverlay.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The overlay, bar, label and icon visibilities are set on every bind because a recycled
        // cell keeps whatever the previous item left.
        if (item.getType() == ImportItem.ImportItemType.VIDEOS) {
            vh.infoBar.setVisibility(View.VISIBLE);
            // гифки могут быть помечены как видео
            if (item.getPath().toLowerCase().endsWith(".gif")) {
                vh.durationText.setText("");
                vh.gifLabel.setVisibility(View.VISIBLE);
                vh.videoIcon.setVisibility(View.GONE);
            } else {
                vh.gifLabel.setVisibility(View.GONE);
                vh.videoIcon.setVisibility(View.VISIBLE);
                vh.durationText.setText(TimeFormatter.formatDuration(item.getDuration()));
            }
        } else {
            // INVISIBLE rather than GONE hides the bar but keeps its space in the layout.
            vh.infoBar.setVisibility(View.INVISIBLE);
        }
        // The placeholder is shown at once, so a reused cell does not display the previous item's
        // picture while Glide loads the new one.
        vh.thumbnail.setImageResource(R.drawable.gallery_placeholder);
        loadThumbnail(vh, item);
    }

    private void loadThumbnail(final GalleryViewHolder vh, final ImportItem item) {
        com.bumptech.glide.Glide.with(context)
                .load(item.getUri())
                .placeholder(R.drawable.gallery_placeholder)
                .centerCrop().into(vh.thumbnail);
    }

    private static class GalleryViewHolder {
        View infoBar;
        TextView durationText;
        TextView gifLabel;
        ImageView videoIcon;
        ImageView thumbnail;
        View selectedOverlay;
    }
}
