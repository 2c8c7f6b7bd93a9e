// Stand-in: a small working replacement of the fontawesome library's text drawable (not served here).
// It draws its text, one glyph or word, with the default typeface; only the members the app calls.
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    public final Resources resources;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorStateList textColors;
    public final String text;

    public TextDrawable(Context context, String text) {
        resources = context.getResources();
        this.text = text;
        paint.setTextAlign(Paint.Align.CENTER);
        refreshBounds();
    }

    /** Sizes the bounds to the text as the paint measures it. */
    public void refreshBounds() {
        setBounds(0, 0, Math.max(1, (int) paint.measureText(text)), Math.max(1, (int) (paint.descent() - paint.ascent())));
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawText(text, b.exactCenterX(), b.top - paint.ascent(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
