/*
 * Fills a toolbar row holder's title, switch and drag-handle fields from its row view, and clears
 * them on unbind. A second unbind throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

/**
 * Handle SettingsToolbarViewHolder ButterKnife bindings
 *
 */
public class SettingsToolbarAdapter$SettingsToolbarViewHolder_ViewBinding implements Unbinder {

    private SettingsToolbarAdapter.SettingsToolbarViewHolder target;

    public SettingsToolbarAdapter$SettingsToolbarViewHolder_ViewBinding(SettingsToolbarAdapter.SettingsToolbarViewHolder target, View source) {
        this.target = target;

        // Each lookup is the required variant; the title and switch lookups also name their
        // expected class.
        target.titleTextView = ViewFinder.findRequiredViewAsType(source, R.id.settings_toolbar_item_title, "field 'titleTextView'", TextView.class);
        target.switchButton = ViewFinder.findRequiredViewAsType(source, R.id.settings_toolbar_item_switch, "field 'switchButton'", CompoundButton.class);
        target.dragHandleView = ViewFinder.findRequiredView(source, R.id.settings_toolbar_item_drag_handle_view, "field 'dragHandleView'");
    }

    @Override
    public void unbind() {
        SettingsToolbarAdapter.SettingsToolbarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The field is set to null before the holder's fields are cleared, so a repeat call hits
        // the check above.
        this.target = null;

        target.titleTextView = null;
        target.switchButton = null;
        target.dragHandleView = null;
    }
}
