/*
 * Binds Reservation entries into class_item rows showing a class's title, trainer, start time,
 * seat and waitlist counts, color bar, image and reservation state. Each optional view is set to
 * shown in one branch and hidden in the other, and each typeface is set in both states. This
 * matters because RecyclerView reuses holders, and a row would otherwise keep the look of the
 * class bound to it before. The image loads asynchronously through Picasso. The row background
 * depends on whether the class is active and on the device's night mode.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.thebrick.R;

import java.util.List;

import com.squareup.picasso.Picasso;
import app.model.api.Reservation;

public final class ClassAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so callers must notify the adapter after changing it.
     */
    public final List<Reservation> classes;
    public final Context         context;

    public ClassAdapter(final Context context, final List<Reservation> classes) {
        this.classes = classes;
        this.context = context;
    }

    public static final class ClassViewHolder extends RecyclerView.ViewHolder {

        public View      colorBar;
        public ImageView image;
        public TextView  title;
        public TextView  trainer;
        public TextView  time;
        public TextView  seats;
        public TextView  waitSeats;
        public TextView  reservedLabel;
        public ProgressBar progress;
        public TextView    waitlistButton;

        public ClassViewHolder(View view) {
            super(view);
            colorBar = view.findViewById(R.id.classcolor);
            image = view.findViewById(R.id.classimage);
            title = view.findViewById(R.id.classtitle);
            trainer = view.findViewById(R.id.classtrainer);
            time = view.findViewById(R.id.classtime);
            seats = view.findViewById(R.id.classseats);
            waitSeats = view.findViewById(R.id.classwaitseats);
            reservedLabel = view.findViewById(R.id.userreserved);
            progress = view.findViewById(R.id.classprogress);
            waitlistButton = view.findViewById(R.id.classreservewaitlist);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        View view = inflate.inflate(R.layout.class_item, viewGroup, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ClassViewHolder holder = (ClassViewHolder) viewHolder;
        Reservation cls = classes.get(i);

        holder.title.setText(cls.title);

        // trainer must not be null; an empty string hides the trainer line.
        if (!cls.trainer.equals("")) {
            // The line is shown again only after an earlier row in this holder with no trainer has
            // hidden it.
            if (holder.trainer.getVisibility() == View.GONE) {
                holder.trainer.setVisibility(View.VISIBLE);
            }
            holder.trainer.setText(cls.trainer);
        } else {
            holder.trainer.setVisibility(View.GONE);
        }

        holder.time.setText(cls.startTime);

        // A totalSeats of 0 hides the seat line and progress bar, which also avoids dividing by
        // zero. Otherwise the bar shows the share in use: 3 free of 10 seats gives
        // (10-3)*100/10 = 70.
        if (cls.totalSeats != 0) {
            holder.seats.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.seats.setText(context.getString(R.string.frseats) + ": " + cls.freeSeats + "/" + cls.totalSeats);
            holder.progress.setProgress((cls.totalSeats - cls.freeSeats) * 100 / cls.totalSeats);
        } else {
            // Hidden here and shown again above, since holders are reused across rows.
            holder.seats.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }

        // color must be a hex color without '#', such as "ff0000"; parseColor throws on anything
        // else.
        holder.colorBar.setBackgroundColor(Color.parseColor("#" + cls.color));

        // Follows the same rule as the seat line: 2 free of 5 waitlist places shows the label then
        // 2/5, and 0 waitlist places hides the line.
        if (cls.waitlistSeats != 0) {
            holder.waitSeats.setVisibility(View.VISIBLE);
            holder.waitSeats.setText(context.getString(R.string.waitSeats) + ": " + cls.freeWaitlistSeats + "/" + cls.waitlistSeats);
        } else {
            holder.waitSeats.setVisibility(View.GONE);
        }

        // Hidden by default and shown only for reserved classes whose seat number exceeds
        // totalSeats.
        holder.waitlistButton.setVisibility(View.GONE);

        // Reserved classes show the label and bold text; others hide it and use normal text. Both
        // branches set all five text views.
        if (!cls.hasReserved) {
            holder.reservedLabel.setVisibility(View.GONE);
            holder.title.setTypeface(null,Typeface.NORMAL);
            holder.trainer.setTypeface(null,Typeface.NORMAL);
            holder.time.setTypeface(null,Typeface.NORMAL);
            holder.seats.setTypeface(null,Typeface.NORMAL);
            holder.waitSeats.setTypeface(null,Typeface.NORMAL);
        } else {
            holder.reservedLabel.setVisibility(View.VISIBLE);
            // With 10 seats and a seat number of 12 the waitlist button shows; with seat 10 or
            // lower it stays hidden.
            if (cls.seat > cls.totalSeats) {
                holder.waitlistButton.setVisibility(View.VISIBLE);
            }
            holder.title.setTypeface(null,Typeface.BOLD);
            holder.trainer.setTypeface(null,Typeface.BOLD);
            holder.time.setTypeface(null,Typeface.BOLD);
            holder.seats.setTypeface(null,Typeface.BOLD);
            holder.waitSeats.setTypeface(null,Typeface.BOLD);
        }

        // Picasso loads asynchronously and sets the image when it is ready. A new request into the
        // same ImageView replaces the one a recycled holder made before.
        Picasso.get().load(cls.imageUrl).into(holder.image, null);

        // Inactive classes get a fixed light grey in both themes. Active ones use the card view
        // background that matches the current night mode, read from the context's configuration.
        if (!cls.active) {
            holder.itemView.setBackgroundColor(Color.parseColor("#d3dde4"));
        } else {
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cardview_dark_background));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
            }
        }
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }
}
