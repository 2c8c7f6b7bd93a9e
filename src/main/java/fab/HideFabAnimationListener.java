package fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes the filter button away when the hide animation ends. */
public final class HideFabAnimationListener extends AnimatorListenerAdapter {
    public final View button;

    public HideFabAnimationListener(View button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE after the fade, so the faded button takes no layout space and no touches.
        button.setVisibility(View.GONE);
    }
}
