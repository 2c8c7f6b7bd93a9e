package listeners;

import android.view.View;

import gr.zallatro.rtpulse.ui.calendar.EditClassFragment;

/** The class form's Save button: shows the loading view and sends the form (task kind 2). */
public final class SaveClassClickListener implements View.OnClickListener {
    public final EditClassFragment fragment;

    public SaveClassClickListener(EditClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The form is hidden while it is sent, so it cannot be edited or sent twice.
        fragment.contentLayout.setVisibility(View.GONE);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        // Kept in loadTask. execute() uses AsyncTask's serial executor.
        fragment.loadTask = fragment.new DataLoadTask(2, null);
        fragment.loadTask.execute();
    }
}
