package app.model.api;

public final class SavedCard {
    public int cardId;
    public int userId;
    public String pan;
    public String expiry;
    public String method;
    public boolean active;

    /**
     * The output leaves out the active flag.
     */
    @Override
    public String toString() {
        return "RTCard{" +
                "id=" + cardId +
                ", userId=" +  userId +
                ", pan='" + pan + '\'' +
                ", expire='" + expiry + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
