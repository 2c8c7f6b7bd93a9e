/*
 * Holds an optional format collection, hint map and character set, and turns them into a
 * ResultPointCollector that wraps a freshly configured MultiFormatReader. createDecoder layers the
 * values: base hints first, then the stored hints, then formats and charset, so a later layer wins
 * on the same key. A null field adds nothing.
 */
package barcode;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

/**
 * Encapsulates hints that control the behaviour of decoding
 */
public final class DecodeHints implements DecodeHintsProvider {
    /**
     * While null, no POSSIBLE_FORMATS entry is added, and the reader uses its own default set of
     * formats.
     */
    public Collection<BarcodeFormat> formats;
    public Map<DecodeHintType, ?> hints;
    public String characterSet;

    public DecodeHints() {
    }

    /**
     * The raw-typed arguments are stored as given, not copied.
     */
    public DecodeHints(Set formats, EnumMap hints, String characterSet) {
        this.formats = formats;
        this.hints = hints;
        this.characterSet = characterSet;
    }

    /** A reader limited to the stored formats, with the base hints, the stored hints and the charset. */
    @Override
    public ResultPointCollector createDecoder(Map<DecodeHintType, ?> baseHints) {
        // Puts go into this new EnumMap, so neither baseHints nor the stored hints map is changed.
        Map<DecodeHintType, Object> all = new EnumMap<>(DecodeHintType.class);
        all.putAll(baseHints);
        if (hints != null) {
            all.putAll(hints);
        }
        if (formats != null) {
            all.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            all.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(all);
        return new ResultPointCollector(reader);
    }

}
