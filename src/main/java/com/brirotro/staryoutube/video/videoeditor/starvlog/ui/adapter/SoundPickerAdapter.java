/*
 * Backs an expandable list of sounds, where each group is either a playable leaf or holds child
 * items, and adds fast-scroll sections by first letter. The constructor builds the section titles
 * and their start positions once from the group names. getPositionForSection and
 * getSectionForPosition then read them. setSelectedId marks one id, and both bind methods compare
 * it against groups and children alike to colour the text and show the play icon.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Logger;
import unnamed.SoundItem;

public class SoundPickerAdapter extends BaseExpandableListAdapter implements SectionIndexer {
    private List<SoundItem> groups;
    private final int highlightColor;
    /**
     * Maps a group position to the letter whose section starts there. Keys are added in ascending
     * order.
     */
    private SparseArray<String> sectionStarts = new SparseArray<>();
    private String[] sectionTitles;
    /**
     * Starts at -1, so no row shows as selected unless an item's id is -1.
     */
    private int selectedId = -1;

    public SoundPickerAdapter(final Context context, final List<SoundItem> soundItems) {
        super();
        this.groups = soundItems;
        this.highlightColor = ContextCompat.getColor(context, R.color.color_primary);
        final List<String> sections = new ArrayList<>();
        String lastSection = "";
        int index = 0;
        // A new section starts wherever the uppercased first letter differs from the previous
        // group's. For example, Apple, avocado, Beat give starts {0: A, 2: B} and titles [A, B].
        // Only neighbouring groups merge, so the list must be sorted by initial for each letter to
        // appear once.
        for (final SoundItem s : soundItems) {
            try {
                final String upperCase = s.getName().substring(0, 1)
                        .toUpperCase(Locale.US);
                if (!upperCase.equals(lastSection)) {
                    this.sectionStarts.put(index, upperCase);
                    sections.add(upperCase);
                    lastSection = upperCase;
                }
            } catch (final IndexOutOfBoundsException e) {
                Logger.error(e);
            }
            index++;
        }
        this.sectionTitles = new String[sections.size()];
        sections.toArray(this.sectionTitles);
    }

    private void bindChildView(final View convertView, final SoundItem soundItem) {
        // The row's tag holds the item id, while its TextView's tag holds the original colours
        // used by showSelection.
        convertView.setTag(soundItem.getId());
        final boolean selected = (this.selectedId == soundItem.getId());
        final TextView textView = convertView.findViewById(R.id.textChild);
        textView.setText(soundItem.getName());
        showSelection(textView, selected);

        convertView.findViewById(R.id.ivSoundPlay).setVisibility(
                selected ? View.VISIBLE : View.GONE
        );
    }

    /**
     * A selected row's text takes the highlight colour, any other the colour its layout gives,
     * which is kept in the view's tag on the first bind so that a recycled row gets it back.
     */
    private void showSelection(TextView textView, boolean selected) {
        if (textView.getTag() == null) {
            textView.setTag(textView.getTextColors());
        }
        final int textColor;
        if (selected) {
            textColor = this.highlightColor;
        } else {
            textColor = ((ColorStateList) textView.getTag()).getDefaultColor();
        }
        textView.setTextColor(textColor);
    }

    private void bindGroupView(final View convertView, final SoundItem soundItem) {
        convertView.setTag(soundItem.getId());
        final boolean selected = (this.selectedId == soundItem.getId());
        final TextView textView = convertView.findViewById(R.id.textGroup);
        textView.setText(soundItem.getName());
        showSelection(textView, selected);
        final View expandIcon = convertView.findViewById(R.id.ivExpandIcon);
        final ImageView playIcon = convertView.findViewById(R.id.ivSoundPlay);
        // Groups with children show bold text and the expand icon; leaves show normal text and the
        // play icon only when selected. Every branch sets the typeface and both icons because a
        // recycled row may have shown the other kind.
        if (!soundItem.isLeaf()) {
            textView.setTypeface(null, Typeface.BOLD);
            playIcon.setVisibility(View.GONE);
            expandIcon.setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
            expandIcon.setVisibility(View.GONE);
            playIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectedId(final int id) {
        this.selectedId = id;
        // Rebinds the visible rows so the old selection loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return this.groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids are unique only within their group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        final SoundItem child = this.groups.get(groupPosition).getChildren().get(childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sound_picker_child,
                    parent, false);
        }
        bindChildView(convertView, child);
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return this.groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        final SoundItem group = this.groups.get(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sound_picker_group,
                    parent, false);
        }
        bindGroupView(convertView, group);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public int getPositionForSection(final int sectionIndex) {
        // SparseArray keeps its keys sorted, so the i-th key is where the i-th section begins.
        // With the example above, section 1 maps to position 2.
        return this.sectionStarts.keyAt(sectionIndex);
    }

    @Override
    public int getSectionForPosition(final int position) {
        try {
            // The position counts groups, as in the constructor, and the letter is found by a
            // linear scan over the titles.
            final String upperCase = this.groups.get(position).getName().substring(0, 1).
                    toUpperCase(Locale.US);
            int i = 0;
            while (i < this.sectionTitles.length) {
                if (upperCase.equals(this.sectionTitles[i])) {
                    return i;
                }
                i++;
            }
        } catch (final IndexOutOfBoundsException e) {
            Logger.error(e);
        }
        // Reached for a letter not among the titles or for an empty name, which puts the position
        // in the first section.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // The array itself is returned, not a copy.
        return this.sectionTitles;
    }
}
