package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds typefaces from provider fonts or font-family resources. The font data is copied into a
 * temp file and the typeface is loaded from that file.
 */
class TypefaceCompatBase {
    private interface FontEntry<T> {
        /**
         * Returns true if the font entry refers to an italic font
         */
        boolean isItalic(T entry);

        /**
         * Returns the weight value for the entry
         */
        int getWeight(T entry);
    }

    /**
     * Find the best matching entry from the provided list of font entries by using
     * the style value to match against the entries. The weight distance to the
     * requested weight (400 or 700) counts double, a mismatching italic flag adds one.
     * @param entries list of font entries to find the match
     * @param style value used to find the best match in the list.
     */
    private static <T> T findBestMatch(T[] entries, int style, FontEntry<T> accessor) {
        // The target weight is 400 for regular styles and 700 when BOLD is set.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        T bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < entries.length; ++i) {
            T entry = entries[i];
            int miscordWeight = Math.abs(accessor.getWeight(entry) - targetWeight);
            int miscordItalic = accessor.isItalic(entry) ==  targetItalic ? 0 : 1;
            // Weight distance counts double and an italic mismatch adds 1. For a bold italic
            // request, a 400 italic entry scores 600 and a 700 upright entry scores 1, so weight
            // wins.
            int score = miscordWeight * 2 + miscordItalic;
            // The strict comparison keeps the first entry on ties. An empty array returns null.
            if (bestMatch == null || bestScore > score) {
                bestMatch = entry;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    private static class FontInfoAccessor implements FontEntry<FontProvider.FontInfo> {
        @Override
        public boolean isItalic(FontProvider.FontInfo entry) {
            return entry.isItalic();
        }

        @Override
        public int getWeight(FontProvider.FontInfo entry) {
            return entry.getWeight();
        }
    }

    protected FontProvider.FontInfo selectFont(FontProvider.FontInfo[] fonts, int style) {
        return findBestMatch(fonts, style, new FontInfoAccessor());
    }

    // Copies the stream to a temporary file and loads the typeface from it.
    protected Typeface createFromStream(Context context, InputStream stream) {
        final File tmpFile = FontFiles.getTempFile(context);
        // Without a temp file there is nowhere to load from, so the result is null.
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FontFiles.copyStreamToFile(tmpFile, stream)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // The font could not be loaded from the file.
            return null;
        } finally {
            // The temp file is deleted on every path, whether or not the typeface loaded.
            tmpFile.delete();
        }
    }

    public Typeface createTypeface(Context context, CancellationSignal cancellationSignal,
            FontProvider.FontInfo[] fonts, int style) {
        // findBestMatch returns null for an empty array, so this guard keeps font non-null below.
        if (fonts.length < 1) {
            return null;
        }

        final FontProvider.FontInfo font = selectFont(fonts, style);
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver()
                    .openInputStream(font.getUri());
            return createFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            FontFiles.closeQuietly(inputStream);
        }
    }

    private static class EntryAccessor implements FontEntry<FontFamilyProvider.FamilyEntry> {
        @Override
        public boolean isItalic(FontFamilyProvider.FamilyEntry entry) {
            // An entry counts as italic only when its italic value equals the ITALIC constant.
            return entry.getItalic() == FontFamilyProvider.FamilyEntry.ITALIC;
        }

        @Override
        public int getWeight(FontFamilyProvider.FamilyEntry entry) {
            return entry.getWeight();
        }
    }

    private FontFamilyProvider.FamilyEntry selectFontFromFamily(FontFamilyProvider.FontFamily family, int style) {
        return findBestMatch(family.getEntries(), style, new EntryAccessor());
    }

    public Typeface createFromFamilyEntry(Context context, FontFamilyProvider.FontFamily family,
            Resources resources, int style) {
        final FontFamilyProvider.FamilyEntry entry = selectFontFromFamily(family, style);
        // Null when the family has no entries to match.
        if (entry == null) {
            return null;
        }

        return FontTypefaces.createFromEntry(context, resources, entry.getResourceId(),
                entry.getTtcIndex(), style);
    }

    // Copies the font resource to a temporary file and loads the typeface from it.
    public Typeface createFromResource(Context context, Resources resources, int id, String path,
            int style) {
        final File tmpFile = FontFiles.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FontFiles.copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // The font could not be loaded from the file.
            return null;
        } finally {
            tmpFile.delete();
        }
    }
}
