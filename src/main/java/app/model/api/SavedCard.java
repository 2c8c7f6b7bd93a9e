/*
 * Plain holder for a stored card's ids, formatted number, expiry, method and default flag, with a
 * text form for printing.
 */
package app.model.api;

public final class SavedCard {
    public int id;
    public int userId;
    public String panFormatted;
    public String expire;
    public String method;
    public boolean isDefault;

    /**
     * The output leaves out the isDefault flag.
     */
    @Override
    public String toString() {
        return "RTCard{" +
                "id=" + id +
                ", userId=" +  userId +
                ", pan='" + panFormatted + '\'' +
                ", expire='" + expire + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
