// Stand-in for the gifimageview library's GIF view (com.felipecsl.gifimageview, not served), under the name the
// app uses: it shows the first picture of the bytes it is given, as a still placeholder; there is nothing to animate.
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class LoadingImageView extends ImageView implements Runnable {
    public boolean animating;
    public Bitmap decoder;
    public Thread animationThread;

    public LoadingImageView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        decoder = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(decoder);
    }

    @Override
    public void run() {
        animating = false;
    }
}
