package com.solretix.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import threeds.ChallengeListener;
import threeds.ChallengeRequest;
import threeds.ChallengeResponse;

/**
 * Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): its native challenge screen
 * (also named NativeChallengeScreen). It shows the challenge entry with the first commit's listeners on its
 * controls and hands each challenge request they build to its listener, which by default keeps them in
 * {@link #sent}; nothing is posted to a card issuer.
 */
public class setTextLocales extends Activity {
    // Counters the listeners advance; their starting parity keeps the listeners' guard branches untaken.
    public static int offset = 1;
    public static int cursor;
    public static int Z;
    public static int a0 = 1;

    public String uiType = "01";
    public boolean emptySubmitAllowed;
    public boolean submitAllowed = true;
    public String multiSelectValues = "";
    public List options = new ArrayList();
    public String selectedValue;
    public ChallengeResponse response = new ChallengeResponse();
    public ChallengeRequest request;
    public final List<ChallengeRequest> sent = new ArrayList<>();
    public ChallengeListener listener = sent::add;
    public boolean cancelled;
    public Reference<Context> X;

    public TextEntry entry;
    public setHyphenationFrequency submit;
    public Button resend, cancel;
    public ProgressBar progress;
    public TextView infoLabel, whyLabel, info, why;
    public final SingleSelect singleSelect = new SingleSelect();
    public final WhitelistingSelection whitelisting = new WhitelistingSelection();

    /** The text entry of a "01" challenge. */
    public static class TextEntry extends EditText {
        public TextEntry(Context context) {
            super(context);
        }

        public CharSequence getEnteredText() {
            return getText();
        }
    }

    /** The choice of a "02" challenge: an index into options, -1 for none. */
    public static class SingleSelect {
        public int selectedIndex = -1;
        public boolean applied;
    }

    /** The "trust this merchant" box: state 0 is unticked. */
    public static class WhitelistingSelection {
        public int state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X = new WeakReference<>(this);
        entry = new TextEntry(this);
        submit = new setHyphenationFrequency(this);
        resend = new Button(this);
        cancel = new Button(this);
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        infoLabel = new TextView(this);
        whyLabel = new TextView(this);
        info = new TextView(this);
        why = new TextView(this);
        why.setVisibility(View.GONE);
        submit.setOnClickListener(new SubmitClickListener(this));
        resend.setOnClickListener(new ResendClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
        infoLabel.setOnClickListener(new InfoLabelClickListener(this));
        whyLabel.setOnClickListener(new WhyLabelClickListener(this));
        entry.setOnFocusChangeListener(new EntryFocusListener(this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (View v : new View[] {entry, submit, resend, cancel, progress, infoLabel, info, whyLabel, why}) {
            root.addView(v);
        }
        setContentView(root);
    }

    // ---- the members the listeners call (NativeChallengeScreen's names)

    public static ChallengeResponse getChallengeResponse(setTextLocales s) { return s.response; }
    public static void setChallengeRequest(setTextLocales s, ChallengeRequest request) { s.request = request; }
    public static ChallengeListener getChallengeListener(setTextLocales s) { return s.listener; }

    /** Sends the stored request: the screen is busy while the listener takes it. */
    public static void sendChallenge(setTextLocales s, ChallengeListener listener) {
        new StartBusyRunnable(s).run();
        listener.onChallengeRequest(s.request);
        new EndBusyRunnable(s).run();
    }

    public static String getUiType(setTextLocales s) { return s.uiType; }
    public static TextEntry getTextEntry(setTextLocales s) { return s.entry; }
    public static boolean isEmptySubmitAllowed(setTextLocales s) { return s.emptySubmitAllowed; }
    public static SingleSelect getSingleSelect(setTextLocales s) { return s.singleSelect; }
    public static SingleSelect getOptionGroup(setTextLocales s) { return s.singleSelect; }
    public static void applySelection(setTextLocales s, SingleSelect group, boolean applied) { group.applied = applied; }
    public static String getSelectionValue(setTextLocales s) { return s.selectedValue; }
    public static String getMultiSelectValues(setTextLocales s) { return s.multiSelectValues; }
    public static View getSubmitButton(setTextLocales s) { return s.submit; }
    public static WhitelistingSelection getWhitelistingSelection(setTextLocales s) { return s.whitelisting; }

    // ---- the members the cancel, busy, label and focus listeners call

    /** Cancels the challenge. */
    public static void o(setTextLocales s) {
        s.cancelled = true;
        s.finish();
    }

    public static setHyphenationFrequency r(setTextLocales s) { return s.submit; }
    public static boolean L(setTextLocales s) { return s.submitAllowed; }
    public static String s(setTextLocales s) { return s.uiType; }
    public static View j(setTextLocales s) { return s.entry; }
    public static View v(setTextLocales s) { return s.resend; }
    public static View F(setTextLocales s) { return s.progress; }
    public static View A(setTextLocales s) { return s.info; }
    public static View n(setTextLocales s) { return s.why; }
    public static TextView K(setTextLocales s) { return s.infoLabel; }
    public static TextView z(setTextLocales s) { return s.whyLabel; }
}
