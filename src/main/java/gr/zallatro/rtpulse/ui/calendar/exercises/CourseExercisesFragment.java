/*
 * Shows the details of one class session and loads its exercise list from the server. onCreateView
 * fills the header from the "class" argument, hides the content behind a loading layout and starts
 * ExercisesLoadTask. The task's worker thread calls requestExercises, which POSTs the session
 * token and class identifiers and hands the response reader to parseExercises. parseExercises
 * fills the shared exercises list on the worker thread. onPostExecute then reads that list on the
 * main thread to bind an ExerciseAdapter or show the empty message, and swaps the loading layout
 * for the content.
 */
package gr.zallatro.rtpulse.ui.calendar.exercises;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gr.zallatro.thebrick.R;
import gr.zallatro.thebrick.databinding.FragmentCourseExercisesBinding;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ExerciseAdapter;

import app.model.api.AppSettings;
import app.model.api.Exercise;
import app.model.api.Reservation;
import app.model.api.UserProfile;

import app.media.AppUtils;

public class CourseExercisesFragment extends Fragment {
    public RelativeLayout loadingLayout;
    public ScrollView contentScroll;
    public TextView exerciseSetTitle;
    /**
     * Checked by requestExercises before any connection is opened.
     */
    public AppUtils connectivityChecker;
    public UserProfile user;
    public Reservation classInfo;
    public ListView exercisesListView;
    /**
     * Written only by parseExercises on the worker thread and read by onPostExecute, which
     * AsyncTask runs after doInBackground returns, so the two never use it at the same time.
     */
    public ArrayList<Exercise> exercises;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through the binding fails early if a required view is missing from the layout.
        View root = FragmentCourseExercisesBinding.inflate(inflater, container, false).getRoot();
        connectivityChecker = new AppUtils(requireContext());
        contentScroll = root.findViewById(R.id.exercises_scroll_layout);
        loadingLayout = root.findViewById(R.id.course_exercises_loading_layout);

        // getArguments() must be non-null and hold Parcelables under "settings", "user" and
        // "class", or the reads below throw; settings stays local because only the ad choice needs
        // it.
        AppSettings settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        classInfo = getArguments().getParcelable("class");

        // A fresh list for each view, so a recreated view does not append to results from an
        // earlier load.
        exercises = new ArrayList<Exercise>();

        TextView title = root.findViewById(R.id.class_name);
        title.setText(classInfo.title);

        TextView classDate = root.findViewById(R.id.class_date);
        classDate.setText(classInfo.date);

        TextView classTime = root.findViewById(R.id.class_time);
        classTime.setText(classInfo.startTime);

        TextView durationTxt = root.findViewById(R.id.class_duration);
        durationTxt.setText(classInfo.durationText);

        TextView trainerTxt = root.findViewById(R.id.class_trainer);
        trainerTxt.setText(classInfo.trainer);

        exerciseSetTitle = root.findViewById(R.id.exercise_set_title);
        exercisesListView = root.findViewById(R.id.class_exercises_listview);

        // Content stays hidden until onPostExecute reverses these two calls.
        contentScroll.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // An AsyncTask can run only once, so each view makes its own; the thread-pool executor
        // keeps it from queuing behind other tasks on the default serial executor.
        ExercisesLoadTask loadExercises = new ExercisesLoadTask();
        loadExercises.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AdView adView = root.findViewById(R.id.exercises_ads);

        // Only the value 1 loads an ad; any other value hides the ad view.
        if(settings.ads == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * With no network it returns without touching exercises, so onPostExecute finds an empty list
     * and shows the no-exercises message. Only URL creation and openConnection can throw the
     * declared IOException; every later failure is caught below.
     */
    public static void requestExercises(CourseExercisesFragment fragment) throws IOException {
        if (!fragment.connectivityChecker.isNetworkAvailable()) {
            // This runs on the background task, so the toast is posted to the main thread.
            FragmentActivity activity = fragment.requireActivity();
            String message = fragment.getResources().getString(R.string.no_internet_access);
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
            return;
        }

        URL url = new URL( fragment.getResources().getString(R.string.domain) + "/mobile/schedule/exercises.php" );
        // This is a process-wide system property, so it affects every later connection, not just
        // this one.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

        try {
            // Form-encoded body such as "token=T&scheduleId=S&rsdate=D&classId=C", with the four
            // values written as they are.
            String reqData = "token=" + fragment.user.sessionToken + "&scheduleId=" + fragment.classInfo.scheduleId
                    + "&rsdate=" + fragment.classInfo.date + "&classId=" + fragment.classInfo.id;
            conn.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            // Four-second timeouts; a timeout throws inside the try and is swallowed, leaving the
            // list empty.
            conn.setReadTimeout(4000);
            conn.setConnectTimeout(4000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // The character count matches the bytes sent because writeBytes writes one byte per
            // character.
            conn.setRequestProperty("Content-Length", Integer.toString(reqData.length()));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(reqData);
            dos.flush();
            dos.close();

            // getInputStream throws for HTTP error statuses, and the outer catch swallows that.
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            try {
                // A failure here leaves in exercises whatever parseExercises added before it
                // stopped.
                fragment.parseExercises(br);
            }
            catch(Exception exc) {
            }
        }
        catch(Exception exc) {
        }
        finally {
            // Disconnect runs on success and after every caught failure.
            if(conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Joins the whole body into one string with line breaks dropped, then expects an object such
     * as
     * {"TITLE":"Legs","exercises":{"k1":{"ID":1,"NAME":"Squat","DURATION":30,"BREAKS":10,"REPEATS":3,"DESCRIPTION":"..."}}},
     * which adds one Exercise("Squat", 30, 10, 3, "..."). A body of exactly "[]" adds nothing.
     */
    public void parseExercises(BufferedReader br) throws IOException {
        String line;
        StringBuilder sb = new StringBuilder();

        while((line = br.readLine()) != null) {
            sb.append(line);
        }

        // Any other body that is not a JSON object, an empty one included, throws JSONException
        // below and is only printed.
        if(!sb.toString().equals("[]")) {
            try {
                String jsonString = sb.toString();
                JSONObject trainingObj = new JSONObject(jsonString);
                // getString throws when TITLE is missing, ending the parse before any exercise is
                // added.
                String title = trainingObj.getString("TITLE");

                // This runs on the background task, so the title is set on the main thread.
                requireActivity().runOnUiThread(() -> {
                    if(title.equals("")) {
                        exerciseSetTitle.setVisibility(View.GONE);
                    }
                    else {
                        exerciseSetTitle.setText(title);
                    }
                });

                JSONObject exerciseSet = trainingObj.getJSONObject("exercises");

                // The list keeps the order in which the iterator yields the keys.
                Iterator<String> keys = exerciseSet.keys();
                while( keys.hasNext() ) {
                    String key = keys.next();

                    // A missing or mistyped field skips only that entry; a value that is not an
                    // object throws ClassCastException, which is not caught here and ends the
                    // parse through the caller's catch.
                    try {
                        JSONObject exerciseObj = (JSONObject) exerciseSet.get(key);

                        int id = exerciseObj.getInt("ID");
                        String name = exerciseObj.getString("NAME");
                        // org.json getInt also accepts numeric strings such as "30".
                        int duration = exerciseObj.getInt("DURATION");
                        int pause = exerciseObj.getInt("BREAKS");
                        int reps = exerciseObj.getInt("REPEATS");
                        String descr = exerciseObj.getString("DESCRIPTION");

                        exercises.add(new Exercise(name, duration, pause, reps, descr));
                    }
                    catch(JSONException exc) {
                        exc.printStackTrace();
                    }
                }

            }
            catch(JSONException exc) {
                exc.printStackTrace();
            }

        }

        // Reached after a JSONException too, since both levels above catch it.
        br.close();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    /**
     * The inner task holds the fragment, so its result can arrive after the fragment is gone;
     * onPostExecute checks isAdded for this.
     */
    @SuppressLint("StaticFieldLeak")
    public final class ExercisesLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                requestExercises(CourseExercisesFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The user may have left the screen before the answer came.
            if(!isAdded()) return;
            // An empty list looks the same for no network, a failed request, a "[]" body and a
            // parse error.
            if(exercises.size() > 0) {
                ExerciseAdapter adapter = new ExerciseAdapter(requireContext(), exercises);
                exercisesListView.setAdapter(adapter);
            }
            else {
                // Reuses the set title view for the message and switches it to the normal style.
                exerciseSetTitle.setText(getString(R.string.no_exercises));
                exerciseSetTitle.setTypeface(null, Typeface.NORMAL);
            }

            contentScroll.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

}
