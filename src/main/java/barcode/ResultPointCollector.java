/*
 * Gathers the candidate points a zxing reader reports through ResultPointCallback into a list,
 * next to the reader that DecoderThread decodes with. DecoderThread clears and copies this list
 * around each attempt.
 */
package barcode;

import java.util.ArrayList;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointCollector implements ResultPointCallback {

    public ArrayList points = new ArrayList();
    public Reader reader;

    public ResultPointCollector(MultiFormatReader reader) {
        this.reader = reader;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        points.add(point);
    }
}
