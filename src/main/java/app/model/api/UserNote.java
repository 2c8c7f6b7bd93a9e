/*
 * Converts a user's note between JSON, Parcel and object form, holding its date as a Date but as
 * day/month/year text in JSON and in the parcel. fromJson never returns null, even when parsing
 * fails.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserNote implements Parcelable {
    public int id;
    public int userId;
    public String note;
    public Date noteDate;

    public UserNote() {

    }

    public static UserNote fromJson(JSONObject jNote) {
        UserNote note = new UserNote();
        try {
            note.id = jNote.getInt("id");
            note.userId = jNote.getInt("userid");
            // A bad date throws ParseException before the note text is read, leaving both noteDate
            // and note null in the returned object; a missing id or userid ends parsing even
            // earlier.
            if (jNote.has("note_date")) {
                SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy");
                note.noteDate = fm.parse(jNote.getString("note_date"));
            }
            if (jNote.has("note")) {
                note.note = jNote.getString("note");
            }
            return note;
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            return note;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        // same pattern as the one used when reading the parcel back
        SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy");
        // The day pattern drops the time of day, so a round trip yields midnight of that day in
        // the default time zone; a null date travels as a null string.
        dest.writeString(this.noteDate == null ? null : fm.format(this.noteDate));
        dest.writeString(this.note);
    }

    public UserNote(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        String strDate = in.readString();
        SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // On a parse failure noteDate stays null but the note is still read, keeping the
            // remaining reads aligned with the writes.
            this.noteDate = strDate == null? null: fm.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.note = in.readString();
    }

    public static final Creator<UserNote> CREATOR = new Creator<UserNote>() {
        @Override
        public UserNote createFromParcel(Parcel source) {
            return new UserNote(source);
        }

        @Override
        public UserNote[] newArray(int size) {
            return new UserNote[size];
        }
    };
}
