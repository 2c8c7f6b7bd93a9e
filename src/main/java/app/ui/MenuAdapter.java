/*
 * Builds the rows of a menu list from a MenuEntry array, each with an icon and a title, and
 * highlights the row at selectedPosition. An entry's icon is either a drawable resource, tinted
 * white in night mode, or a TextDrawable that is resized to 18sp and recolored grey before being
 * set on the image view.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.zallatro.thebrick.R;

import app.drawable.TextDrawable;
import app.model.api.MenuEntry;

public final class MenuAdapter extends ArrayAdapter<MenuEntry> {

    public final Context context;
    public final MenuEntry[] items;
    /**
     * The row to highlight, or -1 for none. It starts at 0, so the first row is highlighted until
     * a caller sets it.
     */
    public int selectedPosition;
    public final int layoutId;

    public MenuAdapter(Context context, MenuEntry[] items) {
        super(context, R.layout.menuitem, items);
        layoutId = R.layout.menuitem;
        this.context = context;
        this.items = items;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity for the cast to succeed; every call inflates a new row
        // and ignores convertView.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(layoutId, parent, false);
        ImageView imgView = rowView.findViewById(R.id.imageMenuIcon);
        TextView txtTitle = rowView.findViewById(R.id.textMenuName);

        MenuEntry item = items[position];
        int nightModeFlags = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // An iconRes of -1 means no resource icon. An entry with neither a resource nor a text
        // icon leaves the image view as inflated.
        if (item.iconRes != -1) {
            imgView.setImageResource(item.iconRes);
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                imgView.setColorFilter(Color.parseColor("#FFFFFF"));
            }
        } else if (item.textIcon != null) {
            TextDrawable icon = item.textIcon;
            // 18sp is converted to pixels with the drawable's own display metrics. Size and bounds
            // change only when they differ, so a drawable reused across calls is not re-measured
            // each time.
            float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, icon.resources.getDisplayMetrics());

            if (fontSize != icon.paint.getTextSize()) {
                icon.paint.setTextSize(fontSize);
                icon.refreshBounds();
            }

            // This replaces the color list on the entry's drawable itself. valueOf holds one
            // color, so getColorForState returns the grey for any state and never the -1 fallback.
            item.textIcon.textColors = ColorStateList.valueOf(Color.parseColor("#acacac"));
            int[] state = item.textIcon.getState();
            int color  = item.textIcon.textColors.getColorForState(state, -1);
            if (item.textIcon.paint.getColor() != color) {
                item.textIcon.paint.setColor(color);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5,10,0,0);
            imgView.setLayoutParams(layoutParams);
            imgView.setImageDrawable(item.textIcon);
        }

        txtTitle.setText(item.title);

        if (selectedPosition != -1 && selectedPosition == position) {
            rowView.setBackgroundResource(R.color.rt_pulse_color);
        } else {
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }

        return rowView;
    }
}
