/*
 * Opens the choose-payment screen for the selected packet.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.View;

import gr.zallatro.rtpulse.ui.subscriptions.AvailablePacketDetailsFragment;
import gr.zallatro.thebrick.R;

public final class PacketDetailsClickListener implements View.OnClickListener {
    public final AvailablePacketDetailsFragment fragment;

    public PacketDetailsClickListener(AvailablePacketDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The user, settings and packet are passed as Parcelables. The keys "user", "settings" and
        // "packet" are the contract with the destination that reads them.
        Bundle b = new Bundle();
        b.putParcelable("user", fragment.user);
        b.putParcelable("settings", fragment.settings);
        b.putParcelable("packet", fragment.packet);
        fragment.navController.navigate(
                R.id.action_nav_available_packet_details_to_choosePaymentFragment,
                b,
                null);
    }
}
