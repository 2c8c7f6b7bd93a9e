/*
 * Shows the signed-in user's saved payment cards in a list. onCreateView checks that the layout
 * has its required views, reads the settings and user from the fragment arguments, attaches an
 * adapter over the shared cards list and starts CardsLoadTask. The task posts the session token to
 * the cards endpoint through requestCards and parseResponse on a background thread.
 * handleCardsResponse then runs on the UI thread, fills the list, refreshes the adapter and hides
 * the loading layout. The add-card button and the banner ad are shown or hidden according to the
 * user's permission and the ads setting.
 */
package gr.zallatro.rtpulse.ui.cards;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.navigation.Navigation;

import androidx.activity.result.contract.ActivityResultContracts;

import results.ActivityResultListener;

import gr.zallatro.thebrick.R;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import listeners.ClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.ViewFinder;

import androidx.navigation.NavController;

import app.ui.CardAdapter;

import app.model.api.UserProfile;
import app.model.api.SavedCard;
import app.model.api.AppSettings;

import app.media.AppUtils;

import app.ui.CancelDialogListener;

public class MyCardsFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    public NavController navController;
    public AppUtils connectivityChecker;
    /**
     * Registered in a field initializer, so it runs during construction, before the fragment is
     * started, as registerForActivityResult requires; results are delivered to
     * ActivityResultListener.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultListener(this));
    public UserProfile user;
    public AppSettings settings;
    public CardAdapter cardsAdapter;

    public RecyclerView cardsRecycler;
    public TextView noSavedCardsText;
    public RelativeLayout loadingLayout;
    /**
     * Raw list shared with cardsAdapter. It is filled in place, so the adapter sees new entries
     * without being rebuilt. A card object that fails to parse is left out.
     */
    public ArrayList cards;


    /**
     * Hides the loading layout before showing the dialog, so the spinner does not stay under it;
     * the OK button is handled by a CancelDialogListener that is given this dialog.
     */
    public final void showErrorDialog(String title, String message) {
        loadingLayout.setVisibility(View.GONE);
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new CancelDialogListener(alertDialog));
        alertDialog.show();
    }

    /**
     * Inner class, so it holds the fragment; the lint suppression covers that warning. The Boolean
     * result is always true and is ignored, because the outcome travels in the response field.
     */
    @SuppressLint("StaticFieldLeak")
    public final class CardsLoadTask extends AsyncTask<String, Void, Boolean> {

        public JSONObject response;


        /**
         * If requestCards throws IOException (building the URL or opening the connection),
         * response stays null, and onPostExecute reports it as an unknown error.
         */
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                response = requestCards(MyCardsFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Runs on the UI thread, so handleCardsResponse may touch views; a JSONException from a
         * missing key is printed and the rest of that update is skipped.
         */
        @Override
        public void onPostExecute(Boolean result) {
            try {
                handleCardsResponse(MyCardsFragment.this, response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the network is unavailable, when anything inside the request throws, or
     * when the body is not valid JSON; the connection is disconnected in the finally block in
     * every case.
     */
    public static JSONObject requestCards(MyCardsFragment fragment) throws IOException {

        JSONObject response = null;

        /* Check if network is available  */
        boolean available = fragment.connectivityChecker.isNetworkAvailable();
        if (!available) {
            /* Runs on a background thread, so the toast is shown on the UI thread */
            fragment.requireActivity().runOnUiThread(() ->
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.no_network), Toast.LENGTH_LONG).show());
            return response;
        }

        URL url = new URL(fragment.getResources().getString(R.string.domain) + "/mobile/users/cards/");

        // This is a process-wide system property, so it turns off connection reuse for later
        // HttpURLConnection requests too.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

        // Any exception here is caught and yields null, including the IOException that
        // getInputStream throws for HTTP error status codes.
        try {

            /** Compile POST parameters **/
            String urlParameters = "token=" + fragment.user.sessionToken;

            /** Create https connection **/

            httpsURLConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("POST");
            // The character count matches the byte count because writeBytes writes only the low
            // byte of each char.
            httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
            // A redirect is not followed, so the body of the redirect reply is what gets parsed.
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.setUseCaches(false);

            /** Sending HTTP POST parameters **/
            httpsURLConnection.setDoOutput(true);
            // setDoOutput must be set before getOutputStream; writing and closing this stream
            // sends the request body.
            DataOutputStream wr = new DataOutputStream(httpsURLConnection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            /** Read the response server **/

            BufferedReader in = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            response = fragment.parseResponse(in);
            return response;

        } catch (Exception e) {

            return response;

        }finally {

            if(httpsURLConnection !=null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Joins the lines without separators, which JSON tolerates because a raw line break can only
     * appear as whitespace between tokens. It returns null when the text is not valid JSON, for
     * example an empty body, and closes the reader after parsing.
     */
    public final JSONObject parseResponse(BufferedReader in) throws IOException {

        String inputLine;
        StringBuilder response = new StringBuilder();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }

        JSONObject reply = null;
        try {
            reply = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        in.close();
        return reply;

    }

    /**
     * The loading layout is hidden first, so the spinner disappears on every path, including a
     * null response.
     */
    public static void handleCardsResponse(MyCardsFragment fragment, JSONObject response) throws JSONException {

        String result;
        String message;

        /* Hide progress bar */
        fragment.loadingLayout.setVisibility(View.GONE);

        /* No usable response from the server */
        if (response == null) {
            Toast.makeText(fragment.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            return;
        }

        /* Read response result */
        result = response.getString("result");

        // getString turns a non-string value into its JSON text, so "cards" is parsed again as an
        // array. For example,
        // [{"id":5,"user_id":9,"pan_formatted":"…","expire":"…","method":"…","default":1}] gives
        // one SavedCard with id 5 and isDefault true; any "default" other than 1 gives false.
        if (response.has("result") && result.equals("success")) {

            JSONArray cardsArray = new JSONArray(response.getString("cards"));

            for (int i = 0; i < cardsArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) cardsArray.get(i);
                SavedCard card = new SavedCard();
                try {
                    card.id = jsonObject.getInt("id");
                    card.userId = jsonObject.getInt("user_id");
                    card.panFormatted = jsonObject.getString("pan_formatted");
                    card.expire = jsonObject.getString("expire");
                    card.method = jsonObject.getString("method");
                    card.isDefault = jsonObject.getInt("default") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A card that fails to parse is left out; the adapter reads every entry.
                    continue;
                }
                fragment.cards.add(card);
            }
        } else if (result.equals("failed")) {
            message = response.getString("message");
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();

        }

        /* Card list received. Update RecyclerView adapter */
        fragment.cardsAdapter.notifyDataSetChanged();

        /* No payment cards */
        if (fragment.cards.size() == 0) {
            fragment.cardsRecycler.setVisibility(View.GONE);
        } else {
            fragment.noSavedCardsText.setVisibility(View.GONE);
        }
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        @SuppressLint("VisibleForTests")
        View root = (ConstraintLayout) inflater.inflate(R.layout.fragment_my_cards, container, false);

        /* Make sure all required views exist in the layout */
        int missingId = 0;
        if (ViewFinder.find(R.id.add_card_floatButton, root) == null) {
            missingId = R.id.add_card_floatButton;
        } else if (ViewFinder.find(R.id.cardsrecycler, root) == null) {
            missingId = R.id.cardsrecycler;
        } else if (ViewFinder.find(R.id.my_cards_ads, root) == null) {
            missingId = R.id.my_cards_ads;
        } else if (ViewFinder.find(R.id.my_cards_loading_relativelayout, root) == null) {
            missingId = R.id.my_cards_loading_relativelayout;
        } else if (ViewFinder.find(R.id.my_cards_progressbar, root) == null) {
            missingId = R.id.my_cards_progressbar;
        } else if (ViewFinder.find(R.id.my_cards_top, root) == null) {
            missingId = R.id.my_cards_top;
        } else if (ViewFinder.find(R.id.no_saved_cards, root) == null) {
            missingId = R.id.no_saved_cards;
        } else if (ViewFinder.find(R.id.save_cards_title, root) == null) {
            missingId = R.id.save_cards_title;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        // getArguments must be non-null, and the caller must supply "settings" and "user"
        // parcelables.
        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        // The list is created before the adapter, so both share the same reference that
        // handleCardsResponse later fills.
        cards = new ArrayList();
        connectivityChecker = new AppUtils(requireContext());
        cardsRecycler = root.findViewById(R.id.cardsrecycler);
        cardsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        cardsAdapter = new CardAdapter(requireContext(), user, cards, connectivityChecker);
        cardsRecycler.setAdapter(cardsAdapter);
        noSavedCardsText = root.findViewById(R.id.no_saved_cards);
        loadingLayout = root.findViewById(R.id.my_cards_loading_relativelayout);
        FloatingActionButton addNewCard = root.findViewById(R.id.add_card_floatButton);


        /* Execute cards request in background */
        new CardsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        /* Check add card permission */
        if (!user.canBuyPacket) {
            addNewCard.setVisibility(View.GONE);
        } else {

            addNewCard.setOnClickListener(new ClickListener(2, this));

        }

        /* Display loading progress bar */
        loadingLayout.setVisibility(View.VISIBLE);

        /* Ads */
        AdView adView = root.findViewById(R.id.my_cards_ads);
        // Only an ads value of 1 loads a banner; any other value hides the ad view.
        if (settings.ads == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        return root;

    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here rather than in onCreateView because findNavController walks up the view's
        // parents, and the root is attached only after onCreateView returns.
        navController = Navigation.findNavController(view);
    }

    /***Called when the fragment's view is being destroyed.****/
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }


}
