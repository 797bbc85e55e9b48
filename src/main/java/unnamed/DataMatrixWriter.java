/*
 * Turns a string into a Data Matrix barcode. It validates the arguments, reads optional shape and
 * size hints, encodes the text into codewords, picks a symbol size that fits them, appends
 * error-correction codewords and places the resulting bits in the data area. It then surrounds
 * each data region with its border modules in a ByteMatrix and copies that into the BitMatrix
 * returned to the caller.
 */
package unnamed;

import com.olatrump.zxing.EncodeHintType;

import java.util.Map;

/**
 * Encodes contents as a Data Matrix symbol in a BitMatrix.
 */
public final class DataMatrixWriter implements com.olatrump.zxing.Writer {
    
    @Override
    public BitMatrix encode(String contents,
                            com.olatrump.zxing.BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType,?> hints) {
        
        // contents must be non-null; a null value fails here with a NullPointerException before
        // any other check.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != com.olatrump.zxing.BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }

        // Only negative sizes are rejected; zero passes.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // Without hints the shape is unconstrained and no size bounds apply.
        SymbolShape shape = SymbolShape.FORCE_NONE;
        com.olatrump.zxing.Dimension minSize = null;
        com.olatrump.zxing.Dimension maxSize = null;
        if (hints != null) {
            // A hint value of the wrong type fails with ClassCastException; an absent or null hint
            // keeps the default.
            SymbolShape requestedShape = (SymbolShape) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            com.olatrump.zxing.Dimension requestedMinSize = (com.olatrump.zxing.Dimension) hints.get(EncodeHintType.MIN_SIZE);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            com.olatrump.zxing.Dimension requestedMaxSize = (com.olatrump.zxing.Dimension) hints.get(EncodeHintType.MAX_SIZE);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
        }

        //1. step: Data encodation
        String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

        // The symbol is chosen from the length of the encoded codeword string, using the same
        // shape and bounds as the encoding step.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

        //2. step: ECC generation
        String codewords = ErrorCorrection.encodeECC(encoded, symbolInfo);

        //3. step: Module placement in Matrix
        DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getDataWidth(), symbolInfo.getDataHeight());
        // place() fills the bit grid and must run before encodeLowLevel reads it through getBit.
        placement.place();

        //4. step: low-level encoding
        return encodeLowLevel(placement, symbolInfo);
    }

    /**
     * Encode the given symbol info to a bit matrix.
     *
     * @param placement  The DataMatrix placement.
     * @param symbolInfo The symbol info to encode.
     * @return The bit matrix generated.
     */
    private static BitMatrix encodeLowLevel(DefaultPlacement placement, SymbolInfo symbolInfo) {
        int symbolWidth = symbolInfo.getDataWidth();
        int symbolHeight = symbolInfo.getDataHeight();

        // matrixX and matrixY advance only as modules are written, so output coordinates run ahead
        // of data coordinates by the border modules inserted so far.
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getRegionWidth(), symbolInfo.getRegionHeight());

        int matrixY = 0;

        // Each data row is copied with borders added: an alternating row before the first row of
        // every group of regionWidth rows and a solid row after its last. Within a row, a solid
        // module precedes each group of regionHeight columns and a module set by row parity
        // follows it; with regionHeight 4 and data width 8, columns 0 and 4 gain a left module and
        // 3 and 7 a right one, giving 12 modules.
        for (int y = 0; y < symbolHeight; y++) {
            // Fill the top edge with alternate 0 / 1
            int matrixX;
            if ((y % symbolInfo.regionWidth) == 0) {
                matrixX = 0;
                for (int x = 0; x < (symbolInfo.getRegionWidth()); x++) {
                    matrix.set(matrixX, matrixY, (x % 2) == 0);
                    matrixX++;
                }
                matrixY++;
            }
            matrixX = 0;
            for (int x = 0; x < symbolWidth; x++) {
                // Fill the left edge with full 1
                if ((x % symbolInfo.regionHeight) == 0) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                // Fill the right edge with alternate 0 / 1
                if ((x % symbolInfo.regionHeight) == (symbolInfo.regionHeight - 1)) {
                    matrix.set(matrixX, matrixY, (y % 2) == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Fill the bottom edge with full 1
            if ((y % symbolInfo.regionWidth) == symbolInfo.regionWidth - 1) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getRegionWidth(); x++) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }

        return convertByteMatrixToBitMatrix(matrix);
    }

    /**
     * Convert the ByteMatrix to BitMatrix.
     *
     * @param matrix    The input matrix.
     * @return The output matrix.
     */
    private static BitMatrix convertByteMatrixToBitMatrix(ByteMatrix matrix) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();

        BitMatrix output = new BitMatrix(matrixWidth, matrixHeight);
        // The output starts cleared, so cells holding 0 or any value other than 1 stay unset.
        output.clear();

        for (int i = 0; i < matrixWidth; i++) {
            for (int j = 0; j < matrixHeight; j++) {
                // Only cells equal to 1 become set bits
                if (matrix.get(i, j) == 1) {
                    output.set(i, j);
                }
            }
        }

        return output;
    }

}
