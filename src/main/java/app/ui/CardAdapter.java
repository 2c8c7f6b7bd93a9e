/*
 * Lists the user's saved cards and lets the user make one the default or delete it through a POST
 * to the server. Binding a non-default row attaches SetDefaultCardClickListener and
 * DeleteCardClickListener. These record the tapped card in selectedCard and selectedPosition, then
 * start a CardRequestTask, either directly or after a confirmation dialog. The task's
 * doInBackground calls setDefaultCard or deleteCard, which go through postRequest and readJson.
 * Its onPostExecute then passes the parsed reply to the matching handle method on the UI thread,
 * which updates the list and notifies the adapter. The selection fields are shared by all rows, so
 * they must be set before each task starts, and they are read again when it finishes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.AppUtils;
import app.model.api.SavedCard;
import app.model.api.UserProfile;

public final class CardAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final UserProfile user;
    public final List<SavedCard> cards;
    public final AppUtils network;
    /**
     * The card picked by the most recent click. The request methods read it off the UI thread, and
     * the result handlers read it again on the UI thread.
     */
    public SavedCard             selectedCard = null;
    /**
     * Layout position of that card at click time, used only for the notify calls after a reply.
     */
    public int                   selectedPosition;

    public CardAdapter(Context context, UserProfile user, List<SavedCard> cards, AppUtils network) {
        this.context = context;
        this.user = user;
        this.cards = cards;
        this.network = network;
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {

        public ImageView method;
        public TextView  pan;
        public TextView  expiry;
        public TextView  deleteButton;
        public CheckBox  defaultCheckBox;
        public TextView  defaultLabel;

        public CardViewHolder(View view) {
            super(view);
            method = view.findViewById(R.id.card_method);
            pan = view.findViewById(R.id.card_pan);
            expiry = view.findViewById(R.id.card_exp);
            deleteButton = view.findViewById(R.id.card_delete);
            defaultLabel = view.findViewById(R.id.default_card_label);
            defaultCheckBox = view.findViewById(R.id.default_card_checkbox);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class CardRequestTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * 0 sets the selected card as default; any other value deletes it.
         */
        public int         mode;
        /**
         * Written in doInBackground and read in onPostExecute. It stays null when the request step
         * returns null or throws.
         */
        public JSONObject  response;

        public CardRequestTask(int mode) {
            this.mode = mode;
        }

        @Override
        public Boolean doInBackground(String... params) {
            // An IOException can come only from building the URL or opening the connection, since
            // postRequest catches everything after that. The task still returns true, and the
            // handler gets a null response, which it ignores.
            try {
                if (mode == 0) {
                    response = setDefaultCard();
                } else {
                    response = deleteCard();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the handlers can show toasts and call notify methods
            // directly. A JSONException from a reply without the expected keys is printed, and the
            // list is left unchanged.
            try {
                if (mode == 0) {
                    handleSetDefaultResult(response);
                } else {
                    handleDeleteResult(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        View view = inflate.inflate(R.layout.card_item, viewGroup, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        SavedCard card = cards.get(i);
        // card.method is looked up as a drawable name in this package; getIdentifier returns 0
        // when no such drawable exists.
        int resID = context.getResources().getIdentifier(card.method, "drawable", context.getPackageName());

        holder.method.setImageResource(resID);
        holder.pan.setText(card.panFormatted);
        holder.expiry.setText(card.expire);

        // The default card shows only its label, so it can be neither deleted nor chosen again.
        // Other rows reset the checkbox to unchecked because holders are reused, and a tapped box
        // would otherwise stay checked on a different card. New listeners bind this row's card and
        // holder.
        if (card.isDefault) {
            holder.defaultCheckBox.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.defaultLabel.setVisibility(View.VISIBLE);
        } else {
            holder.defaultCheckBox.setChecked(false);
            holder.defaultCheckBox.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.defaultLabel.setVisibility(View.GONE);

            holder.defaultCheckBox.setOnClickListener(new SetDefaultCardClickListener(this, card, holder));
            holder.deleteButton.setOnClickListener(new DeleteCardClickListener(this, card, holder));
        }

    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * With no network it returns null without sending a request, and handleSetDefaultResult treats
     * null as nothing to do.
     */
    public final JSONObject setDefaultCard() throws IOException {
        if (!network.isNetworkAvailable()){
            // Runs on the task's background thread, so the toast is posted to the UI thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show());
            return null;
        }

        URL endpoint = new URL(context.getResources().getString(R.string.domain) + "/mobile/users/cards/change-default.php");
        // The body is form data of the session token and the card id; selectedCard must be
        // non-null by now.
        String params = "token=" + user.sessionToken + "&card=" + selectedCard.id;
        return postRequest(endpoint, params);
    }

    /**
     * Follows the same steps as setDefaultCard but against the delete endpoint; a null result
     * leaves the card in the list.
     */
    public final JSONObject deleteCard() throws IOException {
        if (!network.isNetworkAvailable()){
            // Runs on the task's background thread, so the toast is posted to the UI thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show());
            return null;
        }

        URL endpoint = new URL(context.getResources().getString(R.string.domain) + "/mobile/users/cards/delete.php");
        String params = "token=" + user.sessionToken + "&card=" + selectedCard.id;
        return postRequest(endpoint, params);
    }

    public final JSONObject postRequest(URL endpoint, String params) throws IOException {
        // Turns off HTTP connection reuse through a process-wide system property rather than a
        // per-connection setting.
        System.setProperty("http.keepAlive", "false");

        HttpsURLConnection connection = (HttpsURLConnection) endpoint.openConnection();
        BufferedReader stream;
        JSONObject output;

        // Any failure while sending the request or reading the reply yields null
        try {
            connection.setRequestProperty("Authorization", "Bearer RTToken");
            // Connect and read each time out after 10 seconds; a timeout lands in the catch below
            // and yields null.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            // writeBytes below sends one byte per char, dropping each char's high byte, so
            // params.length() matches the number of bytes sent.
            connection.setRequestProperty("Content-Length", Integer.toString(params.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(params);
            wr.flush();
            wr.close();

            // getInputStream throws for an HTTP error status, which also lands in the catch and
            // yields null along with the error toast.
            stream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            output = readJson(stream);

        } catch (Exception ex) {
            output = null;
            // Runs on the task's background thread, so the toast is posted to the UI thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, R.string.unknown_error_not, Toast.LENGTH_SHORT).show());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return output;
    }

    /**
     * Joins the lines with no separators and parses the result as one JSON object. A reply that is
     * not valid JSON gives null without the error toast, because the JSONException is caught here
     * and not in postRequest.
     */
    public final JSONObject readJson(BufferedReader br) throws IOException {
        StringBuilder fso = new StringBuilder();
        String line;
        JSONObject jso;

        while ((line = br.readLine()) != null) {
            fso.append(line);
        }

        try {
            jso = new JSONObject(fso.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
            jso = null;
        }

        // Closing the reader also closes the connection's input stream beneath it.
        br.close();

        return jso;
    }

    /**
     * Returns with no change on null. On success it clears isDefault on every card that has it,
     * notifying each cleared row, then marks the selected card. For example, with A as default at
     * 0 and C selected at 2, rows 0 and 2 are notified. A result of "failed" shows the server's
     * message, and any other value shows the generic error.
     */
    public final void handleSetDefaultResult(JSONObject result) throws JSONException {
        if (result == null) {
            return;
        }

        // Throws JSONException when result is missing, and onPostExecute catches it.
        String status = result.getString("result");

        if (result.has("result") && status.equals("success")) {
            int position = 0;
            for (final SavedCard c : cards) {
                if (c.isDefault) {
                    c.isDefault = false;
                    notifyItemChanged(position);
                }
                position ++;
            }
            selectedCard.isDefault = true;
            notifyItemChanged(selectedPosition);
        } else if (status.equals("failed")) {
            String msg = result.getString("message");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success it removes the selected card by equals, then notifies removal at the position
     * recorded at click. With three cards and the middle one deleted, row 1 is removed and the
     * last card moves up to 1. "failed" shows the server message, and other values show the
     * generic error.
     */
    public final void handleDeleteResult(JSONObject result) throws JSONException {
        if (result == null) {
            return;
        }

        String status = result.getString("result");

        if (result.has("result") && status.equals("success")) {
            cards.remove(selectedCard);
            notifyItemRemoved(selectedPosition);
        } else if (status.equals("failed")) {
            String msg = result.getString("message");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }
    }
}
