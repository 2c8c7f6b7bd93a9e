package barcode;

import barcodecore.ResultPoint;
import barcodecore.ResultPointCallback;

public final class ResultPointForwarder implements ResultPointCallback {

    public ResultPointCollector collector;

    @Override
    public final void addPoint(ResultPoint point) {
        ResultPointCollector resultPointCollector = this.collector;
        // Points reported before a collector is assigned are dropped.
        if (resultPointCollector != null) {
            resultPointCollector.addPoint(point);
        }
    }

}
