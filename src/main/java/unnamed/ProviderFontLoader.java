/*
 * Builds a Typeface from a font served by a content provider. The chosen font's URI is opened
 * read-only. When the descriptor resolves to a readable regular file, the typeface is loaded from
 * that path; otherwise the base class reads the bytes through a stream. An empty font array or an
 * IOException returns null, and the descriptor is closed before returning.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ProviderFontLoader extends TypefaceCompatBase {

    /** Resolves the descriptor to a regular file through /proc, or returns null. */
    private File getFile(ParcelFileDescriptor parcelFileDescriptor) {
        try {
            // The /proc/self/fd entry is a symbolic link to the opened file, so reading it gives
            // the file's path; any target that isn't a regular file fails the test below.
            String str = "/proc/self/fd/" + parcelFileDescriptor.getFd();
            str = Os.readlink(str);
            if (OsConstants.S_ISREG(Os.stat(str).st_mode)) {
                return new File(str);
            }
            return null;
        } catch (ErrnoException e) {
            return null;
        }
    }

    @Override
    public Typeface createTypeface(Context context, CancellationSignal cancellationSignal, FontLookup.FontInfo[] fonts, int i) {
        if (1 > fonts.length) {
            return null;
        }
        FontLookup.FontInfo selectFont = selectFont(fonts, i);
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor openFileDescriptor =
                     contentResolver.openFileDescriptor(selectFont.getUri(), "r", cancellationSignal)) {
            File file = getFile(openFileDescriptor);
            if (file == null || !file.canRead()) {
                try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                    return super.createFromStream(context, fileInputStream);
                }
            }
            return Typeface.createFromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

}
