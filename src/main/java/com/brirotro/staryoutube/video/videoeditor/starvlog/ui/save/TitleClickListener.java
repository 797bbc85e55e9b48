/*
 * Toggles a CollapsableListView on each click: it expands the list when the collapsed flag is set
 * and collapses it otherwise, and expand and collapse keep that flag current.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final CollapsableListView listView;

    TitleClickListener(CollapsableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (listView.collapsed) {
            listView.expand();
        }
        else {
            listView.collapse();
        }
    }
}
