/*
 * Maps a clicked list position to its transition type, reports it to the fragment's listener and
 * closes the picker.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.View;

import java.util.List;

import unnamed.ToolItemListener;
import unnamed.TransitionHelper;

class AdapterSelectListener implements ToolItemListener {

    final TransitionPickerFragment fragment;
    final List list;

    AdapterSelectListener(TransitionPickerFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onItemClick(View v, int position) {

        if(fragment.listener!=null)
        {
            // This is the same list the adapter shows, so positions match. With no fragment
            // listener set, the click is ignored and the picker stays open.
            TransitionHelper.TransitionType itemType = ((TransitionHelper.TransitionType)list.get(position));
            fragment.listener.onItemSelected(itemType);
            fragment.dismiss();
        }
    }
}
