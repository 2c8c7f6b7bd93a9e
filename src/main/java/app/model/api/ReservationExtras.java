/*
 * Lets a class's online meeting details travel in bundles and intents as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same four fields in the same order:
 * active, id, type, url. A change to one side needs the same change on the other.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The online (Zoom) details of a class: whether they are active, and the meeting id, type and link.
 */
public final class ReservationExtras implements Parcelable {
    public boolean active;
    public int id;
    public int type;
    public String url;

    public ReservationExtras() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean goes into the parcel as one byte, 1 for true and 0 for false; the constructor
        // reads any non-zero byte as true.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    public ReservationExtras(Parcel in) {
        this.active = in.readByte() != 0;
        this.id = in.readInt();
        this.type = in.readInt();
        // A url written as null is read back as null.
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ReservationExtras> CREATOR = new Parcelable.Creator<ReservationExtras>() {
        @Override
        public ReservationExtras createFromParcel(Parcel source) {
            return new ReservationExtras(source);
        }

        @Override
        public ReservationExtras[] newArray(int size) {
            return new ReservationExtras[size];
        }
    };
}
