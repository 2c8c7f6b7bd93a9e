/*
 * Supplies drawables for images in HTML shown in a TextView, loading each through Picasso.
 * getDrawable returns a ResizingTarget at once; Picasso then hands it the placeholder and later
 * the bitmap, and each time adjustBounds scales the image to the view's width and resets the text
 * so the layout takes up the new size. The target paints whichever drawable it holds at the
 * moment.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import gr.zallatro.thebrick.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final Picasso picasso;
    public final TextView textView;

    public HtmlImageGetter(Context context, Picasso picasso, TextView textView) {
        this.context = context;
        this.picasso = picasso;
        this.textView = textView;
    }

    public final class ResizingTarget extends BitmapDrawable implements Target {
        /**
         * The placeholder first, then the loaded bitmap; null until Picasso calls one of the
         * callbacks.
         */
        public Drawable drawable;

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            adjustBounds();
        }

        /**
         * On failure nothing changes, so the placeholder stays shown.
         */
        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                drawable = placeHolderDrawable;
                adjustBounds();
            }
        }

        // Fits the image to the text view's width, keeping its aspect ratio, centred horizontally.
        public final void adjustBounds() {
            // E.g. an 800×400 image in a 600-pixel view: ratio 2, width min(600, 800) = 600,
            // height 300, image at 0..600; a 200×100 image gives width 200, height 100, and with
            // xAnchor 300 and diff 100 it sits at 200..400.
            float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            float width = Math.min(
                    textView.getWidth(),
                    drawable.getIntrinsicWidth()
            );
            int height = (int) (width / ratio);
            // setText re-runs layout, and draw calls adjustBounds again, so without this size
            // check each redraw would reset the text once more.
            if (getBounds().right != textView.getWidth() || getBounds().bottom != height) {
                setBounds(0, 0, textView.getWidth(), height);
                int xAnchor = (int) (getBounds().right / 2f);
                int diff = (int) (width / 2f);
                drawable.setBounds(xAnchor - diff, 0, xAnchor + diff, height);
                // Re-setting the same text makes the TextView measure the image span again with
                // its new bounds.
                textView.setText(textView.getText());
            }
        }

        @Override
        public final void draw(Canvas canvas) {
            if (drawable != null) {
                adjustBounds();
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public final Drawable getDrawable(String source) {
        ResizingTarget target = new ResizingTarget();

        // The placeholder shows until the image arrives (at once from the memory cache); must be
        // called on the main thread.
        picasso.load(source).placeholder(R.drawable.ic_user_photo).into(target);
        return target;
    }
}
