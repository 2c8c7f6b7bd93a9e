/*
 * Holds app-wide settings parsed from a server JSON object and carries them between Android
 * components as a Parcelable. fromJson fills the fields, accepting upper- or lowercase keys for
 * the three counters, and hands the nested PayPal text to PaypalSettings.fromJson. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. Equality and hashing
 * cover only the counters and flags, not currency or paypal.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettings implements Parcelable {
    public int ads;
    public int exercises;
    public int holidays;

    public boolean paypalEnabled;
    public boolean bankEnabled;
    public boolean saveCards;
    public String currency;

    public PaypalSettings paypal;

    public AppSettings() {}

    public static AppSettings fromJson(JSONObject jSettings) {
        AppSettings settings = new AppSettings();
        try {
            // The uppercase key wins when both exist; if neither is present getInt throws and the
            // whole method returns null, so these three counters are required.
            settings.ads = jSettings.getInt(jSettings.has("ADS") ? "ADS" : "ads");
            settings.exercises = jSettings.getInt(jSettings.has("SHOWEXERCISES") ? "SHOWEXERCISES" : "showexercises");
            settings.holidays = jSettings.getInt(jSettings.has("HOLIDAYS") ? "HOLIDAYS" : "holidays");

            // A missing flag defaults to false instead of failing the parse, unlike the counters
            // above.
            settings.paypalEnabled = jSettings.has("has_paypal") && jSettings.getBoolean("has_paypal");
            settings.bankEnabled = jSettings.has("has_bank") && jSettings.getBoolean("has_bank");
            settings.saveCards = jSettings.has("savecards") && jSettings.getBoolean("savecards");
            // Currency falls back to EUR when the key is absent.
            settings.currency = jSettings.has("currency") ? jSettings.getString("currency") : "EUR";

            // PAYPAL holds JSON as text, not as an object. An empty string or a missing key gives
            // a disabled default. Text that is not valid JSON makes new JSONObject throw, and the
            // method then returns null. PaypalSettings.fromJson can itself return null, so paypal
            // may be null even after a successful parse.
            if (jSettings.has("PAYPAL")) {
                String paypal = jSettings.getString("PAYPAL");
                if (paypal.equals("")) settings.paypal = new PaypalSettings();
                else settings.paypal = PaypalSettings.fromJson(new JSONObject(paypal));
            } else {
                settings.paypal = new PaypalSettings();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(!(o instanceof AppSettings)) return false;
        AppSettings settings = (AppSettings) o;
        // Compares the six counter and flag fields; currency and paypal do not affect equality.
        return this.ads == settings.ads &&
                this.exercises == settings.exercises &&
                this.holidays == settings.holidays &&
                this.paypalEnabled == settings.paypalEnabled &&
                this.bankEnabled == settings.bankEnabled &&
                this.saveCards == settings.saveCards;
    }

    @Override
    public int hashCode() {
        // Hashes five of the compared fields; leaving saveCards out still gives equal objects
        // equal hashes.
        return Objects.hash(ads, exercises, holidays, paypalEnabled, bankEnabled);
    }

    @Override
    public String toString() {
        return "RTSettings{" +
                "ads=" + ads +
                ", exercises=" + exercises +
                ", holidays=" + holidays +
                ", paypalEnabled=" + paypalEnabled +
                ", bankEnabled=" + bankEnabled +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ads);
        dest.writeInt(this.exercises);
        dest.writeInt(this.holidays);
        dest.writeByte((byte) (this.paypalEnabled ? 1 : 0));
        dest.writeByte((byte) (this.bankEnabled ? 1 : 0));
        dest.writeByte((byte) (this.saveCards ? 1 : 0));
        dest.writeString(this.currency);
        dest.writeParcelable(this.paypal, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must be added at the
     * same position in the other.
     */
    public AppSettings(Parcel in) {
        this.ads = in.readInt();
        this.exercises = in.readInt();
        this.holidays = in.readInt();
        this.paypalEnabled = in.readByte() != 0;
        this.bankEnabled = in.readByte() != 0;
        this.saveCards = in.readByte() != 0;
        this.currency = in.readString();
        this.paypal = in.readParcelable(PaypalSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppSettings> CREATOR = new Parcelable.Creator<AppSettings>() {
        @Override
        public AppSettings createFromParcel(Parcel source) {
            return new AppSettings(source);
        }

        @Override
        public AppSettings[] newArray(int size) {
            return new AppSettings[size];
        }
    };
}
