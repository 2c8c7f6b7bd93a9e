/*
 * Binds PurchasedPacket entries into packet_item rows, one per list element, through the usual
 * create-then-bind RecyclerView calls. Each row shows the name, the credits, the duration with its
 * unit, and the purchase, valid-from and expiry dates. The dates appear as the strings stored on
 * the packet, with no parsing or formatting here.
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

import java.util.List;

import app.model.api.PurchasedPacket;

/**
 * Shows the member's purchased packets.
 */
public final class PacketAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so changes show only after an adapter notify call.
     */
    public final List<PurchasedPacket> packets;
    public final Context         context;

    public PacketAdapter(final Context context, final List<PurchasedPacket> packets) {
        this.context = context;
        this.packets = packets;
    }

    public static final class PacketViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView credits;
        public TextView duration;
        public TextView purchase;
        public TextView expire;
        public TextView from;

        /**
         * The holder looks up each text view once, so binding only has to set text.
         */
        public PacketViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.packetname);
            credits = view.findViewById(R.id.packetcredits);
            duration = view.findViewById(R.id.packetduration);
            purchase = view.findViewById(R.id.packetpurchase);
            from = view.findViewById(R.id.packetfrom);
            expire = view.findViewById(R.id.packetexpire);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        View view = inflate.inflate(R.layout.packet_item, viewGroup, false);
        return new PacketViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PacketViewHolder holder = (PacketViewHolder) viewHolder;
        PurchasedPacket packet = packets.get(i);

        holder.name.setText(packet.name);
        String credits;
        // -1 credits shows the unlimited string; any other value, zero included, shows as a
        // number.
        if (packet.credits == -1) {
            credits = context.getResources().getString(R.string.unlimited);
        } else {
            credits = String.valueOf(packet.credits);
        }
        holder.credits.setText(credits);
        // Number and unit are joined with a space, so 30 and "days" show as "30 days".
        holder.duration.setText(packet.duration + " " + packet.durationUnit);
        holder.purchase.setText(packet.purchaseDate);
        holder.from.setText(packet.validFrom);
        holder.expire.setText(packet.expireDate);
    }

    @Override
    public int getItemCount() {
        return packets.size();
    }
}
