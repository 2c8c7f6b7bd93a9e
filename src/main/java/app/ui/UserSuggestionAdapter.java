/*
 * Shows user profiles as rows of name and email with a photo, and narrows them as a name is typed.
 * The constructor keeps the given list as the live list the adapter shows, plus a separate copy,
 * allUsers, as the full set. UserFilter's performFiltering matches against allUsers on the
 * filter's worker thread. publishResults then empties the live list and refills it with the
 * matches on the UI thread, so each query starts again from the full set.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.AppUtils;
import app.model.api.UserProfile;

import gr.zallatro.thebrick.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Adapter for user suggestions.
 */
public final class UserSuggestionAdapter extends ArrayAdapter
{
    /**
     * The users currently shown by the adapter
     */
    public final ArrayList<UserProfile> users;
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    public final Context context;
    public final int resource;
    /**
     * Snapshot of the starting list. clear() and add() change the live list, so filtering reads
     * this copy to keep every user searchable.
     */
    public final ArrayList<UserProfile> allUsers;
    /**
     * Scratch list shared across filter passes. performFiltering clears and refills it, then
     * publishes a copy.
     */
    public final ArrayList<UserProfile> filteredUsers;
    /**
     * Filter matching users by first or last name
     */
    public final UserFilter filter;

    /**
     * Create a new user suggestion adapter
     *
     * @param context    The activity context
     * @param userlist   The users to show
     */
    public UserSuggestionAdapter(Context context, ArrayList<UserProfile> userlist) {
        super(context, R.layout.user_row, userlist);
        this.filter = new UserFilter();
        this.users = userlist;
        this.context = context;
        this.resource = R.layout.user_row;
        this.allUsers = new ArrayList<>(userlist);
        this.filteredUsers = new ArrayList<>();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view == null) {
                // Inflates only when no recycled row is given; otherwise the old row's views are
                // reused and overwritten below.
                view = ((Activity)context).getLayoutInflater().inflate(resource, parent, false);
            }
            final UserProfile user = users.get(position);

            final TextView label = view.findViewById(R.id.userlistname);
            final ImageView image = view.findViewById(R.id.userlistimg);

            final String imageUrl = user.imageUrl;
            if (imageUrl != null && ! imageUrl.equals("")) {
                // A recycled row must not keep the previous user's photo while this one loads.
                image.setImageDrawable(null);
                try {
                    // The photo address is the domain string, then /images/members/, the user id,
                    // a slash and the file name; for id 42 and a.jpg it ends in
                    // /images/members/42/a.jpg.
                    final String urlString = getContext().getResources().getString(R.string.domain) + "/images/members/"
                            + user.id + "/" + imageUrl;
                    AppUtils.ImageLoadTask task = new AppUtils.ImageLoadTask(image);
                    // Runs on the shared thread pool, so loads for several rows can proceed at
                    // once; the task fills this image view when it finishes.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
                } catch (RejectedExecutionException e) {
                    // We don't want to crash if our fetch of the image was rejected
                }
            }
            else {
                // A recycled row must not keep the previous user's photo.
                image.setImageDrawable(null);
                // A user without a photo gets the placeholder drawable as the view's background.
                image.setBackgroundResource(R.drawable.ic_user_photo);
            }
            // The label is the first name, a space, the last name, " - " and the email.
            label.setText(user.firstName + " " + user.lastName + " - " + user.email);
        }
        catch (Exception e) {
            // Any failure while binding is only logged, and the row is still returned, possibly
            // only partly filled.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different user after filtering
        // reorders the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter that narrows the users by first or last name, ignoring accents and case
     */
    public final class UserFilter extends Filter
    {
        @Override
        public CharSequence convertResultToString(Object chosenUser) {
            // A chosen suggestion becomes first name, last name and email joined by single spaces,
            // without the dash used in the row label.
            return ((UserProfile) chosenUser).firstName + " " + ((UserProfile) chosenUser).lastName + " " +
                    ((UserProfile)chosenUser).email;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null constraint skips matching; the empty results carry null values, which
            // publishResults treats as a signal to empty the list.
            if (constraint != null) {
                filteredUsers.clear();
                // NFD splits accented letters into a base letter plus combining marks, the marks
                // are removed, then case is lowered: José becomes jose, so typing JOS matches it.
                final String filterString = Normalizer.normalize(constraint.toString(), Normalizer.Form.NFD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}", "").toLowerCase();

                for (UserProfile user : allUsers) {
                    final String firstName = Normalizer.normalize(user.firstName, Normalizer.Form.NFD)
                            .replaceAll("\\p{InCombiningDiacriticalMarks}", "").toLowerCase();
                    final String lastName = Normalizer.normalize(user.lastName, Normalizer.Form.NFD)
                            .replaceAll("\\p{InCombiningDiacriticalMarks}", "").toLowerCase();
                    // Only first and last names are searched, as substrings. An empty query
                    // matches every user, since every string contains the empty string.
                    if (firstName.contains(filterString) || lastName.contains(filterString)) {
                        filteredUsers.add(user);
                    }
                }

                FilterResults filterResults = new FilterResults();
                // A copy, so a later pass clearing filteredUsers leaves the published results alone.
                filterResults.values = new ArrayList<>(filteredUsers);
                filterResults.count = filteredUsers.size();
                return filterResults;
            }
            else {
                return new FilterResults();
            }
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Null values come only from a null constraint.
            if (results.values == null) {
                clear();
                return;
            }
            @SuppressWarnings("unchecked")
            final ArrayList<UserProfile> values = (ArrayList<UserProfile>)((ArrayList<UserProfile>) results.values).clone();
            if (results.count > 0) {
                // clear() and add() change the list passed to the constructor, which is also
                // users, so getCount and getView follow the new matches.
                clear();
                for (UserProfile user : values) {
                    add(user);
                    notifyDataSetChanged();
                }
            }
            else {
                // With no matches the list stays empty, and the view is told to redraw.
                clear();
                notifyDataSetChanged();
            }
        }
    }

}
