package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reservation with its nested user, ticket and extra details, passed between components as a
 * Parcelable.
 */
public final class Reservation implements Parcelable {

    public int id;
    public String date;
    public String startTime;
    public String endTime;
    public String title;
    public String location;
    public boolean active;
    public int price;

    public int maxSeats = 0;
    public int duration;
    public int recurrence;
    public int minSeats;
    public String notes = "";
    public int seatsTaken = 0;
    public boolean cancelled = false;
    public int category;

    public String room = "";
    public String coach = "";
    public int level;
    public boolean online = false;
    public int repeatCount = 0;

    public boolean reserved = false;
    public boolean hasExercises = false;


    public UserProfile user = null;
    public NamedId ticket = null;
    public ReservationExtras details = null;

    /**
     * String fields start empty rather than null so callers can display or compare them without
     * null checks.
     */
    public Reservation() {
        title = "";
        date = "";
        startTime = "";
        endTime = "";

        notes = "";

        room = "";
        coach = "";
        location = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; the Parcel constructor reads the same fields in
        // the same sequence, and adding or moving a field means changing both places together.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.seatsTaken);
        dest.writeString(this.endTime);
        dest.writeString(this.location);
        dest.writeInt(this.price);
        dest.writeInt(this.maxSeats);
        dest.writeString(this.title);
        dest.writeInt(this.duration);
        dest.writeInt(this.recurrence);
        dest.writeString(this.startTime);
        dest.writeString(this.notes);
        dest.writeByte((byte) (this.cancelled ? 1 : 0));
        dest.writeInt(this.category);
        dest.writeInt(this.minSeats);
        dest.writeInt(this.level);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.coach);
        dest.writeString(this.room);
        dest.writeInt(this.repeatCount);
        dest.writeByte((byte) (this.reserved ? 1 : 0));
        dest.writeByte((byte) (this.hasExercises ? 1 : 0));
        // Nested objects may be null; writeParcelable records that, and reading gives null back.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.ticket, flags);
        dest.writeParcelable(this.details, flags);
    }

    public Reservation(Parcel in) {
        this.active = in.readByte() != 0;
        this.id = in.readInt();
        this.date = in.readString();
        this.seatsTaken = in.readInt();
        this.endTime = in.readString();
        this.location = in.readString();
        this.price = in.readInt();
        this.maxSeats = in.readInt();
        this.title = in.readString();
        this.duration = in.readInt();
        this.recurrence = in.readInt();
        this.startTime = in.readString();
        this.notes = in.readString();
        this.cancelled = in.readByte() != 0;
        this.category = in.readInt();
        this.minSeats = in.readInt();
        this.level = in.readInt();
        this.online = in.readByte() != 0;
        this.coach = in.readString();
        this.room = in.readString();
        this.repeatCount = in.readInt();
        this.reserved = in.readByte() != 0;
        this.hasExercises = in.readByte() != 0;
        // Each nested read uses its own class loader so the right CREATOR is found when the parcel
        // crosses process boundaries.
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        this.ticket = in.readParcelable(NamedId.class.getClassLoader());
        this.details = in.readParcelable(ReservationExtras.class.getClassLoader());
    }

    public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    @Override
    public String toString() {
        // Lists that render through toString show only the title.
        return this.title;
    }
}
