package qr.finder;

import com.google.zxing.ResultPoint;

/**
 * A finder pattern centre found by FinderPatternFinder: its position, the module size estimated
 * from its runs, and how many scans confirmed it. (zxing's own FinderPattern cannot be built outside
 * its package.)
 */
public final class FinderPattern extends ResultPoint {

    /**
     * Same values as ResultPoint's own x and y, kept as fields that can be read directly.
     */
    public final float x;
    public final float y;
    public final float estimatedModuleSize;
    /**
     * The number of scans that confirmed this centre.
     */
    public final int count;

    public FinderPattern(float x, float y, float estimatedModuleSize, int count) {
        super(x, y);
        this.x = x;
        this.y = y;
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }
}
