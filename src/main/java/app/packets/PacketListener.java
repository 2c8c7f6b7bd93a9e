package app.packets;

import android.os.Bundle;

import app.common.ItemClickCallback;
import gr.zallatro.rtpulse.ui.subscriptions.AvailablePacketsFragment;
import gr.zallatro.thebrick.R;

/** A tap on a packet for sale opens its details with the user, the settings and that packet. */
public final class PacketListener implements ItemClickCallback {
    public final AvailablePacketsFragment fragment;

    public PacketListener(AvailablePacketsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        Bundle b = new Bundle();
        b.putParcelable("user", fragment.user);
        b.putParcelable("settings", fragment.settings);
        // position indexes fragment.packets directly, so that list must hold the packets the
        // adapter shows.
        b.putParcelable("packet", fragment.packets.get(position));
        // The details screen receives the "user", "settings" and "packet" keys.
        fragment.navController.navigate(R.id.action_nav_available_packets_to_nav_available_packet_details, b, null);
    }
}
