/*
 * Passes each reported point on to collector, and drops the point while collector is null.
 */
package barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointForwarder implements ResultPointCallback {

    public ResultPointCollector collector;

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        ResultPointCollector resultPointCollector = this.collector;
        if (resultPointCollector != null) {
            resultPointCollector.foundPossibleResultPoint(point);
        }
    }

}
