package barcode;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import barcodecore.BarcodeFormat;
import barcodecore.DecodeHintType;

/**
 * Encapsulates hints that control the behaviour of decoding
 */
public final class DecodeHints implements DecodeHintsProvider {
    /**
     * These fields stay null when the no-argument constructor is used.
     */
    public Collection<BarcodeFormat> formats;
    public Map<DecodeHintType, ?> hints;
    public String characterSet;

    public DecodeHints() {
    }

    /**
     * The set and map are stored as given, so later changes to them show here.
     */
    public DecodeHints(Set formats, EnumMap hints, String characterSet) {
        this.formats = formats;
        this.hints = hints;
        this.characterSet = characterSet;
    }

}
