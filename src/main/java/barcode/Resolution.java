/*
 * Width and height pair, with aspect-preserving scaling and ordering by area. Both scalings
 * compare aspect ratios by cross-multiplying and round the computed side down by integer division.
 * scaleToFit returns a size that covers desired, and scaleToFill returns one that fits inside it.
 */
package barcode;

/**
 * Immutable resolution class.
 */
public final class Resolution implements Comparable {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For 3x4 against 100x100, 300 <= 400, so the width is matched: 100 x 100*4/3 = 100x133.
     */
    public final Resolution scaleToFit(Resolution desired) {
        if (this.width * desired.height <= desired.width * this.height) {
            return new Resolution(desired.width, desired.width * this.height / this.width);
        } else {
            return new Resolution(desired.height * this.width / this.height, desired.height);
        }
    }

    /**
     * For 3x4 against 100x100, 300 >= 400 is false, so the height is matched: 100*3/4 x 100 =
     * 75x100.
     */
    public final Resolution scaleToFill(Resolution desired) {
        if (this.width * desired.height >= desired.width * this.height) {
            return new Resolution(desired.width, desired.width * this.height / this.width);
        } else {
            return new Resolution(desired.height * this.width / this.height, desired.height);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || Resolution.class != o.getClass()) {
            return false;
        }
        if (this == o) return true;
        Resolution other = (Resolution) o;
        return width == other.width && height == other.height;
    }

    @Override
    public final int hashCode() {
        // 31*width+height, consistent with equals on both fields.
        return this.width * 31 + this.height;
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }

    @Override
    public final int compareTo(Object o) {
        // Ordering is by area alone, so 2x8 and 4x4 compare as 0 although equals tells them apart.
        Resolution other = (Resolution) o;
        int ourArea = this.width * this.height;
        int theirArea = other.width * other.height;

        if (theirArea < ourArea) {
            return 1;
        } else if (theirArea > ourArea) {
            return -1;
        } else {
            return 0;
        }
    }
}
