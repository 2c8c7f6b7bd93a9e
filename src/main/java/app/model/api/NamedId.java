/*
 * Pairs a numeric id with a display name and carries it between components as a Parcelable, with
 * identity decided by the id alone.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class NamedId implements Parcelable {
    public int id;
    public String name;

    public NamedId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if(!(o instanceof NamedId)) return false;
        NamedId namedId = (NamedId) o;
        // Only the id is compared, so two entries with the same id but different names are equal
        // and hash alike.
        return this.id == namedId.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public NamedId(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<NamedId> CREATOR = new Parcelable.Creator<NamedId>() {
        @Override
        public NamedId createFromParcel(Parcel source) {
            return new NamedId(source);
        }

        @Override
        public NamedId[] newArray(int size) {
            return new NamedId[size];
        }
    };

    @Override
    public String toString() {
        // Returns only the name, which is null if it was null when constructed or parceled.
        return this.name;
    }
}
