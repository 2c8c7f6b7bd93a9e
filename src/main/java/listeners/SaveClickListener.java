package listeners;

import android.os.AsyncTask;
import android.view.View;

import gr.zallatro.rtpulse.ui.users.notes.UserNoteFragment;

/** The note's Save button: shows the loading view and sends the note (new, or the edited one). */
public final class SaveClickListener implements View.OnClickListener {
    public final UserNoteFragment fragment;

    public SaveClickListener(UserNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        // Always MODE_ADD. The task itself tells a new note from an edited one.
        fragment.new NoteRequestTask(UserNoteFragment.MODE_ADD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
