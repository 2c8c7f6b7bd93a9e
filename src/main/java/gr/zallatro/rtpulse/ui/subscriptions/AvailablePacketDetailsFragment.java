/*
 * Shows the details of one packet passed in the fragment arguments: its name, its credits, its
 * duration, the names of its included classes and its price with the currency symbol. onCreateView
 * first checks that the layout has every view it needs, then reads the packet, settings and user
 * arguments and fills the text views from them. The price view gets a click listener that is
 * handed this fragment. navController is only set in onViewCreated, which runs after onCreateView
 * returns, so it is still null while the views are being filled.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import gr.zallatro.thebrick.R;

import java.util.Currency;
import java.util.List;

import app.model.api.AppSettings;
import app.model.api.ClassType;
import app.model.api.Packet;
import app.model.api.UserProfile;

import app.payment.ui.PacketDetailsClickListener;

import views.ViewFinder;

public class AvailablePacketDetailsFragment extends Fragment {
    public NavController navController;
    public AppSettings settings;
    public Packet packet;
    public UserProfile user;

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View root = inflater.inflate(R.layout.fragment_available_packet_details, container, false);

        // Make sure the layout contains every view this screen relies on.
        int[] requiredViews = {
                R.id.purchase_packet_buy_textview,
                R.id.purchase_packet_courses,
                R.id.purchase_packet_courses_included,
                R.id.purchase_packet_credits,
                R.id.purchase_packet_credits_label,
                R.id.purchase_packet_duration,
                R.id.purchase_packet_duration_label,
                R.id.purchase_packet_price,
                R.id.purchase_packet_title
        };
        // The check stops at the first missing view and throws with its resource name, so a broken
        // layout fails here and not later on a null TextView.
        for (int id : requiredViews) {
            if (ViewFinder.find(id, root) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(id)));
            }
        }

        // The arguments bundle must hold all three parcelables, because packet and settings are
        // read below without null checks.
        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        packet = getArguments().getParcelable("packet");

        TextView packetName = root.findViewById(R.id.purchase_packet_title);
        TextView packetCredits = root.findViewById(R.id.purchase_packet_credits);
        TextView packetDuration = root.findViewById(R.id.purchase_packet_duration);
        TextView coursesIncludedView = root.findViewById(R.id.purchase_packet_courses_included);

        packetName.setText(packet.name);
        // A credit count of -1 shows the unlimited string; any other value, including 0, is shown
        // as the number itself, so 10 becomes "10".
        packetCredits.setText(packet.credits == -1 ? getResources().getString(R.string.unlimited) :
                String.valueOf(packet.credits));
        // Duration and unit are joined with one space, so 3 and a unit text of "months" give "3
        // months".
        packetDuration.setText(packet.duration + " " + packet.durationUnit);

        // Display list of classes included in the packet.
        List<ClassType> classes = packet.classes;
        // A null class list is treated the same as an empty one and leads to the no-classes
        // message.
        int classesCount = classes != null ? classes.size() : 0;
        if (classesCount > 0) {
            // Clears the layout's default text so that the appends below start from an empty view.
            coursesIncludedView.setText("");

            for (int i = 0; i < classesCount; i++) {
                coursesIncludedView.append(classes.get(i).name);
                // A newline goes only between names, so three classes give three lines with no
                // trailing blank line.
                if (i < classesCount - 1) {
                    coursesIncludedView.append("\n");
                }
            }
        } else {
            coursesIncludedView.setText(getResources().getString(R.string.no_classes));
        }

        // Set currency symbol.
        String currencySymbol = Currency.getInstance(settings.currency).getSymbol();

        // Set packet price, including currency symbol.
        TextView price = root.findViewById(R.id.purchase_packet_price);
        // The price is formatted with two decimals in the default locale and the symbol follows
        // with no space, so 12.5 becomes "12.50" plus the symbol; Currency.getInstance throws if
        // settings.currency is not a valid ISO 4217 code.
        price.setText(String.format("%.2f", packet.price) + currencySymbol);

        final AvailablePacketDetailsFragment self = this;
        // The listener gets the fragment itself, so it can read packet, settings, user and
        // navController when the price is tapped.
        price.setOnClickListener(new PacketDetailsClickListener(self));

        return root;
    }


    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the controller from the view hierarchy; this can only happen once the view
        // exists, which is why it is not done in onCreateView.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
