package barcode;

import java.util.List;

import com.google.zxing.ResultPoint;

/**
 * Receives decoder output: each found code, and candidate points from each attempt.
 */
public interface ResultCallback {
    /**
     * Called as soon as a result is found.
     *
     * @param result the result
     */
    public void onResult(DecodeResult result);

    /**
     * Called with all possible results found
     *
     * @param resultPoints the list of possible result points
     */
    public void onResultPoints(List<ResultPoint> resultPoints);
}
