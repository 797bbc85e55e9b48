/*
 * Button that swaps its typeface for one returned by FontLoader. Both constructors call
 * applyTypeface after the superclass has processed the XML attributes, so the font is set once at
 * inflation.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.StyleableAttrs;

import unnamed.FontLoader;

public class GeneralButton extends AppCompatButton {


	public GeneralButton(final Context context,
			final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(attrs);
		
	}
	
	private void applyTypeface(final AttributeSet attrs) {

		// The typeface_bold string resource is the fallback asset name, used when the attribute
		// set supplies no override.
		String typefaceAsset = getContext().getString(R.string.typeface_bold);

		// getIndexCount and getIndex visit only attributes present in the XML, so when no override
		// is given the fallback stays.
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.TextAppearance);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int index = a.getIndex(i);
			switch (index) {
				// attribute 12 overrides the default typeface
				case 12:
					typefaceAsset = a.getString(index);
					break;
			}
		}
		// The TypedArray is recycled after its last read, because the needed value already lives
		// in typefaceAsset.
		a.recycle();

		final Typeface typeface = FontLoader.getTypeface(getContext(), typefaceAsset);
		setTypeface(typeface);
	}
	
	public GeneralButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(attrs);
		
	}

}
