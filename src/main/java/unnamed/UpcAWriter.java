/*
 * Encodes UPC-A by turning the digits into EAN-13 with a leading zero and handing them to
 * Ean13BarcodeWriter.
 */
package unnamed;

import com.olatrump.zxing.WriterException;

import java.util.Map;

/**
 * This object renders a UPC-A code as a {@link BarcodeMatrix}.
 */
public final class UpcAWriter implements com.olatrump.zxing.Writer {

  private final Ean13BarcodeWriter subWriter = new Ean13BarcodeWriter();

  @Override
  public BarcodeMatrix encode(String contents, com.olatrump.zxing.BarcodeFormat format, int width, int height, Map<com.olatrump.zxing.EncodeHintType,?> hints) throws WriterException {
    if (format != com.olatrump.zxing.BarcodeFormat.UPC_A) {
      throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
    }
    return subWriter.encode(toEan13Contents(contents), com.olatrump.zxing.BarcodeFormat.EAN_13, width, height, hints);
  }

  private static String toEan13Contents(String contents) {
    int length = contents.length();
    // Eleven digits get a check digit: weight 3 on even indexes and 1 on odd ones, then (1000 -
    // sum) % 10. For 03600029145 the sum is 58, giving 2. The 1000 keeps the remainder
    // nonnegative, since the sum is at most 207.
    if (length == 11) {
      int sum = 0;
      for (int i = 0; i < 11; i++) {
        sum += (contents.charAt(i) - '0') * ((i % 2 == 0) ? 3 : 1);
      }
      contents += (1000 - sum) % 10;
    } else if (length != 12) {
      throw new IllegalArgumentException(
          "Requested contents should be 11 or 12 digits long, but got " + contents.length());
    }
    return '0' + contents;
  }

}
