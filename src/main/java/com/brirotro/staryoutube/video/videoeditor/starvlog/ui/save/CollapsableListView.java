/*
 * A vertical view with a tappable title row that shows or hides a list of string options, marks
 * one option as selected and reports each selection to a listener. initView inflates the title
 * layout and starts collapsed. setItems builds one row per string and selects row 0. Tapping a row
 * selects it, updates the check marks and summary text, collapses the list and calls the listener.
 * A row can be disabled, after which it shows its alternate title and refuses selection. setItems
 * must come before any selection call, because items stays null until then.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.ArrayList;
import java.util.List;

public class CollapsableListView extends LinearLayout {
    private List<ListItem> items;
    private TextView titleView;
    private LinearLayout itemsContainer;
    private TextView selectedOptionView;
    private ImageView selectionMark;
    private LayoutInflater inflater;
    /**
     * TitleClickListener reads this flag to decide which way to toggle; expand and collapse set
     * it.
     */
    boolean collapsed = true;
    /**
     * Stays -1 until a selection succeeds; after that it holds the index of the checked row.
     */
    private int selectedPosition=-1;
    private ImageView labelMark;
    private boolean selectionEnabled=true;
    private OnItemSelectedListener itemSelectedListener;

    public CollapsableListView(Context context) {
        super(context);
        initView(context, null);
    }

    public CollapsableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CollapsableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);

        // With attachToRoot true, inflate returns this view itself. The lookups therefore search
        // the whole control, and the click listener set below lands on the whole control, so a
        // caller's later setOnClickListener replaces the expand/collapse toggle.
        View titleLayout = inflater.inflate(R.layout.view_collapsable_list_title, this, true);
        titleView = titleLayout.findViewById(R.id.collpsable_title_title);
        selectionMark = titleLayout.findViewById(R.id.collpsable_title_selection_mark);
        labelMark = titleLayout.findViewById(R.id.collpsable_title_label_mark);
        selectedOptionView = titleLayout.findViewById(R.id.collpsable_title_selected_option);
        itemsContainer = titleLayout.findViewById(R.id.collpsable_title_items_container);

        titleLayout.setOnClickListener(new TitleClickListener(this));
        // Runs after the lookups because it touches itemsContainer and selectionMark; the list
        // starts hidden with the mark at 90 degrees.
        collapse();

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CollapsableListView);
            // Index 0 is the first attribute of the CollapsableListView styleable; a missing value
            // leaves the title empty rather than null.
            String title = attributes.getString(0);
            attributes.recycle();
            if (title == null) {
                title = "";
            }
            titleView.setText(title);
        }
    }

    /**
     * Replaces all rows, then selects row 0, which throws for an empty list and notifies any
     * listener already set.
     */
    public void setItems(List<String> items) {
        populateItems(items);
        setSelectedItemPosition(0);
    }

    private void populateItems(List<String> options) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        itemsContainer.removeAllViews();
        items = new ArrayList<>();
        for (String s : options) {
            // attachToRoot is false so each row can be filled in before addView places it.
            View itemView = inflater.inflate(R.layout.view_collapsable_list_item, itemsContainer, false);
            ListItem listItem = new ListItem();
            listItem.view = itemView;
            listItem.enabledTitle = itemView.findViewById(R.id.collapsable_item_title_enabled);
            listItem.disabledTitle = itemView.findViewById(R.id.collapsable_item_title_disabled);
            listItem.checkMark = itemView.findViewById(R.id.collapsable_item_check);
            listItem.value = s;
            // Read before the add, so row n gets position n, matching its index in items and the
            // index selectItem receives.
            listItem.position=items.size();

            listItem.enabledTitle.setText(s);
            listItem.disabledTitle.setText(s);
            itemView.setOnClickListener(new ItemClickListener(listItem));
            items.add(listItem);

            itemsContainer.addView(itemView);
        }
    }

    final void expand() {
        collapsed = false;
        itemsContainer.setVisibility(VISIBLE);
        // 270 turns the mark for the open state; collapse turns it back to 90.
        selectionMark.setRotation(270);
    }

    final void collapse() {
        collapsed = true;
        itemsContainer.setVisibility(GONE);
        selectionMark.setRotation(90);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setSelectedItemPosition(int selectedPosition) {
        selectItem(selectedPosition);
    }

    /**
     * Refuses a disabled row: it returns false, leaves the previous selection, marks and text as
     * they were, and skips the listener. Otherwise it records the index, refreshes the marks and
     * summary, collapses and notifies. An index outside the list throws.
     */
    private boolean selectItem(int selectedPosition) {
        if (!items.get(selectedPosition).enabled) {
            return false;
        }
        this.selectedPosition = selectedPosition;
        updateItemChecks(selectedPosition);
        updateSelectedText(selectedPosition);
        collapse();

        if (this.itemSelectedListener != null) {
            // The selected row's value is passed along with its position.
            this.itemSelectedListener.onItemSelected(selectedPosition, items.get(selectedPosition).value);
        }
        return true;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    private void updateItemChecks(int selectedPosition) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (selectedPosition == i) {
                item.checkMark.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned across
                // rows.
                item.checkMark.setVisibility(INVISIBLE);
            }
        }
    }

    private void updateSelectedText(int selectedPosition) {
        selectedOptionView.setText(items.get(selectedPosition).value);
    }

    /**
     * Disables the row rather than clearing the selection: the row switches to its disabled title
     * and later taps on it are refused, while selectedPosition is left unchanged.
     */
    public void deselectItem(int position) {
        setItemEnabled(position, false);
    }

    private void setItemEnabled(int position, boolean enabled) {
        // Out-of-range positions, and calls before setItems, are ignored.
        if (items != null && position >= 0 && position < items.size()) {
            ListItem item = items.get(position);
            item.enabled = enabled;
            item.enabledTitle.setVisibility(enabled ? View.VISIBLE : View.GONE);
            item.disabledTitle.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    public void hideSelectionMark() {
        selectionEnabled = false;
        selectionMark.setVisibility(View.INVISIBLE);
    }

    public void showLabelOnly() {
        hideSelectionMark();
        selectedOptionView.setVisibility(View.INVISIBLE);
        // GONE after hideSelectionMark's INVISIBLE also frees the mark's space, and the label mark
        // shows in its place.
        selectionMark.setVisibility(View.GONE);
        labelMark.setVisibility(View.VISIBLE);
    }

    private class ListItem {
        private View view;
        private TextView enabledTitle;
        private TextView disabledTitle;
        private ImageView checkMark;
        private String value;
        private int position;
        private boolean enabled=true;
    }

    private class ItemClickListener implements OnClickListener {
        private ListItem item;

        public ItemClickListener(ListItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int itemPosition = item.position;
            if (!selectItem(itemPosition)) {
                return;
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String value);
    }
}
