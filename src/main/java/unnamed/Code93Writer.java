/*
 * Builds the module pattern for a CODE_93 barcode. The pattern is a start symbol, one 9-module
 * symbol per input character, two check symbols and a stop symbol, then one closing bar.
 * toIntArray turns each symbol's entry from Code93Patterns into bits, and appendPattern copies
 * those bits into the result. computeChecksum supplies both check symbols, and the second one is
 * computed over the text plus the first.
 */
package unnamed;

import com.olatrump.zxing.BarcodeFormat;
import com.olatrump.zxing.EncodeHintType;
import com.olatrump.zxing.WriterException;

import java.util.Map;

/**
 * This class renders CODE_93 as {@code boolean[]}.
 */
public class Code93Writer extends OneDimensionalCodeWriter {

  @Override
  public BitMatrix encode(String contents,
                                             BarcodeFormat format,
                                             int width,
                                             int height,
                                             Map<EncodeHintType,?> hints) throws WriterException {
    // Any other format is rejected before the superclass renders the pattern.
    if (format != BarcodeFormat.CODE_93) {
      throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    if (length > 80) {
      throw new IllegalArgumentException(
          "Requested contents should be less than 80 digits long, but got " + length);
    }

    int[] widths = new int[9];
    // Four extra symbols (start, two checks and stop) take 9 modules each, plus one closing bar;
    // for "AB" that is (2+4)*9+1 = 55 entries.
    boolean[] result = new boolean[(contents.length() + 2 + 2) * 9 + 1];

    // start character
    toIntArray(Code93Patterns.CHARACTER_ENCODINGS[47], widths);
    int pos = appendPattern(result, 0, widths, true);
    for (int i = 0; i < length; i++) {
      // A character outside this alphabet yields -1, and the encoding lookup then throws.
      int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      toIntArray(Code93Patterns.CHARACTER_ENCODINGS[indexInString], widths);
      pos += appendPattern(result, pos, widths, true);
    }
    int check1 = computeChecksum(contents, 20);
    toIntArray(Code93Patterns.CHARACTER_ENCODINGS[check1], widths);
    pos += appendPattern(result, pos, widths, true);
    // The second check runs over the text with the first check character appended. For "AB" the
    // first check is (11*1+10*2) % 47 = 31 ('V'), and the second over "ABV" is (31*1+11*2+10*3) %
    // 47 = 36.
    int check2 = computeChecksum(contents + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(check1), 15);
    toIntArray(Code93Patterns.CHARACTER_ENCODINGS[check2], widths);
    pos += appendPattern(result, pos, widths, true);
    // stop character followed by the termination bar
    toIntArray(Code93Patterns.CHARACTER_ENCODINGS[47], widths);
    pos += appendPattern(result, pos, widths, true);
    result[pos] = true;

    return result;
  }

  private static void toIntArray(int a, int[] toReturn) {
    for (int i = 0; i < 9; i++) {
      // Bit 8 of the value becomes widths[0] and bit 0 becomes widths[8], each stored as 0 or 1.
      toReturn[i] = (1 << (8 - i) & a) == 0 ? 0 : 1;
    }
  }

  protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    for (int bit : pattern) {
      target[pos++] = bit != 0;
    }
    return 9;
  }

  private static int computeChecksum(String contents, int maxWeight) {
    int weight = 1;
    int total = 0;
    for (int i = contents.length() - 1; i >= 0; i--) {
      int indexInString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i));
      total += indexInString * weight;
      // Weights run 1, 2, ... up to maxWeight starting from the rightmost character, then restart
      // at 1.
      if (++weight > maxWeight) {
        weight = 1;
      }
    }
    return total % 47;
  }

}
