/*
 * Parses a user's profile, credits and permission flags from a server JSON object and parcels it
 * between Android components. fromJson looks up most text and number fields under an uppercase key
 * first and a lowercase one second. It reads the permission flags only under their exact lowercase
 * keys and leaves any absent field at its default. writeToParcel and the Parcel constructor share
 * one field order that differs from the declaration order, and equality rests on id alone.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile implements Parcelable {
    public int id;
    public String firstName;
    public String lastName;
    public String email;
    public String city;
    public String country;
    public String address;
    public String zip;
    public String phone;
    public String emergencyPhone;
    public String job;
    public int gender;
    public String height;
    public String weight;
    public String birthday;

    public int credits;
    public String creditsExpiration;

    public int permissionLevel;
    public boolean canEditProfile;
    public boolean canEditSchedule;
    public boolean canReserve;
    public boolean canBuyPacket;
    public boolean canAddSchedule;
    public boolean canEditOwnSchedule;
    public boolean canViewReservations;
    public boolean canViewOwnCourseReservations;
    public boolean canViewUser;
    public boolean canReserveUser;

    public String barcode;
    public String imageUrl;

    /**
     * These start at 0 and false, so a JSON object without unread_notifications or has_dashboard
     * still yields a usable profile.
     */
    public int unreadNotifications = 0;
    public boolean hasDashboard = false;

    /**
     * fromJson never sets the token; it travels only through the parcel or direct assignment of
     * this public field.
     */
    public String sessionToken;



    public UserProfile() {

    }

    /**
     * Each block checks has() before reading, so a missing key leaves the field at its default;
     * only the id is mandatory. A value that cannot be read as the requested type throws
     * JSONException, and the method then returns null rather than a partly filled profile.
     */
    public static UserProfile fromJson(JSONObject jUser) {
        UserProfile user = new UserProfile();
        try {
            // If neither ID nor id is present, getInt("id") throws and the whole parse returns
            // null.
            user.id = jUser.getInt(jUser.has("ID") ? "ID" : "id");
            if (jUser.has("NAME") || jUser.has("name")) {
                // When both spellings are present the uppercase value wins; the same rule holds
                // for every paired key below.
                user.firstName = jUser.has("NAME") ? jUser.getString("NAME") : jUser.getString("name");
            }

            if (jUser.has("LNAME") || jUser.has("lname")) {
                user.lastName = jUser.has("LNAME") ? jUser.getString("LNAME") : jUser.getString("lname");
            }
            if (jUser.has("EMAIL") || jUser.has("email")) {
                user.email = jUser.has("EMAIL") ? jUser.getString("EMAIL") : jUser.getString("email");
            }

            // A JSON null under either key skips the read, so credits stay 0 rather than failing
            // the parse.
            if ((jUser.has("CREDITS") && !jUser.isNull("CREDITS")) || (jUser.has("credits") && !jUser.isNull("credits"))) {
                user.credits = jUser.has("CREDITS") ? jUser.getInt("CREDITS") : jUser.getInt("credits");
            }

            // The expiration follows the same null-skipping rule and otherwise stays null.
            if ((jUser.has("CREDITS_EXPIRATION") && !jUser.isNull("CREDITS_EXPIRATION")) || (jUser.has("credits_expiration") && !jUser.isNull("credits_expiration"))) {
                user.creditsExpiration = jUser.has("CREDITS_EXPIRATION") ? jUser.getString("CREDITS_EXPIRATION") : jUser.getString("credits_expiration");
            }

            // Three spellings are accepted for the image; IMG and img take precedence, and image
            // is read only when neither of them exists.
            if ((jUser.has("IMG") && !jUser.isNull("IMG")) || (jUser.has("img") && !jUser.isNull("img")) || (jUser.has("image") && !jUser.isNull("image"))) {
                if (jUser.has("IMG") || jUser.has("img")) {
                    user.imageUrl = jUser.has("IMG") ? jUser.getString("IMG") : jUser.getString("img");
                } else {
                    user.imageUrl = jUser.getString("image");
                }
            }
            // Without either key the permission level stays 0.
            if (jUser.has("PERMISSION_LEVEL") || jUser.has("permission_level")) {
                user.permissionLevel = jUser.has("PERMISSION_LEVEL") ? jUser.getInt("PERMISSION_LEVEL") : jUser.getInt("permission_level");
            }
            // The permission flags use fixed lowercase keys in two styles, with and without
            // underscores, and are looked up only under those exact names; an absent flag stays
            // false.
            if (jUser.has("canreserve")) user.canReserve = jUser.getBoolean("canreserve");
            if (jUser.has("caneditprofile"))
                user.canEditProfile = jUser.getBoolean("caneditprofile");
            if (jUser.has("caneditschedule"))
                user.canEditSchedule = jUser.getBoolean("caneditschedule");

            if (jUser.has("barcode"))
                user.barcode = jUser.isNull("barcode") || jUser.getString("barcode").equals("null") ? null : jUser.getString("barcode");

            if (jUser.has("can_buy_packet"))
                user.canBuyPacket = jUser.getBoolean("can_buy_packet");
            if (jUser.has("can_edit_own_schedule"))
                user.canEditOwnSchedule = jUser.getBoolean("can_edit_own_schedule");
            if (jUser.has("can_add_schedule"))
                user.canAddSchedule = jUser.getBoolean("can_add_schedule");
            if (jUser.has("can_view_reservations"))
                user.canViewReservations = jUser.getBoolean("can_view_reservations");
            if (jUser.has("can_view_own_course_reservations"))
                user.canViewOwnCourseReservations = jUser.getBoolean("can_view_own_course_reservations");
            if (jUser.has("canreserveuser"))
                user.canReserveUser = jUser.getBoolean("canreserveuser");
            if (jUser.has("can_view_user"))
                user.canViewUser = jUser.getBoolean("can_view_user");

            if (jUser.has("CITY") || jUser.has("city")) {
                user.city = jUser.has("CITY") ? jUser.getString("CITY") : jUser.getString("city");
            }
            if (jUser.has("COUNTRY") || jUser.has("country")) {
                user.country = jUser.has("COUNTRY") ? jUser.getString("COUNTRY") : jUser.getString("country");
            }
            if (jUser.has("ADDRESS") || jUser.has("address")) {
                user.address = jUser.has("ADDRESS") ? jUser.getString("ADDRESS") : jUser.getString("address");
            }
            if (jUser.has("ZIP") || jUser.has("zip")) {
                user.zip = jUser.has("ZIP") ? jUser.getString("ZIP") : jUser.getString("zip");
            }
            if (jUser.has("PHONE") || jUser.has("phone"))
                user.phone = jUser.has("PHONE") ? jUser.getString("PHONE") : jUser.getString("phone");
            // From here on the key is chosen inside the getString call, with the same
            // uppercase-first rule as the blocks above.
            if (jUser.has("EMPHONE") || jUser.has("emphone"))
                user.emergencyPhone = jUser.getString(jUser.has("EMPHONE") ? "EMPHONE" : "emphone");
            if (jUser.has("JOB") || jUser.has("job"))
                user.job = jUser.getString(jUser.has("JOB") ? "JOB" : "job");
            if (jUser.has("GENDER") || jUser.has("gender")) {
                // gender may come as text ("male" -> 0, anything else -> 1) or as a number
                Object genderValue = jUser.get(jUser.has("GENDER") ? "GENDER" : "gender");
                // A numeric gender that parses as another type, such as a decimal number, matches
                // neither branch and leaves gender at 0.
                if (genderValue instanceof String) user.gender = genderValue.equals("male") ? 0 : 1;
                else if (genderValue instanceof Integer) user.gender = (int) genderValue;
            }
            // Height, weight and birthday stay as the text sent, with no unit or date parsing.
            if (jUser.has("HEIGHT") || jUser.has("height"))
                user.height = jUser.getString(jUser.has("HEIGHT") ? "HEIGHT" : "height");
            if (jUser.has("WEIGHT") || jUser.has("weight"))
                user.weight = jUser.getString(jUser.has("WEIGHT") ? "WEIGHT" : "weight");

            if (jUser.has("BIRTHDAY") || jUser.has("birthday"))
                user.birthday = jUser.getString(jUser.has("BIRTHDAY") ? "BIRTHDAY" : "birthday");

            if (jUser.has("has_dashboard"))
                user.hasDashboard = jUser.getBoolean("has_dashboard");

            // An absent count or dashboard flag keeps its field default of 0 or false.
            if (jUser.has("unread_notifications"))
                user.unreadNotifications = jUser.getInt("unread_notifications");

            return user;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Concatenates first and last name; a missing part shows as the word null, since string
        // concatenation prints null references that way.
        return this.firstName + " " + this.lastName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof UserProfile)) return false;

        UserProfile user = (UserProfile) o;
        // Two profiles with the same id are equal whatever their other fields hold, which matches
        // hashCode below.
        return this.id == user.id;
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
        // This order is the wire format. The Parcel constructor reads the same sequence, with
        // flags written as ints 1 or 0 and canViewUser placed last, after sessionToken.
        dest.writeInt(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.credits);
        dest.writeString(this.creditsExpiration);
        dest.writeString(this.imageUrl);
        dest.writeString(this.email);
        dest.writeInt(this.permissionLevel);
        dest.writeInt(this.canEditProfile ? 1 : 0);
        dest.writeInt(this.canEditSchedule ? 1 : 0);
        dest.writeInt(this.canReserve ? 1 : 0);
        dest.writeInt(this.canBuyPacket ? 1 : 0);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.phone);
        dest.writeString(this.emergencyPhone);
        dest.writeString(this.job);
        dest.writeInt(this.gender);
        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.birthday);
        dest.writeString(this.barcode);
        dest.writeInt(this.canAddSchedule ? 1 : 0);
        dest.writeInt(this.canEditOwnSchedule ? 1 : 0);
        dest.writeInt(this.canViewReservations ? 1 : 0);
        dest.writeInt(this.canViewOwnCourseReservations ? 1 : 0);
        dest.writeInt(this.canReserveUser ? 1 : 0);
        dest.writeInt(this.unreadNotifications);
        dest.writeInt(this.hasDashboard ? 1 : 0);
        dest.writeString(this.sessionToken);
        dest.writeInt(this.canViewUser ? 1 : 0);
    }

    /**
     * Each readInt() == 1 turns a flag back into a boolean; any misalignment with writeToParcel
     * would shift every later field.
     */
    public UserProfile(Parcel in) {
        this.id = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.credits = in.readInt();
        this.creditsExpiration = in.readString();
        this.imageUrl = in.readString();
        this.email = in.readString();
        this.permissionLevel = in.readInt();
        this.canEditProfile = in.readInt() == 1;
        this.canEditSchedule = in.readInt() == 1;
        this.canReserve = in.readInt() == 1;
        this.canBuyPacket = in.readInt() == 1;
        this.city = in.readString();
        this.country = in.readString();
        this.address = in.readString();
        this.zip = in.readString();
        this.phone = in.readString();
        this.emergencyPhone = in.readString();
        this.job = in.readString();
        this.gender = in.readInt();
        this.height = in.readString();
        this.weight = in.readString();
        this.birthday = in.readString();
        this.barcode = in.readString();
        this.canAddSchedule = in.readInt() == 1;
        this.canEditOwnSchedule = in.readInt() == 1;
        this.canViewReservations = in.readInt() == 1;
        this.canViewOwnCourseReservations = in.readInt() == 1;
        this.canReserveUser = in.readInt() == 1;
        this.unreadNotifications = in.readInt();
        this.hasDashboard = in.readInt() == 1;
        // Read just before canViewUser to match the write order, even though it is declared
        // earlier.
        this.sessionToken = in.readString();
        this.canViewUser = in.readInt() == 1;
    }

    /**
     * The creator rebuilds profiles through the Parcel constructor, which is also how the user
     * nested in a Reservation comes back.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
