/*
 * Carries eleven string fields between Android components as a Parcelable. The fields are named
 * for a card token, number, holder, expiry, a postal address, phone and email. Instances start
 * empty and callers fill the public fields directly.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Company implements Parcelable {
    public String token;
    public String number;
    public String holderName;
    public String expiry;
    public String street;
    public String city;
    public String region;
    public String postalCode;
    public String country;
    public String phone;
    public String email;

    /**
     * Every field starts null, and the parcel methods carry nulls through unchanged.
     */
    public Company() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Company(Parcel) field by field. A field added in
        // one place but not the other shifts every later value into the wrong field.
        dest.writeString(this.token);
        dest.writeString(this.number);
        dest.writeString(this.holderName);
        dest.writeString(this.expiry);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.region);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.phone);
        dest.writeString(this.email);
    }

    /**
     * Each readString call takes the next string written, so this order mirrors writeToParcel
     * exactly.
     */
    public Company(Parcel in) {
        this.token = in.readString();
        this.number = in.readString();
        this.holderName = in.readString();
        this.expiry = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.region = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild a Company through the Parcel constructor.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
}
