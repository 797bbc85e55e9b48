/*
 * Encodes an eight-digit string as EAN-8 bars. encode accepts only the EAN_8 format and passes the
 * rest to the parent writer, which calls getBarcodeBits to get one boolean per module. No check
 * digit is computed or validated here.
 */
package unnamed;

import com.olatrump.zxing.WriterException;

import java.util.Map;

public final class Ean8Writer extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents,
                            com.olatrump.zxing.BarcodeFormat format,
                            int width,
                            int height,
                            Map<com.olatrump.zxing.EncodeHintType,?> hints)
            throws WriterException {
        if (format != com.olatrump.zxing.BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] getBarcodeBits(String contents) {
        int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // The array holds 67 modules: 3 for the start guard, 4 digits of 7 each, 5 for the middle
        // guard, 4 more digits of 7 and 3 for the end guard.
        boolean[] result = new boolean[67];

        int pos = 0;

        pos += PatternWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        for (int i = 0; i <= 3; i++) {
            // Each character must be a decimal digit, or parseInt throws NumberFormatException;
            // its value picks the digit's pattern.
            int digit = Integer.parseInt(contents.substring(i, i+1));
            pos += PatternWriter.appendPattern(result, pos, UpcEanPatterns.DIGIT_PATTERNS[digit], false);
        }

        pos += PatternWriter.appendPattern(result, pos, UpcEanPatterns.MIDDLE_PATTERN, false);

        for (int i = 4; i <= 7; i++) {
            int digit = Integer.parseInt(contents.substring(i, i+1));
            pos += PatternWriter.appendPattern(result, pos, UpcEanPatterns.DIGIT_PATTERNS[digit], true);
        }

        PatternWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        return result;
    }

}
