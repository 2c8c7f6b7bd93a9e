/*
 * Shows a week or month calendar and, under it, the classes of the picked day, with a popup menu
 * of actions for the class the user taps. Each network call runs inside AsyncFetchTask:
 * doInBackground posts a form to the server, readResponse stores the raw body in a field
 * (classesResponse, filtersResponse) or leaves a failure text in errorMessage, and onPostExecute
 * reads that field back on the UI thread. A classes fetch (task 0) ends in populateClasses, which
 * rebuilds the list and then always starts a filters fetch (task 3) that refills rooms, hours,
 * classTypes and trainers. Cancel (task 1) and delete (task 2) change the list at once and report
 * only failures. Taps, menus and requests share state through public fields: the day fields, the
 * filters, selectedClass and selectedPosition.
 */
package gr.zallatro.rtpulse.ui.calendar;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.paypal.pyplcheckout.home.view.customviews.UserHeaderObserver;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import androidx.navigation.Navigation;
import com.google.android.gms.ads.MobileAds;

import app.calendar.CalendarMode;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import app.calendar.CalendarDay;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import fab.HideFabUpdateListener;
import fab.HideFabAnimationListener;
import fab.ShowFabUpdateListener;
import fab.ShowFabAnimationListener;

import org.json.JSONException;
import org.json.JSONObject;

import gr.zallatro.thebrick.R;

import views.ViewFinder;

import androidx.navigation.NavController;

import app.ui.ClassAdapter;

import app.model.api.AppSettings;
import app.model.api.ClassType;
import app.model.api.NamedId;
import app.model.api.Reservation;
import app.model.api.ReservationExtras;
import app.model.api.UserProfile;

import app.media.AppUtils;

import gesture.CourseTouchListener;

import reservations.CancelReservationDialog;

import schedule.AdsInitCallback;
import schedule.FilterClickListener;
import schedule.NewClassClickListener;
import schedule.ReserveViewModel;
import schedule.MonthModeClickListener;

import com.google.android.gms.ads.AdRequest;

/**
 * Listens to the calendar for picked days and to CancelReservationDialog for a confirmed delete.
 * The fragment itself owns all shared state; its inner listener and task classes read and write
 * its fields directly.
 */
public class CoursesFragment     extends Fragment
    implements OnDateSelectedListener, CancelReservationDialog.ReserveListener {
    /**
     * Copied from currentUser.id in onCreateView and sent as memberId when classes are fetched and
     * as the second userId when the schedule is edited.
     */
    public int memberId;
    public TextView firstNameView;
    public TextView creditsView;
    public MaterialCalendarView calendarView;
    public RecyclerView classesList;
    public UserProfile currentUser;
    public AppSettings settings;
    public TextView emptyView;
    /**
     * year, month, dayOfMonth and dayOfWeek are refreshed together from calendar in onCreateView
     * and onDateSelected, and fetchClasses reads only these four to name the day.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; fetchClasses sends it minus
     * one, so the server gets 0 to 6.
     */
    public int dayOfWeek;
    /**
     * The class last tapped in the list, set by CourseClickListener before its popup opens; every
     * menu action and the delete request act on it.
     */
    public Reservation selectedClass;
    public Calendar calendar;
    /**
     * Adapter position of selectedClass, used by onConfirm to animate the removal; -1 after an
     * action or a reload.
     */
    public int selectedPosition;
    /**
     * Holds Reservation items only; the adapter was given this same list, so populateClasses
     * refills it in place and then notifies the adapter.
     */
    public ArrayList classes;
    public ClassAdapter classesAdapter;
    public LinearLayout classesLayout;
    public SimpleDateFormat dateFormat;
    public Date selectedDate;
    /**
     * Written on the background thread by readResponse and read on the UI thread by
     * populateClasses; null means no body or a failed request.
     */
    public String classesResponse;
    /**
     * Raw body of the last filters request, parsed in task 3's onPostExecute; it stays null until
     * a filters request first succeeds.
     */
    public String filtersResponse;
    /**
     * The most recent classes fetch; each new pick of a day stores a new task here.
     */
    public AsyncFetchTask classesTask;
    /**
     * Created for a delete confirmation; sendScheduleEdit reads its checked[0] box on the
     * background thread when deleting.
     */
    public CancelReservationDialog confirmDialog;
    /**
     * The picked day as yyyy-MM-dd; onCreate clears it, and the value outlives a destroyed view,
     * so a rebuilt view reopens on the same day.
     */
    public String date;
    public RelativeLayout loadingLayout;
    public AppUtils sessionStore;
    /**
     * filterRoomId, filterClassId and filterTrainerId use 0 for no filter, and fetchClasses leaves
     * out the parameter in that case.
     */
    public int filterRoomId;
    /**
     * Null means no hours filter; when not null it must hold at least two entries, from and to, as
     * fetchClasses reads indexes 0 and 1.
     */
    public String[] filterHours;
    public int filterClassId;
    public int filterTrainerId;
    public ArrayList<NamedId> rooms;
    /**
     * The full hour range the server allows; the default covers the whole day until a filters
     * response replaces it.
     */
    public String[] hours;
    public FloatingActionButton filterButton;
    public NavController navController;
    public ArrayList<ClassType> classTypes;
    public ArrayList<UserProfile> trainers;
    /**
     * When false, the menus show only their first item; populateClasses sets it back to false on
     * every reload.
     */
    public boolean isTrainerView;
    /**
     * Set on the background thread when a cancel or delete request fails, shown once as a toast
     * and cleared in onPostExecute.
     */
    public String errorMessage;

    /**
     * Posts the picked day and any active filters and leaves the answer in classesResponse; it
     * runs on the background thread of task 0, and populateClasses reads the result afterwards.
     */
    public static void fetchClasses(CoursesFragment coursesFragment) throws IOException {
        URL address = new URL(coursesFragment.getResources().getString(R.string.domain)
                + "/mobile/getclasses.php");
        // Sets a process-wide system property, so it holds for every later URL connection in the
        // app, not just this one.
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection = (HttpsURLConnection) address.openConnection();
        try {
            // The numbers are joined without zero padding, and month is raised from zero-based to
            // one-based. For example, memberId 42 on a Sunday in the first month of the year gives
            // memberId=42&day=0&date= followed by the year, then -1- and the day as one or two
            // digits.
            String postData =
                    "memberId="
                        + coursesFragment.memberId
                        + "&day="
                        + (coursesFragment.dayOfWeek - 1)
                        + "&date="
                        + coursesFragment.year
                        + "-"
                        + (coursesFragment.month + 1)
                        + "-"
                        + coursesFragment.dayOfMonth;
            // Filter values are appended as they are, with no URL encoding, and each one only when
            // it is set.
            if (coursesFragment.filterRoomId != 0) {
                postData += "&filterroom=" + coursesFragment.filterRoomId;
            }

            if (coursesFragment.filterHours != null) {
                // With filterHours {"08:00", "20:00"} this appends &filterhours=08:00-20:00.
                postData +=
                        "&filterhours="
                            + coursesFragment.filterHours[0]
                            + "-"
                            + coursesFragment.filterHours[1];
            }

            if (coursesFragment.filterClassId != 0) {
                postData += "&filterclass=" + coursesFragment.filterClassId;
            }

            if (coursesFragment.filterTrainerId != 0) {
                postData += "&filtertrainer=" + coursesFragment.filterTrainerId;
            }

            // The same headers, timeouts of 10 seconds for connect and read, and POST method are
            // used by all three requests in this class.
            urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // writeBytes sends only the low byte of each char, so the char count of postData
            // equals the number of bytes written.
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postData.length()));
            // A redirect answer is read as is instead of being followed to a new address.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            // getInputStream throws for an error status such as 404 or 500; the outer catch then
            // leaves classesResponse null.
            BufferedReader rd =
                    new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Any failure, in reading or earlier, ends with classesResponse null, which
            // populateClasses shows as a day with no classes.
            try {
                coursesFragment.readResponse(rd, 0);
            } catch (Exception e) {
                coursesFragment.classesResponse = null;
            }
        } catch (Exception e) {
            coursesFragment.classesResponse = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Sends a cancel (editFlag 1) or a delete (editFlag 2) for selectedClass on the background
     * thread of task 1 or 2; success is silent, and a failure leaves failedMessage in errorMessage
     * for onPostExecute to show.
     */
    public static void sendScheduleEdit(CoursesFragment coursesFragment, int editFlag)
            throws IOException {
        URL address = new URL(coursesFragment.getResources().getString(R.string.domain)
                + "/mobile/editschedule.php");
        // Read before the request: the user may have left the screen by the time it fails.
        String failedMessage = coursesFragment.getString(R.string.unknown_error_not);
        // Stays false for a cancel, so the body ends in repeatdel=false; Java writes the boolean
        // as the word true or false.
        boolean repeatFlag = false;
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection = (HttpsURLConnection) address.openConnection();
        try {
            String action = "cancel";
            // For a delete, confirmDialog must already exist; it is created in the delete_class
            // branch, and task 2 only starts from onConfirm.
            if (editFlag == 2) {
                action = "delete";
                repeatFlag = coursesFragment.confirmDialog.checked[0];
            }

            // scheduleId on a Reservation holds the schedule "id" from the classes response (see
            // populateClasses), which is why it is sent as scheduleId.
            String postData =
                            "action="
                                + action
                                + "&userId="
                                + coursesFragment.currentUser.id
                                + "&scheduleId="
                                + coursesFragment.selectedClass.scheduleId
                                + "&sdate="
                                + coursesFragment.selectedClass.date
                                + "&userId="
                                + coursesFragment.memberId
                                + "&repeatdel="
                                + repeatFlag;
            urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postData.length()));
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            BufferedReader rd =
                    new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            try {
                // Flag 1 reads the body and throws it away; only an exception matters here,
                // because errorMessage stays null after a success.
                coursesFragment.readResponse(rd, 1);
            } catch (Exception e) {
                coursesFragment.errorMessage = failedMessage;
            }
        } catch (Exception e) {
            coursesFragment.errorMessage = failedMessage;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs once for each fragment instance, before onCreateView, so filters and date start out
     * empty and stay that way across later rebuilds of the view until the fragment is created
     * again.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With date null, onCreateView picks today the first time the view is built.
        this.date = null;
        this.sessionStore = new AppUtils(super.getContext());
        this.filterRoomId = 0;
        this.filterHours = null;
        this.filterClassId = 0;
        this.filterTrainerId = 0;
        this.rooms = new ArrayList<NamedId>();
        // Default range until the first filters response supplies the server's own range.
        this.hours = new String[] {"00:00", "23:59"};
        this.classTypes = new ArrayList<ClassType>();
        this.trainers = new ArrayList<UserProfile>();
        this.isTrainerView = false;
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Checks each required view in a fixed order and throws on the first one that is missing; only
     * when every lookup succeeds does it read the arguments, set up the calendar, list, ads and
     * buttons, and start the first classes fetch.
     */
    @Override
    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_class_calendar, container, false);
        int id = R.id.adView;
        AdView adView = (AdView) ViewFinder.find(id, view);
        if(adView != null) {
            id = R.id.emptyday;
            RelativeLayout relativeLayout = (RelativeLayout) view;
            MaterialCalendarView materialCalendarView = (MaterialCalendarView) ViewFinder.find(R.id.calendarView, view);
            if(materialCalendarView != null) {
                LinearLayout linearLayout = (LinearLayout) ViewFinder.find(R.id.classeslayout, view);
                if(linearLayout != null) {
                    RelativeLayout childLayout = (RelativeLayout) ViewFinder.find(R.id.courses_loading_layout, view);
                    if(childLayout != null) {
                        ProgressBar progressBar = (ProgressBar) ViewFinder.find(R.id.courses_loading_progressbar, view);
                        if(progressBar != null) {
                            TextView textView = (TextView) ViewFinder.find(R.id.credits, view);
                            if(textView != null) {
                                textView = (TextView) ViewFinder.find(R.id.emptyday, view);
                                if(textView != null) {
                                    FloatingActionButton floatingActionButton = (FloatingActionButton) ViewFinder.find(R.id.filterButton, view);
                                    if(floatingActionButton != null) {
                                        textView = (TextView) ViewFinder.find(R.id.firstname, view);
                                        if(textView != null) {
                                            linearLayout = (LinearLayout) ViewFinder.find(R.id.mainCalendarLayout, view);
                                            if(linearLayout != null) {
                                                id = R.id.main_table;
                                                View mainTable = ViewFinder.find(id, view);
                                                if(mainTable != null) {
                                                    RecyclerView recyclerView = (RecyclerView) mainTable;
                                                    childLayout = (RelativeLayout) ViewFinder.find(R.id.memberDetailsLayout, view);
                                                    if(childLayout != null) {
                                                        textView = (TextView) ViewFinder.find(R.id.monthView, view);
                                                        if(textView != null) {
                                                            com.google.android.material.floatingactionbutton.FloatingActionButton fabNewCourse = (com.google.android.material.floatingactionbutton.FloatingActionButton) ViewFinder.find(R.id.new_class_fab, view);
                                                            if(fabNewCourse != null) {
                                                                ScrollView scrollView = (ScrollView) ViewFinder.find(R.id.scrollViewCalendar, view);
                                                                if(scrollView != null) {
                                                                    textView = (TextView) ViewFinder.find(R.id.weekView, view);
                                                                    if(textView != null) {
                                                                        // The root of the layout must be a RelativeLayout;
                                                                        // the cast above fails otherwise.
                                                                        final View rootView = relativeLayout;
                                                                        Bundle params;
                                                                        // Arguments win over the activity's intent extras.
                                                                        // Whichever is used must carry a "settings" and a
                                                                        // "user" parcelable, since currentUser is
                                                                        // dereferenced at once.
                                                                        if (this.getArguments() != null) {
                                                                            params = this.getArguments();
                                                                        } else {
                                                                            params =
                                                                                    super.requireActivity().getIntent().getExtras();
                                                                        }

                                                                        this.settings = params.getParcelable("settings");
                                                                        this.currentUser = params.getParcelable("user");
                                                                        this.memberId = this.currentUser.id;
                                                                        this.firstNameView = rootView.findViewById(R.id.firstname);
                                                                        this.creditsView = rootView.findViewById(R.id.credits);
                                                                        this.emptyView = rootView.findViewById(R.id.emptyday);
                                                                        this.classes = new ArrayList();
                                                                        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                        this.calendar = Calendar.getInstance();
                                                                        // On a rebuilt view the last picked day is restored;
                                                                        // if it cannot be parsed, calendar keeps the current
                                                                        // time.
                                                                        if (this.date != null) {
                                                                            try {
                                                                                this.calendar.setTime(Objects.requireNonNull(this.dateFormat.parse(this.date)));
                                                                            } catch (ParseException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        } else {
                                                                            this.date = this.dateFormat.format(new Date());
                                                                        }

                                                                        this.selectedDate = this.calendar.getTime();
                                                                        // MONTH is zero-based. fetchClasses builds its request
                                                                        // from these four.
                                                                        this.year = this.calendar.get(Calendar.YEAR);
                                                                        this.month = this.calendar.get(Calendar.MONTH);
                                                                        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
                                                                        this.dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
                                                                        this.calendarView = rootView.findViewById(R.id.calendarView);
                                                                        this.calendarView.setOnDateChangedListener(this);
                                                                        // Dates outside the current month are shown in every
                                                                        // display state.
                                                                        this.calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
                                                                        // Switch the calendar to week mode
                                                                        MaterialCalendarView.State state = this.calendarView.state();
                                                                        MaterialCalendarView.StateBuilder stateBuilder = state.edit();
                                                                        stateBuilder.setCalendarDisplayMode(CalendarMode.WEEKS);
                                                                        stateBuilder.commit();
                                                                        final TextView weekView = rootView.findViewById(R.id.weekView);
                                                                        final TextView monthView = rootView.findViewById(R.id.monthView);
                                                                        // The calendar starts in week mode, so only the
                                                                        // toggle for the month view is visible at first.
                                                                        weekView.setVisibility(View.GONE);
                                                                        // The visible page and the selection both move to
                                                                        // the picked day, so the week strip opens on it.
                                                                        this.calendarView.setCurrentDate(this.calendar.getTime());
                                                                        this.calendarView.setSelectedDate(this.calendar.getTime());
                                                                        weekView.setOnClickListener(
                                                                                new com.paypal.pyplcheckout.home.view.adapters.WeekModeClickListener(
                                                                                        2, this, weekView, monthView));
                                                                        monthView.setOnClickListener(
                                                                                new MonthModeClickListener(this, weekView, monthView));
                                                                        this.loadingLayout = rootView.findViewById(R.id.courses_loading_layout);
                                                                        this.classesLayout = rootView.findViewById(R.id.classeslayout);
                                                                        this.classesList = rootView.findViewById(R.id.main_table);
                                                                        // A vertical list whose adapter shares the classes
                                                                        // list; taps go through CourseTouchListener to
                                                                        // CourseClickListener.
                                                                        this.classesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                                                        this.classesAdapter = new ClassAdapter(getContext(), this.classes);
                                                                        this.classesList.setAdapter(this.classesAdapter);
                                                                        this.classesList.addOnItemTouchListener(new CourseTouchListener(getContext(), this.classesList, new CourseClickListener()));
                                                                        // The loading view covers the list until the first
                                                                        // fetch finishes. populateClasses swaps them back.
                                                                        this.loadingLayout.setVisibility(View.VISIBLE);
                                                                        this.classesLayout.setVisibility(View.GONE);
                                                                        // The first fetch for the opening day; its
                                                                        // onPostExecute calls populateClasses, which in turn
                                                                        // starts the filters fetch.
                                                                        this.classesTask = new AsyncFetchTask(0);
                                                                        this.classesTask.executeOnExecutor(
                                                                                AsyncTask.THREAD_POOL_EXECUTOR);
                                                                        // An ad failure must not stop the screen from
                                                                        // opening, so any exception is printed and the setup
                                                                        // below still runs.
                                                                        try {
                                                                            MobileAds
                                                                                    .initialize(super.getContext(), new AdsInitCallback());
                                                                            AdView adView2 = rootView.findViewById(R.id.adView);
                                                                            // An ads value of 1 loads a banner; any other value
                                                                            // hides the ad view.
                                                                            if (this.settings.ads == 1) {
                                                                                AdRequest adRequest =
                                                                                        new AdRequest.Builder().build();
                                                                                adView2.loadAd(adRequest);
                                                                            } else {
                                                                                adView2.setVisibility(View.GONE);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        fabNewCourse = rootView.findViewById(R.id.new_class_fab);
                                                                        fabNewCourse.setOnClickListener(new NewClassClickListener(this));
                                                                        this.filterButton =
                                                                                rootView.findViewById(R.id.filterButton);
                                                                        this.filterButton.setOnClickListener(new FilterClickListener(this));
                                                                        this.classesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                                            @Override
                                                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                                                super.onScrollStateChanged(recyclerView, newState);
                                                                                // The filter button comes back when the list reaches
                                                                                // either end or stops scrolling.
                                                                                if (!recyclerView.canScrollVertically(1)
                                                                                        || !recyclerView.canScrollVertically(-1)
                                                                                        || newState
                                                                                        == RecyclerView.SCROLL_STATE_IDLE) {
                                                                                    animateFilterButton(
                                                                                            false);
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                                                super.onScrolled(
                                                                                        recyclerView, dx, dy);
                                                                                if (dy != 0
                                                                                        && (filterButton
                                                                                                .isShown()
                                                                                        || filterButton
                                                                                                .getVisibility()
                                                                                        == View.VISIBLE)) {
                                                                                    animateFilterButton(
                                                                                            true);
                                                                                }
                                                                            }
                                                                        });
                                                                        // The new-class button stays only for users who may
                                                                        // add schedule entries.
                                                                        if (!this.currentUser.canAddSchedule) {
                                                                            fabNewCourse.hide();
                                                                        }

                                                                        // The view model is tied to the activity, so other
                                                                        // fragments of the same activity can post to
                                                                        // updates; the observer uses the view's lifecycle
                                                                        // and stops with this view.
                                                                        FragmentActivity activity =
                                                                                requireActivity();
                                                                        ReserveViewModel viewModel =
                                                                                new ViewModelProvider(activity).get(ReserveViewModel.class);
                                                                        viewModel.updates.observe(
                                                                                getViewLifecycleOwner(),
                                                                                new UserHeaderObserver(1, this));
                                                                        return rootView;
                                                                    }

                                                                    // Reached only when weekView is missing; each else
                                                                    // branch below likewise names the view whose lookup
                                                                    // failed, in the reverse of the check order.
                                                                    id = R.id.weekView;
                                                                } else {
                                                                    id = R.id.scrollViewCalendar;
                                                                }
                                                            } else {
                                                                id = R.id.new_class_fab;
                                                            }
                                                        } else {
                                                            id = R.id.monthView;
                                                        }
                                                    } else {
                                                        id = R.id.memberDetailsLayout;
                                                    }
                                                } else {
                                                    id = R.id.main_table;
                                                }
                                            } else {
                                                id = R.id.mainCalendarLayout;
                                            }
                                        } else {
                                            id = R.id.firstname;
                                        }
                                    } else {
                                        id = R.id.filterButton;
                                    }
                                } else {
                                    id = R.id.emptyday;
                                }
                            } else {
                                id = R.id.credits;
                            }
                        } else {
                            id = R.id.courses_loading_progressbar;
                        }
                    } else {
                        id = R.id.courses_loading_layout;
                    }
                } else {
                    id = R.id.classeslayout;
                }
            } else {
                id = R.id.calendarView;
            }
        } else {
            id = R.id.adView;
        }

        // The message names the first missing view, as checked from adView through weekView.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    /**
     * Handles both the toolbar menu and the popup of a tapped row, since onItemClick routes popup
     * clicks here. Each action expects selectedClass to have been set by a row tap.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.cancel_class:
                // The list changes locally before the server request finishes, and nothing rolls
                // it back if the request fails. freeSeats holds the free seat count, so the count is
                // reset to the full seat total.
                Reservation cls = this.selectedClass;
                cls.active = false;
                cls.freeSeats = cls.totalSeats;
                // execute() uses AsyncTask's serial executor, so cancel and delete requests run
                // one after another, apart from the thread-pool fetches.
                new AsyncFetchTask(1).execute();
                // Redraws the whole list so the cancelled row shows its new state and seat count.
                this.classesAdapter.notifyDataSetChanged();
                this.selectedPosition = -1;
                return true;
            case R.id.delete_class:
                // Mode 2 makes the dialog a delete confirmation. The actual delete happens in
                // onConfirm.
                this.confirmDialog = new CancelReservationDialog(this);
                this.confirmDialog.setMode(2);
                // The message and the class title are joined with no separator between them.
                this.confirmDialog.title =
                        getString(R.string.delete_class_message) + this.selectedClass.title;
                this.confirmDialog.show(
                        super.requireActivity().getSupportFragmentManager(), "popup");
                return true;
            case R.id.edit_class:
                // Argument 1 makes openEditCourse pass the selected class to the editor.
                openEditCourse(1);
                return true;
            case R.id.view_reservations:
                // The reservations screen gets settings, user and the selected class under the
                // same keys that this fragment reads.
                bundle = new Bundle();
                bundle.putParcelable("settings", this.settings);
                bundle.putParcelable("user", this.currentUser);
                bundle.putParcelable("class", this.selectedClass);
                this.navController.navigate(
                            R.id.action_nav_calendar_to_nav_reservation_list_fragment, bundle, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Applies the same visibility rules as the row popup. Item 0 is never hidden, as both loops
     * start at 1. A guarded item is hidden when the user lacks the general permission and either
     * lacks the own-class permission or the class trainer's id differs. Example: canEditSchedule
     * false, canEditOwnSchedule true, trainer id 7: user 7 sees edit, cancel and delete, user 8
     * does not.
     */
    @Override
    public final void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.class_menu, menu);
        if (!this.isTrainerView) {
            for (int i = 1; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        } else {
            for (int i = 1; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.view_reservations) {
                    // selectedClass.user is read only when the general permission is missing and
                    // the own-class permission is present.
                    if (!CoursesFragment.this.currentUser.canViewReservations
                            && (!CoursesFragment.this.currentUser.canViewOwnCourseReservations
                                    || (CoursesFragment.this.currentUser.canViewOwnCourseReservations
                                            && CoursesFragment.this.selectedClass.user.id
                                                    != CoursesFragment.this.currentUser.id))) {
                        menu.getItem(i).setVisible(false);
                    }
                }

                if (menu.getItem(i).getItemId() == R.id.edit_class) {
                    if (!CoursesFragment.this.currentUser.canEditSchedule
                            && (!CoursesFragment.this.currentUser.canEditOwnSchedule
                                    || (CoursesFragment.this.currentUser.canEditOwnSchedule
                                            && CoursesFragment.this.selectedClass.user.id
                                                    != CoursesFragment.this.currentUser.id))) {
                        menu.getItem(i).setVisible(false);
                    }
                }

                if (menu.getItem(i).getItemId() == R.id.cancel_class) {
                    if (!CoursesFragment.this.currentUser.canEditSchedule
                            && (!CoursesFragment.this.currentUser.canEditOwnSchedule
                                    || (CoursesFragment.this.currentUser.canEditOwnSchedule
                                            && CoursesFragment.this.selectedClass.user.id
                                                    != CoursesFragment.this.currentUser.id))) {
                        menu.getItem(i).setVisible(false);
                    }
                }

                if (menu.getItem(i).getItemId() == R.id.delete_class) {
                    if (!CoursesFragment.this.currentUser.canEditSchedule
                            && (!CoursesFragment.this.currentUser.canEditOwnSchedule
                                    || (CoursesFragment.this.currentUser.canEditOwnSchedule
                                            && CoursesFragment.this.selectedClass.user.id
                                                    != CoursesFragment.this.currentUser.id))) {
                        menu.getItem(i).setVisible(false);
                    }
                }
            }
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Puts the widget back on the picked day after returning from another screen, since calendar
     * keeps that day while the fragment lives.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.calendarView.setCurrentDate(this.calendar.getTime());
        this.calendarView.setSelectedDate(this.calendar.getTime());
    }

    /**
     * A day picked on the calendar becomes the day whose classes are loaded; the filters request
     * follows it too.
     */
    @Override
    public final void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
        // Runs whether selected is true or false; every call reloads the day it carries.
        this.calendar = day.getCalendar();
        this.selectedDate = this.calendar.getTime();
        // Keeps date in step for the filters request and for a rebuilt view.
        this.date = this.dateFormat.format(this.selectedDate);
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
        // Hides the list behind the loading view until populateClasses runs for the new day.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.classesLayout.setVisibility(View.GONE);
        this.classesTask = new AsyncFetchTask(0);
        this.classesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * onViewCreated runs after onCreateView returns, so navController is ready before any menu
     * action can navigate.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A holder of 1 opens the editor on the selected class; any other value sends only settings
     * and user.
     */
    public final void openEditCourse(int holder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("settings", this.settings);
        bundle.putParcelable("user", this.currentUser);
        if (holder == 1) {
            bundle.putParcelable("class", this.selectedClass);
        }

        this.navController.navigate(
                    R.id.action_nav_calendar_to_nav_edit_course, bundle, null);
    }

    /**
     * Posts the picked day and stores the answer in filtersResponse on the background thread of
     * task 3; on any failure the error is printed and filtersResponse keeps its earlier value,
     * which onPostExecute then parses.
     */
    public final void fetchFilters() throws IOException {
        URL address = new URL(getResources().getString(R.string.domain) + "/mobile/getfilters.php");
        System.setProperty("http.keepAlive", "false");
        HttpsURLConnection urlConnection = (HttpsURLConnection) address.openConnection();
        try {
            // date comes from dateFormat and so is zero-padded yyyy-MM-dd, unlike the date that
            // fetchClasses builds from numbers.
            String postData = "date=" + this.date;
            urlConnection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postData.length()));
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            try {
                readResponse(rd, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Starts a 100 ms fade only when the button's state differs from the target. A hide runs the
     * value from 1 to 0 while the button is shown or visible; a show runs it from 0 to 1 while the
     * button is not shown or not visible. The listeners built on the button receive each value and
     * the animation's end.
     */
    public final void animateFilterButton(boolean toHide) {
        if (toHide && (this.filterButton.isShown() || this.filterButton.getVisibility() == View.VISIBLE)) {
            FloatingActionButton hidingButton = this.filterButton;
            ValueAnimator visibleAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
            visibleAnim.addUpdateListener(new HideFabUpdateListener(hidingButton));
            visibleAnim.setDuration(100L);
            visibleAnim.addListener(new HideFabAnimationListener(hidingButton));
            visibleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            visibleAnim.start();
        } else if (!toHide && (!this.filterButton.isShown() || this.filterButton.getVisibility() != View.VISIBLE)) {
            FloatingActionButton showingButton = this.filterButton;
            ValueAnimator visibleAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            visibleAnim.addUpdateListener(new ShowFabUpdateListener(showingButton));
            visibleAnim.setDuration(100L);
            visibleAnim.addListener(new ShowFabAnimationListener(showingButton));
            visibleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            visibleAnim.start();
        }
    }

    /**
     * Only in month mode is the list given its full content height; in week mode its layout params
     * are left as they are.
     */
    public final void adjustCalendarHeight() {
        if (this.calendarView.getCalendarMode() == CalendarMode.MONTHS) {
            // Passing 0 for both specs is an UNSPECIFIED measure, so getMeasuredHeight returns the
            // height of all rows with no limit.
            this.classesList.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = this.classesList.getLayoutParams();
            // The params object is changed in place; no layout pass is requested here, so the
            // height applies at the next layout.
            layoutParams.height = this.classesList.getMeasuredHeight();
        }
    }

    // flag: 0 = classes, 1/2 = schedule edit (response ignored), 3 = filters
    public final void readResponse(BufferedReader reader, int flag) throws IOException {
        // Lines are joined with no separator, so line breaks are dropped; JSON bodies parse the
        // same either way.
        StringBuilder builder = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            builder.append(line);
        }
        if (flag != 1 && flag != 2) {
            // For classes, an empty body leaves classesResponse null, not "". populateClasses
            // treats both as an empty day. The filters answer leaves the classes one alone, since
            // a filters fetch can end while a class fetch waits for its onPostExecute.
            if (flag == 0) {
                this.classesResponse = null;
                if (!builder.toString().equals("")) {
                    this.classesResponse = builder.toString();
                }
            } else {
                // An empty filters body is stored as "", which makes new JSONObject throw in
                // onPostExecute after the three lists have been cleared.
                this.filtersResponse = builder.toString();
            }
            reader.close();
        }
    }

    /**
     * Called by CancelReservationDialog once a delete is confirmed. The row is removed from the
     * list before notifyItemRemoved, because the adapter must already see the smaller list when
     * notified. The server request runs afterwards and only reports a failure.
     */
    @Override
    public final void onConfirm() {
        // remove(Object) drops the first element equal to selectedClass.
        this.classes.remove(this.selectedClass);
        new AsyncFetchTask(2).execute();
        this.classesAdapter.notifyItemRemoved(this.selectedPosition);
        this.selectedPosition = -1;
        if (this.classes.size() == 0) {
            this.classesList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread from task 0's onPostExecute and rebuilds the list from
     * classesResponse. It always ends by starting a filters fetch, except when parsing throws, in
     * which case onPostExecute prints the error.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void populateClasses() throws JSONException {
        this.loadingLayout.setVisibility(View.GONE);
        this.classesLayout.setVisibility(View.VISIBLE);
        this.classes.clear();
        this.selectedPosition = -1;
        // classesLayout keeps only the list and the empty-day text, in that order, after each
        // reload.
        this.classesLayout.removeAllViews();
        this.classesLayout.addView(this.classesList);
        this.classesLayout.addView(this.emptyView);
        this.isTrainerView = false;
        // Rebuilds the options menu, now with isTrainerView false.
        super.requireActivity().invalidateOptionsMenu();
        // Formatting and parsing back drops the time of day, so a time of 14:30 becomes midnight
        // of the same day.
        String dateString = this.dateFormat.format(this.selectedDate.getTime());
        try {
            this.selectedDate = this.dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.classesList.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        // A null, empty or "[]" body all mean no classes; the filters are fetched all the same.
        if (this.classesResponse == null || this.classesResponse.length() <= 0 || this.classesResponse.equals("[]")) {
            this.classesList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            new AsyncFetchTask(3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // The body must be a JSON object of class objects under any keys; any other non-empty body
        // throws here and leaves the list cleared.
        JSONObject obj = new JSONObject(this.classesResponse);
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject c = (JSONObject) obj.get(key);
            Reservation item = new Reservation();
            item.scheduleId = c.getInt("id");
            item.title = c.getString("name");
            item.trainer = c.getString("trainer");
            item.date = c.getString("date");
            item.day = c.getInt("day");
            item.startTime = c.getString("time");
            item.durationText = c.getString("duration");
            item.totalSeats = c.getInt("seats");
            item.hasReserved = c.getBoolean("reserved");
            // Example: seats 10, reservations 12, waitlist 5 gives freeSeats -2, then a waitlist
            // of 3 and freeSeats 0; waitlistSeats keeps the full 5 and reservationCount is 12.
            int takenSeats = c.getInt("reservations");
            int freeSeats = item.totalSeats - takenSeats;
            int waitlist = c.getInt("waitlist");
            item.waitlistSeats = waitlist;
            // Overbooked seats take up places on the waitlist
            if (freeSeats < 0) {
                waitlist -= Math.abs(freeSeats);
                freeSeats = 0;
            }

            item.reservationCount = takenSeats;
            item.freeSeats = freeSeats;
            item.freeWaitlistSeats = waitlist;
            item.seat = c.getInt("seat");
            item.id = c.getInt("classid");
            item.active = !c.getBoolean("inactive");
            item.trainerId = c.getInt("trainerid");
            // A weekly value of 0 marks a one-off class. Any other value does not.
            item.oneOff = c.getInt("weekly") == 0;
            item.color = c.getString("color");
            item.description = c.getString("description");
            item.imageUrl = c.getString("image");
            item.hasExercises = c.getBoolean("exercises");
            // The trainer's profile is optional; when the key is absent or null, item.user keeps
            // the default that Reservation gives it.
            if (c.has("traineruser") && !c.isNull("traineruser")) {
                JSONObject jsonObjectUser = c.getJSONObject("traineruser");
                UserProfile user = UserProfile.fromJson(jsonObjectUser);
                item.user = user;
            }

            // room and zoom are required; if either is missing, a JSONException ends the loop, the
            // items added so far stay in the list, and neither the adapter notice nor the filters
            // fetch below runs.
            JSONObject roomJson = c.getJSONObject("room");
            NamedId room = new NamedId(roomJson.getInt("ID"), roomJson.getString("NAME"));
            item.room = room;
            ReservationExtras details = new ReservationExtras();
            JSONObject zoomJson = c.getJSONObject("zoom");
            boolean zoomActive = zoomJson.getBoolean("active");
            // The extra fields are filled only when active is true; otherwise details keeps the
            // defaults of a new ReservationExtras.
            if (zoomActive) {
                details.active = true;
                details.id = zoomJson.getInt("id");
                details.type = zoomJson.getInt("type");
                details.url = zoomJson.getString("url");
            }

            item.details = details;
            this.classes.add(item);
        }

        this.classesAdapter.notifyDataSetChanged();
        adjustCalendarHeight();
        // Filters always follow a classes load, on the thread pool, so they can overlap with a
        // later classes fetch.
        new AsyncFetchTask(3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The class list's row listener, which CourseTouchListener and its long-press listener reach
     * this fragment through.
     */
    public final class CourseClickListener implements CourseTouchListener.CourseSelectionListener {
        /**
         * The same instance as CoursesFragment.this.
         */
        public final CoursesFragment fragment = CoursesFragment.this;

        /**
         * A long press has no effect.
         */
        @Override
        public void onItemLongClick(View view, int position) {
        }

        // Records the tapped row before the menu opens.
        // onOptionsItemSelected and onConfirm act on
        // selectedClass and selectedPosition.
        public void onItemClick(View view, int position) {
            try {
                selectedPosition = position;
                // The popup is anchored to the tapped row's view.
                PopupMenu popup =
                        new PopupMenu(
                                requireContext(), view);
                selectedClass = (Reservation) classes.get(position);
                // Popup choices go through onOptionsItemSelected, so toolbar and popup share one
                // set of actions.
                popup.setOnMenuItemClickListener(
                        CoursesFragment.this::onOptionsItemSelected);
                MenuInflater menuInflater =
                        popup.getMenuInflater();
                menuInflater.inflate(R.menu.class_menu, popup.getMenu());
                // The same rules as onCreateOptionsMenu: item 0 always stays, and the others
                // follow isTrainerView and the user's permissions on the tapped class.
                if (!isTrainerView) {
                    for (int i = 1; i < popup.getMenu().size(); i++) {
                        popup.getMenu().getItem(i).setVisible(false);
                    }
                } else {
                    for (int i = 1; i < popup.getMenu().size(); i++) {
                        if (popup
                                .getMenu()
                                .getItem(i)
                                .getItemId()
                        == R.id.view_reservations) {
                            if (!currentUser.canViewReservations
                                    && (!currentUser
                                            .canViewOwnCourseReservations
                                    || (currentUser
                                            .canViewOwnCourseReservations
                                    && selectedClass
                                            .user
                                            .id
                                    != currentUser.id))) {
                                popup.getMenu().getItem(i).setVisible(false);
                            }
                        }

                        if (popup
                                .getMenu()
                                .getItem(i)
                                .getItemId()
                        == R.id.edit_class) {
                            if (!currentUser.canEditSchedule
                                    && (!currentUser
                                            .canEditOwnSchedule
                                    || (currentUser
                                            .canEditOwnSchedule
                                    && selectedClass
                                            .user
                                            .id
                                    != currentUser.id))) {
                                popup.getMenu().getItem(i).setVisible(false);
                            }
                        }

                        if (popup
                                .getMenu()
                                .getItem(i)
                                .getItemId()
                        == R.id.cancel_class) {
                            if (!currentUser.canEditSchedule
                                    && (!currentUser
                                            .canEditOwnSchedule
                                    || (currentUser
                                            .canEditOwnSchedule
                                    && selectedClass
                                            .user
                                            .id
                                    != currentUser.id))) {
                                popup.getMenu().getItem(i).setVisible(false);
                            }
                        }

                        if (popup
                                .getMenu()
                                .getItem(i)
                                .getItemId()
                        == R.id.delete_class) {
                            if (!currentUser.canEditSchedule
                                    && (!currentUser
                                            .canEditOwnSchedule
                                    || (currentUser
                                            .canEditOwnSchedule
                                    && selectedClass
                                            .user
                                            .id
                                    != currentUser.id))) {
                                popup.getMenu().getItem(i).setVisible(false);
                            }
                        }
                    }
                }

                popup.show();
            } catch (Exception e) {
                Toast.makeText(
                                requireContext(),
                                "No permission",
                                Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Runs one request selected by taskType: 0 for classes, 1 for cancel, 2 for delete, 3 for
     * filters. It is an inner class, so both phases read and write the fragment's fields directly.
     * The Boolean result is always true and is never read.
     */
    @SuppressLint("StaticFieldLeak")
    public final class AsyncFetchTask extends AsyncTask<String, Object, Boolean> {
        public final int taskType;

        public AsyncFetchTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        public final Boolean doInBackground(String... strings) {
            try {
                // Any other taskType does nothing in the background and nothing after it.
                switch (taskType) {
                    case 0:
                        fetchClasses(CoursesFragment.this);
                        break;
                    case 1:
                    case 2:
                        sendScheduleEdit(CoursesFragment.this, taskType);
                        return true;
                    case 3:
                        fetchFilters();
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public final void onPostExecute(Boolean aBoolean) {
            // The user may have left the screen before the answer came.
            if (!isAdded()) return;
            // Cancel and delete tasks (1 and 2) only show why a request failed.
            if(taskType != 0) {
                // The message is cleared once shown, so a later task does not show it again.
                if(taskType != 3 && CoursesFragment.this.errorMessage != null) {
                    Toast.makeText(CoursesFragment.this.getContext(), CoursesFragment.this.errorMessage, Toast.LENGTH_LONG).show();
                    CoursesFragment.this.errorMessage = null;
                }
                if(taskType == 3) {
                    // The lists are cleared before any check, so a null, failed or error response
                    // leaves all three empty.
                    CoursesFragment.this.trainers.clear();
                    CoursesFragment.this.rooms.clear();
                    CoursesFragment.this.classTypes.clear();
                    if(CoursesFragment.this.filtersResponse == null) {
                        return;
                    }

                    try {
                        JSONObject response = new JSONObject(CoursesFragment.this.filtersResponse);
                        // A non-null "result" marks a server error whose "message" is shown; the
                        // lists stay empty.
                        if(response.has("result") && !response.isNull("result")) {
                            Toast.makeText(CoursesFragment.this.getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // isNull is also true when the key is absent, so a missing key is skipped.
                        // A value that is not an object, such as an array, leaves that list empty
                        // as well.
                        if(!response.isNull("rooms")) {
                            Object roomsValue = response.get("rooms");
                            if(roomsValue instanceof JSONObject) {
                                JSONObject roomsObject = response.getJSONObject("rooms");
                                Iterator roomKeys = roomsObject.keys();

                                while(roomKeys.hasNext()) {
                                    String roomKey = (String)roomKeys.next();
                                    JSONObject roomObject = (JSONObject)roomsObject.get(roomKey);
                                    int roomId = roomObject.getInt("ID");
                                    String name = roomObject.getString("NAME");
                                    NamedId room = new NamedId(roomId, name);
                                    CoursesFragment.this.rooms.add(room);
                                }
                            }
                        }

                        // hours is required; without it a JSONException skips classes and
                        // trainers, while the rooms already added stay.
                        JSONObject hoursObject = response.getJSONObject("hours");
                        String[] hoursRange = new String[]{hoursObject.getString("from"), hoursObject.getString("to")};
                        CoursesFragment.this.hours = hoursRange;
                        // Only the first filters response sets filterHours; from then on
                        // fetchClasses always sends filterhours. For example, from 06:00 to 22:00
                        // adds &filterhours=06:00-22:00. The same array is assigned to both
                        // fields, and a later response gives hours a new array while filterHours
                        // keeps the first one.
                        if(CoursesFragment.this.filterHours == null) {
                            CoursesFragment.this.filterHours = hoursRange;
                        }

                        if(!response.isNull("classes")) {
                            Object classesValue = response.get("classes");
                            if(classesValue instanceof JSONObject) {
                                JSONObject classesObject = response.getJSONObject("classes");
                                Iterator classKeys = classesObject.keys();

                                while(classKeys.hasNext()) {
                                    String classKey = (String)classKeys.next();
                                    JSONObject classObject = (JSONObject)classesObject.get(classKey);
                                    int classId = classObject.getInt("ID");
                                    String className = classObject.getString("NAME");
                                    int classDuration = classObject.getInt("DURATION");
                                    // The constructor takes the name first, then the id and the
                                    // duration.
                                    ClassType classType = new ClassType(className, classId, classDuration);
                                    CoursesFragment.this.classTypes.add(classType);
                                }
                            }
                        }

                        if(!response.isNull("trainers")) {
                            Object trainersValue = response.get("trainers");
                            if(trainersValue instanceof JSONObject) {
                                JSONObject trainersObject = response.getJSONObject("trainers");
                                Iterator trainerKeys = trainersObject.keys();

                                while(trainerKeys.hasNext()) {
                                    String trainerKey = (String)trainerKeys.next();
                                    JSONObject trainerObject = (JSONObject)trainersObject.get(trainerKey);
                                    // Each trainer profile carries only an id and the first and
                                    // last names.
                                    UserProfile trainer = new UserProfile();
                                    trainer.id = trainerObject.getInt("ID");
                                    trainer.firstName = trainerObject.getString("NAME");
                                    trainer.lastName = trainerObject.getString("LNAME");
                                    CoursesFragment.this.trainers.add(trainer);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Task 0 hands the stored response to populateClasses; a JSON error is printed and
                // the list stays as parsing left it.
                try {
                    CoursesFragment.this.populateClasses();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
