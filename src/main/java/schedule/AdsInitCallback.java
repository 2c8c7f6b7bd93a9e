package schedule;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** The calendar asks nothing of the ads initialisation's result. */
public final class AdsInitCallback implements OnInitializationCompleteListener {
    /**
     * Left empty on purpose.
     */
    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
