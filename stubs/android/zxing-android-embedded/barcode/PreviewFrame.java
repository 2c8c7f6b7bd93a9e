package barcode;

import android.graphics.Rect;

/**
 * Stand-in for zxing-android-embedded's SourceData: one camera frame (YUV data, its size, the
 * camera's rotation in degrees) and the crop the decoder reads.
 */
public class PreviewFrame {
    public final byte[] data;
    public final int dataWidth;
    public final int dataHeight;
    public final int rotation;
    public Rect cropRect;

    /**
     * Nothing checks the data length against the size here, unlike SourceData's constructor, which
     * throws IllegalArgumentException when width times height exceeds it.
     */
    public PreviewFrame(byte[] data, int dataWidth, int dataHeight, int rotation) {
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.rotation = rotation;
    }
}
