package app.model.api;

public final class Exercise {
    public String title;
    public int startTime;
    public int endTime;
    public int limit;
    public String note;

    /**
     * Times and limit are stored as given, without any range or order check.
     */
    public Exercise(String title, int start, int end, int limit, String note) {
        this.title = title;
        this.startTime = start;
        this.endTime = end;
        this.limit = limit;
        this.note = note;
    }
}
