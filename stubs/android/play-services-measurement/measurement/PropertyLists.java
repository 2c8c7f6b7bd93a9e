package measurement;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): turns stored conditional properties into the bundles callers get. */
public final class PropertyLists {
    public static ArrayList<Bundle> convert(List properties) {
        ArrayList<Bundle> out = new ArrayList<>();
        for (Object p : properties) out.add(new Bundle((Bundle) p));
        return out;
    }
}
