package schedule;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.api.UserProfile;

/** The signed-in user, shared by the host activity, the calendar and the reserve screen. */
public final class ReserveViewModel extends ViewModel {
    /**
     * updates is the same object, exposed read-only. A value set on user reaches observers of
     * either.
     */
    public final MutableLiveData<UserProfile> user = new MutableLiveData<>();
    /** The calendar's header follows the user's changes. */
    public final LiveData<UserProfile> updates = user;
}
