package app.model.api;

/**
 * One member's booking of a class (a row of the reservations or waitlist list).
 */
public final class MemberReservation {
    public int id;
    public int userId;
    public String userFullname;
    /**
     * An int here, while BookingRecord receives the seat as a string.
     */
    public int seat;
    public boolean attendance;

    public MemberReservation(int id, int userId, String userFullname, int seat, boolean attendance) {
        this.id = id;
        this.userId = userId;
        this.userFullname = userFullname;
        this.seat = seat;
        this.attendance = attendance;
    }
}
