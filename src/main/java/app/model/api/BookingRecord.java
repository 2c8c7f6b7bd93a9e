package app.model.api;

/**
 * Plain holder with no parsing or parceling of its own.
 */
public final class BookingRecord {
    public int id;
    public int rank;
    public int total;
    public String label;
    public String message;
    public String token;
    public String code;
    public String url;
    public String seat;

}
