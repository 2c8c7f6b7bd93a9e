/*
 * Parses and parcels the PayPal block of the app settings: whether it is enabled, whether sandbox
 * mode applies, and the client id.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaypalSettings implements Parcelable {
    public boolean enabled;
    public boolean sandbox;
    public String clientId;

    /**
     * A default instance has both flags false and no client id; AppSettings uses one when no
     * PayPal data is sent.
     */
    public PaypalSettings() {
        this.enabled = false;
    }

    public static PaypalSettings fromJson(JSONObject jsonObject) {
        PaypalSettings member = new PaypalSettings();
        try {
            // Expects the settings nested under a paypal key; without it getJSONObject throws and
            // the method returns null instead of a default instance.
            JSONObject p_json = jsonObject.getJSONObject("paypal");
            // The flags are read as strings and count as true only for exactly "1", so "true" or
            // "0" leave them false.
            member.enabled = p_json.has("enabled") && p_json.getString("enabled").equals("1");
            member.sandbox = p_json.has("sandbox") && p_json.getString("sandbox").equals("1");
            member.clientId = p_json.has("clientid") ? p_json.getString("clientid"): null;

            return member;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "RTPaypalSettings{" +
                "enabled=" + enabled +
                ", sandbox=" + sandbox +
                ", clientId='" + clientId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.sandbox ? 1 : 0));
        dest.writeString(this.clientId);
    }

    /**
     * Reads the two flag bytes and then the client id, matching the order in writeToParcel.
     */
    public PaypalSettings(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.sandbox = in.readByte() != 0;
        this.clientId = in.readString();
    }

    public static final Parcelable.Creator<PaypalSettings> CREATOR = new Parcelable.Creator<PaypalSettings>() {
        @Override
        public PaypalSettings createFromParcel(Parcel source) {
            return new PaypalSettings(source);
        }

        @Override
        public PaypalSettings[] newArray(int size) {
            return new PaypalSettings[size];
        }
    };
}
