/*
 * Shows toolbar items as horizontal pages, each page holding a fixed number of columns. setItems
 * computes the page count that the recycler view uses as its item count. Each page view is a
 * ConstraintLayout built in code with one inflated item container per column, chained side by
 * side. Binding a page fills each column from the flat item list, and a per-column
 * ItemClickListener maps clicks back to the flat index. setItems and setItemWidth must run before
 * pages are created, since both values are read there.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaUtils;
import unnamed.ToolItemListener;
import unnamed.ToolbarItem;

public class ToolItemAdapter extends RecyclerView.Adapter<ToolItemAdapter.ToolItemViewHolder> {

    private boolean showBadge;

    private int currentPage = 0;
    private int pageCount;
    /**
     * Page width in pixels, read when each page layout is built; changing it later doesn't resize
     * pages already created.
     */
    private int itemWidth;

    /**
     * Receives flat item indexes from ItemClickListener, which reads this field directly.
     */
    ToolItemListener clickListener;
    /**
     * Item slots per page; setItems divides by it and createPageLayout chains the first slot to a
     * second one, so it must be at least 2.
     */
    final int columns;
    /**
     * Holders keep the list reference they were created with, so replacing the list later doesn't
     * reach them.
     */
    List<ToolbarItem> items;

    public ToolItemAdapter(ToolItemListener callback, int columns) {
        this.clickListener = callback;
        this.columns = columns;
    }

    public void setCurrentPage(int index) {
        this.currentPage = index;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void onBindViewHolder(ToolItemViewHolder holder, int position) {
        // Each adapter position is a page index, not an item index.
        holder.bindPage(position, showBadge);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public void setItems(List<ToolbarItem> items) {
        this.items = items;
        // Ceiling division: 10 items in 4 columns gives 2 full pages plus 1 for the remaining 2
        // items, so 3 pages; an empty list gives 0 pages.
        this.pageCount = items.size() / columns + (items.size() % columns == 0 ? 0 : 1);
    }

    @Override
    public ToolItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageLayout(parent);
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    private ToolItemViewHolder createPageLayout(ViewGroup viewGroup) {
        // create page container
        ConstraintLayout pageLayout = new ConstraintLayout(viewGroup.getContext());
        // Page height fills the parent, and equal 3 dp start and end margins surround each page.
        ViewGroup.MarginLayoutParams pageParams = new ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pageParams.setMarginStart(MediaUtils.dpToPx(3.0F));
        pageParams.setMarginEnd(pageParams.getMarginStart());
        pageLayout.setLayoutParams(pageParams);
        pageLayout.setPadding(0, MediaUtils.dpToPx(4.0F), 0, 0);

        // setup page item collections
        final List<View> itemViews = new ArrayList<>(columns);
        final List<ImageView> itemImageViews = new ArrayList<>(columns);
        final List<TextView> itemTextViews = new ArrayList<>(columns);
        final List<View> itemProViews = new ArrayList<>(columns);

        LayoutInflater inflater = LayoutInflater.from(pageLayout.getContext());
        // bw is the pixel width of each item container; a height of 0 lets the top and bottom
        // constraints size it.
        int bw = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.edit_video_toolbar_icon_width);

        // initialize child views
        for (int i = 0; i < columns; i++) {

            ConstraintLayout itemContainer = (ConstraintLayout) inflater.inflate(R.layout.adapter_edit_video_item, pageLayout,
                    false);

            // A generated id is needed because ConstraintSet refers to views by id.
            itemContainer.setId(View.generateViewId());
            itemContainer.setLayoutParams(new ConstraintLayout.LayoutParams(
                    bw, 0));

            pageLayout.addView(itemContainer);

            itemViews.add(itemContainer);
            // Child views are looked up once here and kept by the holder, so binding doesn't
            // search again.
            itemImageViews.add((ImageView) itemContainer.findViewById(R.id.edit_item_image_view));
            itemTextViews.add((TextView) itemContainer.findViewById(R.id.edit_item_text_view));
            itemProViews.add(itemContainer.findViewById(R.id.edit_item_pro_label_view));
        }

        // add constraints to the children
        ConstraintSet set = new ConstraintSet();
        // The set is cloned after all containers are added so it covers every child.
        set.clone(pageLayout);

        for (int index = 0; index < columns; index += 1) {
            int currentId = itemViews.get(index).getId();

            set.connect(currentId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(currentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            // Containers form a horizontal chain: the first is tied to the parent start, the last
            // to the parent end, and each middle one to both neighbours; with 3 columns A, B, C, B
            // sits between A and C.
            if (index == 0) {
                set.connect(currentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(currentId, ConstraintSet.END, itemViews.get(index + 1).getId(), ConstraintSet.START);
            } else if (index == columns - 1) {
                set.connect(currentId, ConstraintSet.START, itemViews.get(index - 1).getId(), ConstraintSet.END);
                set.connect(currentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            } else {
                set.connect(currentId, ConstraintSet.START, itemViews.get(index - 1).getId(), ConstraintSet.END);
                set.connect(currentId, ConstraintSet.END, itemViews.get(index + 1).getId(), ConstraintSet.START);
            }
        }
        set.applyTo(pageLayout);

        // Each click listener reads the holder's adapter position at click time, so the holder is
        // created before the listeners.
        ToolItemViewHolder holder = new ToolItemViewHolder(pageLayout, columns, items, itemViews,
                itemImageViews, itemTextViews, itemProViews);

        // add click listeners
        for (int index = 0; index < columns; index += 1) {
            itemViews.get(index).setOnClickListener(new ItemClickListener(this, holder, index));
        }

        return holder;
    }

    /**
     * Holds one page view and per-column lists of its child views, all indexed by column.
     */
    public static class ToolItemViewHolder extends RecyclerView.ViewHolder {

        private final int columns;

        private List<ToolbarItem> items;
        private List<View> itemViews;

        private List<ImageView> imageViews;
        private List<TextView> labelViews;
        private List<View> proLabelViews;

        public ToolItemViewHolder(ViewGroup itemView, int columns, List<ToolbarItem> items, List<View> itemViews,
                                  List<ImageView> imageViews, List<TextView> labelViews, List<View> proLabelViews) {
            super(itemView);

            this.columns = columns;
            this.items = items;
            this.itemViews = itemViews;

            this.imageViews = imageViews;
            this.labelViews = labelViews;
            this.proLabelViews = proLabelViews;
        }

        /**
         * Fills column i with item pageIndex * columns + i, e.g. page 1 with 4 columns shows items
         * 4 to 7; slots past the end of the list are cleared but stay in place, and their clicks
         * fail ItemClickListener's range check.
         */
        public void bindPage(int pageIndex, boolean showBadge) {
            View v = this.itemView;
            for (int i = 0; i < columns; i += 1){

                int actualIndex = pageIndex * columns + i;

                if (actualIndex < items.size()) {
                    ToolbarItem item = items.get(actualIndex);

                    ImageView imageView = imageViews.get(i);
                    imageView.setImageResource(item.getIconResId());
                    // Disabled items stay visible at 30% opacity; only the image view is disabled,
                    // the container keeps its click listener.
                    imageView.setEnabled(item.isEnabled());
                    imageView.setAlpha(item.isEnabled() ? 1.0f : 0.3f);

                    TextView textView = labelViews.get(i);
                    textView.setText(item.getTitle());
                    textView.setAlpha(item.isEnabled() ? 1.0f : 0.3f);

                    View proView = proLabelViews.get(i);
                    // INVISIBLE keeps the pro label's space in the layout.
                    proView.setVisibility(item.isPro() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    // Clearing image and text removes content left from an earlier binding of a
                    // recycled page.
                    imageViews.get(i).setImageBitmap(null);
                    labelViews.get(i).setText(null);

                    View proView = proLabelViews.get(i);
                    proView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
