/*
 * Locates the four corners of a black region in a ZXing BitMatrix, starting from a small box
 * around a chosen point, the image centre by default. detect pushes the right, bottom, left and
 * top sides outward in turn, using containsBlackLine to test each new border line, and repeats
 * passes until one finds no black; reaching an image edge throws NotFoundException. It then cuts
 * each corner of the grown box with longer and longer diagonals, takes the first black pixel that
 * findBlackPointOnSegment reports, and returns the four points shifted by one pixel.
 */
package app.detect;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class RectangleDetector {
    public final BitMatrix image;
    /**
     * Starting box set by the constructor; detect grows local copies, so each call to detect
     * begins again from this same box.
     */
    public final int bottom;
    public final int height;
    public final int left;
    public final int right;
    public final int top;
    public final int width;

    // checks the line from start to end at the fixed row (horizontal) or column for a black pixel
    public final boolean containsBlackLine(int start, int end, int fixed, boolean horizontal) {
        // Both ends are inclusive; with horizontal set, start..end are x positions on row fixed,
        // otherwise they are y positions on column fixed.
        if (horizontal) {
            while (start <= end) {
                if (this.image.get(start, fixed)) {
                    return true;
                }
                start++;
            }
        } else {
            while (start <= end) {
                if (this.image.get(fixed, start)) {
                    return true;
                }
                start++;
            }
        }
        return false;
    }

    public final ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean foundOnBorder = true;
        boolean rightFound = false;
        boolean bottomFound = false;
        boolean leftFound = false;
        boolean topFound = false;
        boolean anyFoundOnBorder = false;
        boolean sizeExceeded = false;
        // grow the box border by border as long as black points keep showing up on one of them
        while (foundOnBorder) {
            foundOnBorder = false;

            // Until the first black column is seen, right moves out over white columns too; after
            // that it stops at the first all-white column, one past the last black one. The other
            // three sides follow the same rule, and left and top scan across the already widened
            // bottom and right.
            boolean hit = true;
            while ((hit || !rightFound) && right < this.width) {
                hit = containsBlackLine(top, bottom, right, false);
                if (hit) {
                    right++;
                    rightFound = true;
                    foundOnBorder = true;
                } else if (!rightFound) {
                    right++;
                }
            }
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }

            hit = true;
            while ((hit || !bottomFound) && bottom < this.height) {
                hit = containsBlackLine(left, right, bottom, true);
                if (hit) {
                    bottom++;
                    bottomFound = true;
                    foundOnBorder = true;
                } else if (!bottomFound) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }

            hit = true;
            while ((hit || !leftFound) && left >= 0) {
                hit = containsBlackLine(top, bottom, left, false);
                if (hit) {
                    left--;
                    leftFound = true;
                    foundOnBorder = true;
                } else if (!leftFound) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            hit = true;
            while ((hit || !topFound) && top >= 0) {
                hit = containsBlackLine(left, right, top, true);
                if (hit) {
                    top--;
                    topFound = true;
                    foundOnBorder = true;
                } else if (!topFound) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            if (foundOnBorder) {
                anyFoundOnBorder = true;
            }
        }
        if (sizeExceeded || !anyFoundOnBorder) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width bounds the diagonal search at all four corners: i runs from 1 to maxSize -
        // 1.
        int maxSize = right - left;

        ResultPoint bottomLeft = null;
        for (int i = 1; i < maxSize; i++) {
            // Each try cuts the corner with a diagonal from (left, bottom - i) towards (left + i,
            // bottom); with left 40, bottom 60 and i 3 that is (40, 57) towards (43, 60). The
            // first black pixel found ends the search.
            bottomLeft = findBlackPointOnSegment(left, bottom - i, left + i, bottom);
            if (bottomLeft != null) {
                break;
            }
        }
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint topLeft = null;
        for (int i = 1; i < maxSize; i++) {
            topLeft = findBlackPointOnSegment(left, top + i, left + i, top);
            if (topLeft != null) {
                break;
            }
        }
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint topRight = null;
        for (int i = 1; i < maxSize; i++) {
            topRight = findBlackPointOnSegment(right, top + i, right - i, top);
            if (topRight != null) {
                break;
            }
        }
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint bottomRight = null;
        for (int i = 1; i < maxSize; i++) {
            bottomRight = findBlackPointOnSegment(right, bottom - i, right - i, bottom);
            if (bottomRight != null) {
                break;
            }
        }
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The result order is top-left, bottom-left, top-right, bottom-right. In the second branch
        // every corner moves one pixel toward the box centre; in the first, top-left and
        // bottom-left move down, the two right corners move up, top-left and top-right move left
        // and the other two move right.
        float bottomRightX = bottomRight.getX();
        float bottomRightY = bottomRight.getY();
        float bottomLeftX = bottomLeft.getX();
        float bottomLeftY = bottomLeft.getY();
        float topRightX = topRight.getX();
        float topRightY = topRight.getY();
        float topLeftX = topLeft.getX();
        float topLeftY = topLeft.getY();
        // shift each corner by one pixel; the direction depends on which half the bottom-right corner lies in
        return bottomRightX < this.width / 2.0f
                ? new ResultPoint[]{new ResultPoint(topLeftX - 1.0f, topLeftY + 1.0f), new ResultPoint(bottomLeftX + 1.0f, bottomLeftY + 1.0f),
                new ResultPoint(topRightX - 1.0f, topRightY - 1.0f), new ResultPoint(bottomRightX + 1.0f, bottomRightY - 1.0f)}
                : new ResultPoint[]{new ResultPoint(topLeftX + 1.0f, topLeftY + 1.0f), new ResultPoint(bottomLeftX + 1.0f, bottomLeftY - 1.0f),
                new ResultPoint(topRightX - 1.0f, topRightY + 1.0f), new ResultPoint(bottomRightX - 1.0f, bottomRightY - 1.0f)};
    }

    // walks from point a towards point b and returns the first black pixel on the way
    public final ResultPoint findBlackPointOnSegment(float aX, float aY, float bX, float bY) {
        // Steps about one pixel at a time: dist is the rounded length, and points i = 0..dist - 1
        // are tested, so a is tested and b is not. E.g. a (10, 20), b (13, 17): length 4.24 rounds
        // to 4, steps of (0.75, -0.75) visit (10,20), (11,19), (12,19), (12,18).
        float dx = aX - bX;
        float dy = aY - bY;
        int dist = MathUtils.round((float) Math.sqrt(dy * dy + dx * dx));
        float xStep = (bX - aX) / dist;
        float yStep = (bY - aY) / dist;
        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round((i * xStep) + aX);
            int y = MathUtils.round((i * yStep) + aY);
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    public RectangleDetector(BitMatrix bitMatrix) throws NotFoundException {
        // Default start is a 10-pixel box on the image centre; for a 100 x 80 matrix that gives
        // left 45, right 55, top 35, bottom 45.
        this(bitMatrix, 10, bitMatrix.getWidth() / 2, bitMatrix.getHeight() / 2);
    }

    public RectangleDetector(BitMatrix bitMatrix, int initSize, int x, int y) throws NotFoundException {
        this.image = bitMatrix;
        this.height = bitMatrix.getHeight();
        this.width = bitMatrix.getWidth();
        // Odd sizes round down: initSize 7 gives halfSize 3 and a box 6 pixels wide.
        int halfSize = initSize / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = y + halfSize;
        // top and left may be 0, but bottom and right must stay below height and width, or
        // construction fails.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
