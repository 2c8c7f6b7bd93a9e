/*
 * Searches a binary image for the 1:1:3:1:1 run pattern of QR finder markers, collects candidate
 * centers and decides when enough are confirmed. A caller passes the five run widths of a
 * horizontal hit to handlePossibleCenter. That method re-checks the hit vertically, then
 * horizontally, and diagonally for pure barcodes, then merges the result into possibleCenters.
 * haveMultiplyConfirmedCenters reads that list, and the two comparators rank its entries. All
 * cross-checks share the single crossCheckStates buffer, so each check overwrites the previous
 * counts.
 */
package qr.finder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

/**
 * <p>This class attempts to find finder patterns in a QR Code. Finder patterns are the square
 * markers at three corners of a QR Code.</p>
 */
public final class FinderPatternFinder {

    /**
     * Read with get(x, y), where x is the column and y the row. Runs 0, 2 and 4 of each pattern
     * are set pixels, and runs 1 and 3 are unset ones.
     */
    public final BitMatrix image;
    /**
     * Holds FinderPattern candidates. Repeated sightings replace an entry with a merged one rather
     * than adding another.
     */
    public final ArrayList possibleCenters;
    public boolean found;
    /**
     * One five-slot buffer is reused by every cross-check.
     */
    public final int[] crossCheckStates;
    public final ResultPointCallback callback;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback callback) {
        this.image = image;
        this.possibleCenters = new ArrayList();
        this.crossCheckStates = new int[5];
        this.callback = callback;
    }

    /**
     * Returns the same shared array after zeroing it, not a copy. Each check must finish reading
     * its counts before the next check calls this.
     */
    public final int[] getCrossCheckStates() {
        crossCheckStates[0] = 0;
        crossCheckStates[1] = 0;
        crossCheckStates[2] = 0;
        crossCheckStates[3] = 0;
        crossCheckStates[4] = 0;
        return crossCheckStates;
    }

    /**
     * All five runs must be nonzero and total at least 7 pixels. For counts 1,1,3,1,1 the module
     * size is 1 and each run is within half a module, so the check passes. For 2,1,3,1,1 the size
     * is 8/7≈1.14 and half of that is ≈0.57. The first run misses by ≈0.86, so the check fails.
     */
    public static boolean foundPatternCross(int[] stateCount) {
        int totalModuleSize = 0;
        for (int i = 0; i < 5; i++) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalModuleSize += count;
        }
        if (totalModuleSize < 7) {
            return false;
        }
        float moduleSize = totalModuleSize / 7.0f;
        float maxVariance = moduleSize / 2.0f;
        // Allow less than 50% variance from 1-1-3-1-1 proportions
        return Math.abs(moduleSize - stateCount[0]) < maxVariance &&
                Math.abs(moduleSize - stateCount[1]) < maxVariance &&
                Math.abs(3.0f * moduleSize - stateCount[2]) < 3.0f * maxVariance &&
                Math.abs(moduleSize - stateCount[3]) < maxVariance &&
                Math.abs(moduleSize - stateCount[4]) < maxVariance;
    }

    /**
     * end is the index just past the last run. Stepping back over runs 4 and 3 reaches the end of
     * the middle run, and subtracting half its width gives the center. For counts 1,1,3,1,1 and
     * end 7, the result is 7-1-1-1.5 = 3.5.
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        return (end - stateCount[4] - stateCount[3]) - stateCount[2] / 2.0f;
    }

    /**
     * stateCount holds the run widths of a horizontal hit on row i, ending just before column j.
     * Returns true only when the candidate passes every check and is merged into or added to
     * possibleCenters. Every failed check returns false and leaves the list untouched.
     */
    public final boolean handlePossibleCenter(int[] stateCount, int i, int j, boolean pureBarcode) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        float centerJ = centerFromEnd(stateCount, j);
        int centerJInt = (int) centerJ;
        // The middle run width caps each outer run in the vertical and horizontal checks. A longer
        // run stops the walk, and the check then rejects.
        int max = stateCount[2];
        BitMatrix image = this.image;
        int maxI = image.getHeight();
        int[] stateCount1 = getCrossCheckStates();
        int i2 = i;
        // Walks up from row i through the middle run, the gap and the outer run. Reaching the top
        // edge before the outer run rejects, but reaching it inside the outer run is allowed.
        while (i2 >= 0 && image.get(centerJInt, i2)) {
            stateCount1[2] += 1;
            i2--;
        }
        float centerI = Float.NaN;
        if (i2 < 0) {
            return false;
        }
        while (i2 >= 0 && !image.get(centerJInt, i2)) {
            if (stateCount1[1] > max) {
                break;
            }
            stateCount1[1] += 1;
            i2--;
        }
        if (i2 < 0 || stateCount1[1] > max) {
            return false;
        }
        while (i2 >= 0 && image.get(centerJInt, i2) ) {
            if (stateCount1[0] > max) {
                break;
            }
            stateCount1[0] += 1;
            i2--;
        }
        if (stateCount1[0] > max) {
            return false;
        }

        // Restarts one row below i and counts downward. The lower half of the middle run adds to
        // the same slot 2. Reaching the bottom edge before the last run rejects.
        i2 = i + 1;
        while (i2 < maxI && image.get(centerJInt, i2)) {
            stateCount1[2] += 1;
            i2++;
        }
        if (i2 == maxI) {
            return false;
        }
        while (i2 < maxI && !image.get(centerJInt, i2)) {
            if (stateCount1[3] >= max) {
                break;
            }
            stateCount1[3] += 1;
            i2++;
        }
        if (i2 == maxI || stateCount1[3] >= max) {
            return false;
        }
        while (i2 < maxI && image.get(centerJInt, i2) ) {
            if (stateCount1[4] >= max) {
                break;
            }
            stateCount1[4] += 1;
            i2++;
        }
        if (stateCount1[4] >= max) {
            return false;
        }
        // If we found a finder-pattern-like section, but its size is more than 40% different than
        // the original, assume it's a false positive
        int stateCountTotal2 = stateCount1[0] + stateCount1[1] + stateCount1[2] + stateCount1[3] + stateCount1[4];
        // For example, a horizontal total of 35 and a vertical total of 49 give 5*14 = 70 ≥ 70, so
        // the candidate is rejected.
        if (5 * Math.abs(stateCountTotal2 - stateCountTotal) >= 2 * stateCountTotal
                || !foundPatternCross(stateCount1)) {
            return false;
        } else {
            // i2 now sits just past the last counted pixel, which is the end position
            // centerFromEnd expects.
            centerI = centerFromEnd(stateCount1, i2);
        }

        if (!Float.isNaN(centerI)) {
            
            // This re-check runs along the row of the refined vertical center, starting from the
            // first column estimate. It walks the same way as the vertical check, but a failure
            // leaves statusCol1 false instead of returning.
            int centerIInt = (int)centerI;
            int maxJ = stateCount[2];
            BitMatrix image1 = this.image;
            int maxJ2 = image1.getWidth();
            int[] stateCount2 = getCrossCheckStates();
            int j2 = centerJInt;
            while (j2 >= 0 && image1.get(j2, centerIInt)) {
                stateCount2[2] += 1;
                j2--;
            }
            boolean statusCol1 = false;
            if (j2 >= 0) {
                while (j2 >= 0 && !image1.get(j2, centerIInt)) {
                    if (stateCount2[1] > maxJ) {
                        break;
                    }
                    stateCount2[1] += 1;
                    j2--;
                }
                if (j2 >= 0 && stateCount2[1] <= maxJ) {
                    while (j2 >= 0 && image1.get(j2, centerIInt) ) {
                        if (stateCount2[0] > maxJ) {
                            break;
                        }
                        stateCount2[0] += 1;
                        j2--;
                    }
                    if (stateCount2[0] <= maxJ) {
                        j2 = centerJInt + 1;
                        while (j2 < maxJ2 && image1.get(j2, centerIInt)) {
                            stateCount2[2] += 1;
                            j2++;
                        }
                        if (j2 != maxJ2) {
                            while (j2 < maxJ2 && !image1.get(j2, centerIInt)) {
                                if (stateCount2[3] >= maxJ) {
                                    break;
                                }
                                stateCount2[3] += 1;
                                j2++;
                            }
                            if (j2 != maxJ2 && stateCount2[3] < maxJ) {
                                while (j2 < maxJ2 && image1.get(j2, centerIInt) ) {
                                    if (stateCount2[4] >= maxJ) {
                                        break;
                                    }
                                    stateCount2[4] += 1;
                                    j2++;
                                }
                                if (stateCount2[4] < maxJ) {
                                    int stateCountTotal3 =
                                            stateCount2[0] + stateCount2[1] + stateCount2[2] + stateCount2[3] + stateCount2[4];
                                    // This bound is tighter than the vertical one: the totals must
                                    // differ by under 20%. With an original total of 35, a
                                    // difference of 6 gives 30 < 35 and passes, while 7 gives 35
                                    // and fails.
                                    if (5 * Math.abs(stateCountTotal3 - stateCountTotal) < stateCountTotal) {
                                        if (foundPatternCross(stateCount2)) {
                                            statusCol1 = true;
                                            // The horizontal center replaces the first column
                                            // estimate, so both coordinates now come from
                                            // cross-checks.
                                            centerJ = centerFromEnd(stateCount2, j2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (statusCol1 ) {
                // For pure barcodes, failing the diagonal check returns false even though both
                // straight checks passed.
                if (pureBarcode) {
                    // Cross-check along the diagonal through the new center
                    int diagonalJ = (int) centerJ;
                    int maxCount = stateCount[2];
                    int[] stateCount3 = getCrossCheckStates();
                    boolean diagonalFound = false;
                    int k = 0;
                    // k counts steps up and to the left. Both coordinates must stay at or above k
                    // so that the pixel read stays inside the image.
                    while (centerIInt >= k && diagonalJ >= k && image.get(diagonalJ - k, centerIInt - k)) {
                        stateCount3[2] += 1;
                        k++;
                    }
                    if (centerIInt >= k && diagonalJ >= k) {
                        while (centerIInt >= k && diagonalJ >= k && !image.get(diagonalJ - k, centerIInt - k)) {
                            if (stateCount3[1] > maxCount) {
                                break;
                            }
                            stateCount3[1] += 1;
                            k++;
                        }
                        if (centerIInt >= k && diagonalJ >= k && stateCount3[1] <= maxCount) {
                            while (centerIInt >= k && diagonalJ >= k && image.get(diagonalJ - k, centerIInt - k)) {
                                if (stateCount3[0] > maxCount) {
                                    break;
                                }
                                stateCount3[0] += 1;
                                k++;
                            }
                            if (stateCount3[0] <= maxCount) {
                                int maxI2 = image.getHeight();
                                int maxJ3 = image.getWidth();
                                int m = 1;
                                // m starts at 1 so that the center pixel, already counted by the
                                // upward walk, is not counted twice.
                                while (centerIInt + m < maxI2 && diagonalJ + m < maxJ3
                                        && image.get(diagonalJ + m, centerIInt + m)) {
                                    stateCount3[2] += 1;
                                    m++;
                                }
                                if (centerIInt + m < maxI2 && diagonalJ + m < maxJ3) {
                                    while (centerIInt + m < maxI2 && diagonalJ + m < maxJ3
                                            && !image.get(diagonalJ + m, centerIInt + m)) {
                                        if (stateCount3[3] >= maxCount) {
                                            break;
                                        }
                                        stateCount3[3] += 1;
                                        m++;
                                    }
                                    if (centerIInt + m < maxI2 && diagonalJ + m < maxJ3 && stateCount3[3] < maxCount) {
                                        while (centerIInt + m < maxI2 && diagonalJ + m < maxJ3
                                                && image.get(diagonalJ + m, centerIInt + m)) {
                                            if (stateCount3[4] >= maxCount) {
                                                break;
                                            }
                                            stateCount3[4] += 1;
                                            m++;
                                        }
                                        int stateCountTotal4 =
                                                stateCount3[0] + stateCount3[1] + stateCount3[2] + stateCount3[3] + stateCount3[4];
                                        // The diagonal total only needs to stay within twice the
                                        // original, which is looser than either straight check.
                                        // With an original total of 35, any diagonal total up to
                                        // 104 passes this part.
                                        if (stateCount3[4] < maxCount
                                                && Math.abs(stateCountTotal4 - stateCountTotal) < 2 * stateCountTotal
                                                && foundPatternCross(stateCount3)) {
                                            diagonalFound = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!diagonalFound) {
                        return false;
                    }
                }

                // The module size comes from the original horizontal total, not from the
                // re-checked ones. A total of 35 pixels gives 5.
                float newModuleSize = stateCountTotal / 7.0f;
                boolean found = false;
                int max1 = possibleCenters.size();
                for (int index = 0; index < max1; index++) {
                    FinderPattern center = (FinderPattern) possibleCenters.get(index);
                    // Look for about the same center and module size:
                    if (Math.abs(centerI - center.y) <= newModuleSize && Math.abs(centerJ - center.x) <= newModuleSize) {
                        float moduleSizeDiff = Math.abs(newModuleSize - center.estimatedModuleSize);
                        // A match needs both coordinates within one module of a stored center. The
                        // module sizes must also differ by at most 1 pixel or by at most the
                        // stored size. The first matching entry wins and the loop stops.
                        if (moduleSizeDiff <= 1.0f || moduleSizeDiff <= center.estimatedModuleSize) {
                            // Average the new estimate into the existing one, weighted by its count
                            int count = center.count;
                            int combinedCount = count + 1;
                            // For example, a stored x of 100 with count 2 and a new x of 103 give
                            // (200+103)/3 = 101.
                            possibleCenters.set(index, new FinderPattern(
                                    (center.x * count + centerJ) / combinedCount,
                                    (center.y * count + centerI) / combinedCount,
                                    (count * center.estimatedModuleSize + newModuleSize) / combinedCount,
                                    combinedCount));
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    FinderPattern point = new FinderPattern(centerJ, centerI, newModuleSize, 1);
                    possibleCenters.add(point);
                    // The callback is told only about new candidates, not merges, and may be null.
                    if (callback != null) {
                        callback.foundPossibleResultPoint(point);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A center counts as confirmed once it has been seen at least twice. Fewer than three
     * confirmed centers gives false.
     */
    public final boolean haveMultiplyConfirmedCenters() {
        int confirmedCount = 0;
        float totalModuleSize = 0.0f;
        int max = possibleCenters.size();
        for(int i = 0; i < max; i++) {
            FinderPattern center = (FinderPattern) possibleCenters.get(i);
            if (center.count >= 2) {
                confirmedCount++;
                totalModuleSize += center.estimatedModuleSize;
            }
        }
        if (confirmedCount < 3) {
            return false;
        }

        // We have at least 3 confirmed centers, but one of them may be a "false positive".
        // When the total deviation from the average exceeds 5% of the total module size
        // estimates, the sizes vary too much.
        float average = totalModuleSize / max;
        // The average divides the confirmed sizes' sum by the length of the whole list, and the
        // deviation loop covers every entry. Three entries, all of size 4, give an average of 4
        // and a deviation of 0, which is ≤ 0.6, so the result is true.
        float totalDeviation = 0.0f;
        for(int i = 0; i < max; i++) {
            FinderPattern center = (FinderPattern) possibleCenters.get(i);
            totalDeviation += Math.abs(center.estimatedModuleSize - average);
        }
        return totalDeviation <= 0.05f * totalModuleSize;
    }

    /**
     * Orders centers by count, highest first. Among equal counts, the center whose module size is
     * nearest the average comes first. Elements are cast to FinderPattern, so any other element
     * type throws ClassCastException.
     */
    public static final class CenterComparator implements Comparator, Serializable {

        public final float average;

        public CenterComparator(float average) {
            this.average = average;
        }

        @Override
        public final int compare(Object center1, Object center2) {
            if (((FinderPattern) center2).count == ((FinderPattern) center1).count) {
                float dA = Math.abs(((FinderPattern) center2).estimatedModuleSize - average);
                float dB = Math.abs(((FinderPattern) center1).estimatedModuleSize - average);
                // dA belongs to center2, so a smaller dA returns 1 and places the closer center2
                // first.
                return dA < dB ? 1 : dA == dB ? 0 : -1;
            } else {
                // The result is positive when center2 has more sightings, which places center1
                // after it.
                return ((FinderPattern) center2).count - ((FinderPattern) center1).count;
            }
        }
    }

    /**
     * Orders centers by how far their module size lies from the average, furthest first,
     * regardless of count. With an average of 5, a size of 3 (distance 2) comes before a size of 6
     * (distance 1).
     */
    public static final class FurthestFromAverageComparator implements Comparator, Serializable {

        public final float average;

        public FurthestFromAverageComparator(float average) {
            this.average = average;
        }

        @Override
        public final int compare(Object center1, Object center2) {
            float dA = Math.abs(((FinderPattern) center2).estimatedModuleSize - average);
            float dB = Math.abs(((FinderPattern) center1).estimatedModuleSize - average);
            return dA < dB ? -1 : dA == dB ? 0 : 1;
        }
    }
}
