/*
 * Lists a user's notes in a RecyclerView. Each row shows the note date as day/month/year and the
 * note text, and a tap passes the row's layout position to the callback.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.pyplcheckout.home.viewmodel.UserNoteClickCallback;

import gr.zallatro.thebrick.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import app.common.ItemClickCallback;
import app.model.api.UserNote;

public final class UserNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<UserNote> notes;
    /**
     * Declared as ItemClickCallback while the constructor takes a UserNoteClickCallback, so that
     * type must be an ItemClickCallback for the assignment to compile.
     */
    public final ItemClickCallback callback;

    public UserNoteAdapter(List notes, UserNoteClickCallback callback) {
        this.notes = notes;
        this.callback = callback;
    }

    public final class UserNoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView date;
        public TextView content;
        public UserNoteViewHolder(View itemView) {
            super(itemView);
            this.date = itemView.findViewById(R.id.user_note_date);
            this.content = itemView.findViewById(R.id.user_note_content);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position can differ from the adapter position while list updates are
            // pending.
            callback.onItemClick(this.getLayoutPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserNote note = notes.get(position);
        // The cast holds because onCreateViewHolder builds a UserNoteViewHolder for every view
        // type.
        UserNoteViewHolder userNoteHolder = (UserNoteViewHolder) holder;
        // Gives a two-digit day and month and a four-digit year, separated by slashes.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = dateFormat.format(note.noteDate);
        userNoteHolder.date.setText(date);
        userNoteHolder.content.setText(note.note);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_note_item, parent, false);
        return new UserNoteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
