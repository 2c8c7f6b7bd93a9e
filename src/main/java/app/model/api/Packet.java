/*
 * Represents a purchasable plan with an id, credits, name, duration text, duration unit, price and
 * a list of courses. fromJson reads each field from an uppercase key or its lowercase fallback,
 * and turns available_courses into name-only ClassType entries. Instances travel as Parcelables,
 * with the course list carried through ClassType's own parcel support.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Packet implements Parcelable {

    public int id;
    public int credits;
    public String name;
    public String duration;
    public String durationUnit;
    public double price;
    public List<ClassType> classes = new ArrayList<>();

    public static Packet fromJson(JSONObject o) {
        Packet packet = new Packet();
        try {
            // Each field takes the uppercase key when present, otherwise the lowercase one. When
            // neither exists, the getter throws JSONException and the whole parse returns null.
            // Unlike ClassType.fromJson, every field here is required.
            packet.id = o.getInt(o.has("ID") ? "ID" : "id");
            packet.name = o.getString(o.has("NAME") ? "NAME" : "name");
            packet.duration = o.getString(o.has("DURATION") ? "DURATION" : "duration");
            packet.durationUnit = o.getString(o.has("DURATION_TYPE") ? "DURATION_TYPE" : "duration_type");
            packet.price = o.getDouble(o.has("PRICE") ? "PRICE" : "price");
            packet.credits = o.getInt(o.has("CREDITS") ? "CREDITS" : "credits");
            // Without available_courses, classes keeps its empty initial list, so it is never null
            // after parsing.
            if (o.has("available_courses")) {
                JSONArray arr = o.getJSONArray("available_courses");
                List<ClassType> schedules = new ArrayList<>();
                for (int i = 0; i < arr.length(); i ++) {
                    // Entries must be strings, since anything else throws ClassCastException. Each
                    // one becomes a ClassType with only name set, so its id and duration are
                    // 0.
                    String courseName = (String) arr.get(i);
                    ClassType schedule = new ClassType();
                    schedule.name =courseName;
                    schedules.add(schedule);
                }
                // The new list replaces the default one rather than being appended to it.
                packet.classes = schedules;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return packet;
    }

    /**
     * classes is left out of equals and hashCode, so plans that differ only in their
     * courses compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Packet)) return false;
        Packet packet = (Packet) o;
        return id == packet.id && credits == packet.credits && Double.compare(packet.price, price) == 0 && Objects.equals(name, packet.name) && Objects.equals(duration, packet.duration) && Objects.equals(durationUnit, packet.durationUnit);
    }

    @Override public int hashCode() {
        // The hash uses the same six fields as equals. Because equals uses Double.compare for
        // price, 0.0 and -0.0 count as different while NaN equals NaN.
        return Objects.hash(id, credits, name, duration, durationUnit, price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.credits);
        dest.writeString(this.name);
        dest.writeString(this.duration);
        dest.writeString(this.durationUnit);
        dest.writeDouble(this.price);
        // writeList stores each ClassType through its Parcelable support. The read side must use
        // the same position in the stream.
        dest.writeList(this.classes);
    }

    public static final Creator<Packet> CREATOR = new Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            Packet packet = new Packet();
            packet.id = in.readInt();
            packet.credits = in.readInt();
            packet.name = in.readString();
            packet.duration = in.readString();
            packet.durationUnit = in.readString();
            packet.price = in.readDouble();
            // readList appends into the existing list, which is empty on a fresh Packet. It needs
            // ClassType's class loader to find ClassType.CREATOR.
            in.readList(packet.classes, ClassType.class.getClassLoader());
            return packet;
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };

    @Override
    public String toString() {
        // Returns only the name, which is null when unset.
        return name;
    }
}
