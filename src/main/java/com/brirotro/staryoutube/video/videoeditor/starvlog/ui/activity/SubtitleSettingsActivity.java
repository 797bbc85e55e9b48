/*
 * Editor for one subtitle's text, colour and font. onCreate loads the subtitle row named by the
 * intent's id, builds the horizontal colour and font pickers, starts watching for the keyboard and
 * fills the text field from the stored data. Picks from the two lists change the shared
 * subtitleData and the preview in the field. Done saves the text through saveText, which writes
 * the row and finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED and writes nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.FontsAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.TextColorsAdapter;

import unnamed.FontManager;
import unnamed.Logger;
import unnamed.TextColorProvider;

public class SubtitleSettingsActivity extends AppBaseActivity {
    EditText mSubtitleEditText;
    View mImageViewClearFieldTitle;
    RecyclerView mFontsRecyclerView;
    RecyclerView mColorsRecyclerView;
    View mRootView;

    /**
     * These three are shared with the picker and keyboard listeners, which read the fields
     * directly.
     */
    FontManager fontManager;
    /**
     * Null when the intent has no id or the query throws; the pickers, Done and onCreate's filling
     * all check it first.
     */
    SubtitleData subtitleData;
    TextColorProvider textColors;

    /**
     * The root's parameters are captured once here and changed in place by the listener on each
     * layout pass.
     */
    private void observeKeyboard() {
        final FrameLayout.LayoutParams mRootViewLayoutParams =
                (FrameLayout.LayoutParams) mRootView.getLayoutParams();

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, mRootViewLayoutParams));
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        return false;
    }

    private void setupRecyclerViews() {
        mColorsRecyclerView.setHasFixedSize(true);
        // Each picker gets its own horizontal manager, since one layout manager serves one
        // RecyclerView.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mColorsRecyclerView.setLayoutManager(layoutManager);
        TextColorsAdapter adapter = new TextColorsAdapter(textColors, new TextColorSelectListener(this));
        mColorsRecyclerView.setAdapter(adapter);

        mFontsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManagerAccent =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFontsRecyclerView.setLayoutManager(layoutManagerAccent);
        final FontsAdapter fontsAdapter = new FontsAdapter(fontManager.getFonts(), new FontSelectListener(this));
        mFontsRecyclerView.setAdapter(fontsAdapter);
    }

    private SubtitleData loadSubtitle() {
        // Id 0, also the default for an absent extra, means no row; a thrown query is logged and
        // treated the same, returning null.
        int subtitleId = getIntent().getIntExtra("subtitle_id", 0);
        if (subtitleId != 0) {
            try {
                return getDatabaseHelper().textDao().queryForId(subtitleId);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        return null;
    }

    /**
     * A stored white is shown as black in the field; the stored colour itself stays white.
     */
    final void updateTextColor() {
        int color = subtitleData.getColor();

        if (color == Color.WHITE) {
            color = Color.BLACK;
        }
        mSubtitleEditText.setTextColor(color);
    }

    /**
     * The text, colour and font are written to the subtitle's row, then returned. An empty
     * subtitle still returns RESULT_OK, but without extras. The caller has to read
     * missing extras as an empty subtitle.
     */
    private void finishWithResult() {
        // A failed write is only logged; the result is still returned from the values held in
        // memory.
        try {
            subtitleData.update();
        } catch (Exception e) {
            Logger.logException(e);
        }
        Intent intent = new Intent();

        if (!subtitleData.isEmpty()) {
            intent.putExtra("videoshop_subtitle_text", subtitleData.getText());
            intent.putExtra("videoshop_subtitle_color", subtitleData.getColor());
            intent.putExtra("videoshop_subtitle_font", subtitleData.getFont());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Colour and font picks already made in memory are not written to the row here.
     */
    public void onClickCancelButton(View v) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void onClickDoneButton(View v) {
        // With no loaded subtitle Done does nothing and the screen stays open.
        if (subtitleData != null) {
            saveText(mSubtitleEditText.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtitle_settings);
        ButterKnife.bind(this);


        subtitleData = loadSubtitle();
        textColors = new TextColorProvider(this);
        fontManager = FontManager.create(this);


        setupRecyclerViews();
        observeKeyboard();

        mSubtitleEditText.setHint(R.string.subtitle_dialog_hint);
        // Opaque grey given as an ARGB int.
        mSubtitleEditText.setHintTextColor(0xff888888);

        mSubtitleEditText.setOnEditorActionListener(new SubtitleEditorActionListener(this));
        mImageViewClearFieldTitle.setOnClickListener(new SubtitleClearClickListener(this));

        if (subtitleData != null) {
            if (!subtitleData.isEmpty()) {
                mSubtitleEditText.setText(subtitleData.getText());
            }

            updateTextColor();
            mSubtitleEditText.setTypeface(fontManager.getTypeface(subtitleData.getFont()));
        }

        mSubtitleEditText.requestFocus();
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to length 0, so the row is marked empty and
     * its earlier text is kept but not returned. Both branches finish the screen; the result is
     * true only when text was stored.
     */
    private boolean saveText(String text) {
        if (text.trim().length() > 0) {
            subtitleData.setText(text);
            subtitleData.setEmpty(false);

            finishWithResult();

            return true;
        } else {
            subtitleData.setEmpty(true);

            finishWithResult();

            return false;
        }
    }

    /**
     * The keyboard's action key saves like Done.
     */
    static boolean applySubtitleText(SubtitleSettingsActivity activity, String text) {
        return activity.saveText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
