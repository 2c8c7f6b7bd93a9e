/*
 * Holds one purchased packet and moves it between components through a Parcel in a fixed field
 * order. Its dates, its duration and the duration unit stay as the server's text and are never
 * parsed.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A packet the member bought, parceled field by field with no JSON parsing.
 */
public final class PurchasedPacket implements Parcelable {
    public int id;
    public String name;
    public String validFrom;
    public String purchaseDate;
    public String duration;
    public String durationUnit;
    public String expireDate;
    public int credits;
    public boolean enabled;

    public PurchasedPacket() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.validFrom);
        dest.writeString(this.purchaseDate);
        dest.writeString(this.duration);
        dest.writeString(this.durationUnit);
        dest.writeString(this.expireDate);
        dest.writeInt(this.credits);
        // The flag goes out as an int and is read back as true only when it equals 1.
        dest.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering either side without the
     * other shifts every later value into the wrong field.
     */
    public PurchasedPacket(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.validFrom = in.readString();
        this.purchaseDate = in.readString();
        this.duration = in.readString();
        this.durationUnit = in.readString();
        this.expireDate = in.readString();
        this.credits = in.readInt();
        this.enabled = in.readInt() == 1;
    }

    public static final Creator<PurchasedPacket> CREATOR = new Creator<PurchasedPacket>() {
        @Override
        public PurchasedPacket createFromParcel(Parcel in) {
            return new PurchasedPacket(in);
        }

        @Override
        public PurchasedPacket[] newArray(int size) {
            return new PurchasedPacket[size];
        }
    };
}
