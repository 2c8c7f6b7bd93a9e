/*
 * Pairs a decoded zxing Result with the preview frame it came from; toString gives the decoded
 * text.
 */
package barcode;

import com.google.zxing.Result;

public final class DecodeResult {

    public Result result;
    public PreviewFrame source;

    public DecodeResult(Result result, PreviewFrame source) {
        this.result = result;
        this.source = source;
    }

    @Override
    public final String toString() {
        return result.getText();
    }

}
