package barcode;

import java.util.Map;

import com.google.zxing.DecodeHintType;

/** Makes the decoder for a scan from the scan's base hints (zxing-android-embedded's DecoderFactory). */
public interface DecodeHintsProvider {
    /**
     * Called with one scan's base hints. It returns the decoder used for that scan.
     */
    ResultPointCollector createDecoder(Map<DecodeHintType, ?> baseHints);
}
