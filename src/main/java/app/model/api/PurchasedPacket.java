package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalogue entry parceled field by field with no JSON parsing.
 */
public final class PurchasedPacket implements Parcelable {
    public int id;
    public String name;
    public String description;
    public String url;
    public String imageUrl;
    public String createdAt;
    public String updatedAt;
    public int sortOrder;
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
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.sortOrder);
        // The flag is written as a full int, not a byte; the constructor reads an int and treats
        // only 1 as true, so both sides must change together.
        dest.writeInt(this.enabled ? 1 : 0);
    }

    public PurchasedPacket(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.sortOrder = in.readInt();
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
