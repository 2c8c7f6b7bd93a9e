package fab;

import android.animation.ValueAnimator;
import android.view.View;

/** Fades the filter button as the hide animation runs. */
public final class HideFabUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View button;

    public HideFabUpdateListener(View button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must give float values; any other type fails this cast.
        button.setAlpha((float) animation.getAnimatedValue());
    }
}
