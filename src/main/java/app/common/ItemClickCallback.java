package app.common;

/** A list row was tapped at the given adapter position. */
public interface ItemClickCallback {
    /**
     * Implementations use position as an index into their own list, as PacketListener does.
     */
    void onItemClick(int position);
}
