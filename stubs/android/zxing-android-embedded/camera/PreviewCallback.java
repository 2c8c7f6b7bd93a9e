package camera;

import barcode.PreviewFrame;

/** Stand-in for zxing-android-embedded's PreviewCallback: receives one camera frame. */
public interface PreviewCallback {
    void onPreview(PreviewFrame frame);
}
