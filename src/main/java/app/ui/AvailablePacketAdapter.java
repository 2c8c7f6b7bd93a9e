/*
 * Binds a list of purchasable Packet entries into rows of the available_packet_item layout, one
 * row per list element. onCreateViewHolder inflates a row, and AvailablePacketHolder finds its
 * four text views and registers itself as the row's click handler. onBindViewHolder fills those
 * views from the packet at that position and from the shared AppSettings currency. A tap passes
 * the row's current adapter position to the listener given to the constructor.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.thebrick.R;

import java.util.Currency;
import java.util.List;

import app.common.ItemClickCallback;
import app.model.api.AppSettings;
import app.model.api.Packet;
import app.packets.PacketListener;

public final class AvailablePacketAdapter extends RecyclerView.Adapter {

    public final Context       context;
    public final List<Packet> items;
    public final AppSettings settings;
    public final ItemClickCallback listener;

    /**
     * The PacketListener is stored as an ItemClickCallback, so it must be of that type. The list
     * is kept by reference, so later changes to it show only after the caller notifies the
     * adapter.
     */
    public AvailablePacketAdapter(Context context, List<Packet> itemList, AppSettings settings, PacketListener listener) {
        this.context = context;
        this.items = itemList;
        this.settings = settings;
        this.listener = listener;
    }

    public final class AvailablePacketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView credits;
        public TextView duration;
        public TextView price;

        public AvailablePacketHolder(View view) {

            super(view);

            title = view.findViewById(R.id.available_packet_title);
            credits = view.findViewById(R.id.available_packet_credits);
            duration = view.findViewById(R.id.available_packet_duration);
            price = view.findViewById(R.id.available_packet_price);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not bind time, so a row that has moved since
            // binding reports its current index.
            listener.onItemClick(getAbsoluteAdapterPosition());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        View view = inflate.inflate(R.layout.available_packet_item, viewGroup, false);
        return new AvailablePacketHolder(view);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AvailablePacketHolder holder = (AvailablePacketHolder) viewHolder;
        Packet packet = items.get(i);

        holder.title.setText(packet.name);

        String credits;
        // A credits value of -1 shows the unlimited string instead of a number.
        if (packet.credits == -1) {
            credits = context.getResources().getString(R.string.unlimited);
        } else {
            credits = String.valueOf(packet.credits);
        }
        holder.credits.setText(credits);
        holder.duration.setText(packet.duration + " " + packet.durationUnit);
        // settings.currency must be an ISO 4217 code, or Currency.getInstance throws. The price is
        // formatted to two decimals in the default locale with the symbol appended, so 12.5
        // becomes "12.50" plus the symbol, and some locales use a comma as the separator.
        String currency = Currency.getInstance(settings.currency).getSymbol();
        holder.price.setText(String.format("%.2f", packet.price) + currency);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
