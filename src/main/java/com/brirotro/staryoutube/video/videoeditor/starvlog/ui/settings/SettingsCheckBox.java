/*
 * A labelled check item: a text label with a checkmark image at its end side. The label is drawn
 * in the primary color when checked and in the unchecked color otherwise. The constructor reads
 * the label, text size and color from XML attributes, builds the two child views, then applies
 * those values. Clicks only ever check the box; unchecking happens only through setChecked, which
 * is how the settings screen makes three boxes behave as a single choice.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.FontLoader;
import unnamed.MediaUtils;

public class SettingsCheckBox extends FrameLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Checkable view, boolean isChecked);
    }

    private boolean checked;

    private OnCheckedChangeListener checkedChangeListener;

    /**
     * Resolved once in the constructor from the primary color. uncheckedColor starts white and is
     * replaced only when a label color resource is given.
     */
    private final int checkedColor;
    private int uncheckedColor = Color.WHITE;

    private ImageView checkView;

    private TextView labelView;

    public SettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // checkedColor is final and is set before readAttributes, which builds the views that
        // later use it.
        checkedColor = ContextCompat.getColor(context, R.color.color_primary);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        String label = null;
        int labelTextSize = 0;
        // -1 marks an absent color resource and 0 an absent size, so these defaults keep the
        // label's own text size and the white unchecked color.
        int labelColorResId = -1;

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingsCheckBox,
                0, 0);

        try {
            // These indices must match the order of R.styleable.SettingsCheckBox.
            label = a.getString(1);
            labelTextSize = a.getDimensionPixelSize(3, 0);
            labelColorResId = a.getResourceId(2, -1);
        } finally {
            // The TypedArray is recycled in finally, even if reading an attribute throws.
            a.recycle();
        }

        // The views must exist before the label text, size, color and typeface can be applied
        // below.
        buildViews();

        labelView.setText(label);

        if (labelTextSize != 0) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }

        if (labelColorResId != -1) {
            uncheckedColor = ContextCompat.getColor(getContext(), labelColorResId);
            labelView.setTextColor(uncheckedColor);
        }

        String typefaceName = getContext().getString(R.string.typeface_light);
        labelView.setTypeface(FontLoader.getTypeface(getContext(), typefaceName));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        /* should be called before {@code super.performClick()} */
        toggle();

        // toggle runs first, so any click listener already sees the new checked state.
        final boolean handled = super.performClick();
        if (!handled) {
            /* View only makes a sound effect if the onClickListener was
               called, so we'll need to make one here instead. */
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Every call updates both views and notifies the listener, even when the state does not
        // change.
        labelView.setTextColor(checked ? checkedColor : uncheckedColor);
        checkView.setVisibility(checked ? VISIBLE : INVISIBLE);

        if (checkedChangeListener != null)
            checkedChangeListener.onCheckedChanged(this, checked);
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Only an unchecked box changes. Toggling a checked box does nothing, so a click never
        // clears it.
        if (!checked) {
            setChecked(!checked);
        }
    }

    private void buildViews() {

        // Makes the frame clickable so that taps reach performClick.
        setClickable(true);

        labelView = new TextView(getContext());
        LayoutParams labelViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        labelView.setLayoutParams(labelViewLP);
        labelView.setGravity(Gravity.CENTER);

        checkView = new ImageView(getContext());
        LayoutParams checkViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        checkView.setLayoutParams(checkViewLP);
        checkView.setImageResource(R.drawable.settings_checkmark);
        MediaUtils.dpToPx(4.0F);
        // INVISIBLE rather than GONE keeps the checkmark's space, so the layout does not shift
        // when the box is checked.
        checkView.setVisibility(INVISIBLE);

        addView(labelView);
        addView(checkView);
    }
}
