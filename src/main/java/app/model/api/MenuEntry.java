package app.model.api;

import app.drawable.TextDrawable;

/**
 * One drawer row: a resource icon (-1 = none, then textIcon is drawn instead) and a title.
 */
public final class MenuEntry {
    public int iconRes;
    /**
     * Only meaningful when iconRes is -1; with a resource icon it is not drawn.
     */
    public TextDrawable textIcon;
    public String title;

    public MenuEntry(int iconRes, TextDrawable textIcon, String title) {
        this.iconRes = iconRes;
        this.textIcon = textIcon;
        this.title = title;
    }
}
