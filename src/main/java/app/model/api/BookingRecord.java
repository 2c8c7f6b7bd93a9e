/*
 * Plain holder of one booking's fields, with no parsing, equality or parceling of its own.
 */
package app.model.api;

public final class BookingRecord {
    public int id;
    public int type;
    public int total;
    public String date;
    public String comments;
    public String className;
    public String seatNumber;
    public String time;
    public String seat;

}
