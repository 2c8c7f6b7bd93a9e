package barcode;

import java.util.ArrayList;

import barcodecore.MultiFormatReader;
import barcodecore.Reader;
import barcodecore.ResultPoint;
import barcodecore.ResultPointCallback;

/**
 * Gathers points reported during one decode; DecoderThread clears the list before each attempt.
 */
public final class ResultPointCollector implements ResultPointCallback {

    public ArrayList points = new ArrayList();
    public Reader reader;

    public ResultPointCollector(MultiFormatReader reader) {
        this.reader = reader;
    }

    @Override
    public final void addPoint(ResultPoint point) {
        points.add(point);
    }
}
