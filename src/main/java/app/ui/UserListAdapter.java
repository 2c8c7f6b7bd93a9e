/*
 * Shows user search results as RecyclerView rows with avatar, full name, email and phone, and
 * reports a tapped row's position to the callback. Each bind first clears the avatar. It then sets
 * the placeholder background, or starts AppUtils.ImageLoadTask on the thread pool to fetch the
 * image from the members image path on the server domain.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.pyplcheckout.home.viewmodel.SearchResultClickCallback;

import gr.zallatro.thebrick.R;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import app.common.ItemClickCallback;
import app.media.AppUtils;
import app.model.api.UserProfile;

public final class UserListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * A raw list; each element is cast to UserProfile on bind, so any other type throws
     * ClassCastException there.
     */
    public final ArrayList users;
    public final ItemClickCallback itemClickCallback;

    public UserListAdapter(Context context, ArrayList users, SearchResultClickCallback itemClickCallback) {
        this.context = context;
        this.users = users;
        this.itemClickCallback = itemClickCallback;
    }

    public final class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fullName;
        public TextView email;
        public TextView phone;
        public ImageView avatar;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.search_result_user_image);
            this.fullName = itemView.findViewById(R.id.search_result_user_full_name);
            this.email = itemView.findViewById(R.id.search_result_user_email);
            this.phone = itemView.findViewById(R.id.search_result_user_phone);
            TextView credit = itemView.findViewById(R.id.search_result_user_credits);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The absolute position is RecyclerView.NO_POSITION (-1) if the item was removed
            // before layout, and it is passed on unchecked.
            itemClickCallback.onItemClick(this.getAbsoluteAdapterPosition());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        UserProfile user = (UserProfile) users.get(position);
        String avatarUrl = user.imageUrl;
        String phoneNum;
        // Holders are recycled, so the previous user's image is cleared first; otherwise it would
        // show until the new load finishes.
        userHolder.avatar.setImageDrawable(null);
        if(avatarUrl == null || avatarUrl.equals("")) {
            userHolder.avatar.setBackgroundResource(R.drawable.ic_user_photo);
        } else {
            try {
                // For user id 12 with image "a.jpg", the task gets domain +
                // "/images/members/12/a.jpg".
                new AppUtils.ImageLoadTask(userHolder.avatar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{context.getResources().getString(R.string.domain)+"/images/members/" + user.id + "/" + avatarUrl});
            } catch(RejectedExecutionException rejectedExecutionException) {
                userHolder.avatar.setBackgroundResource(R.drawable.ic_user_photo);
            }
        }
        // String concatenation turns a null name part into the text "null".
        userHolder.fullName.setText(user.firstName + " " + user.lastName);
        userHolder.email.setText(user.email);
        // Only a null phone shows the "unknown" text; an empty string is shown as blank.
        if((phoneNum = user.phone) == null) {
            phoneNum = context.getString(R.string.unknown);
        }
        userHolder.phone.setText(phoneNum);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.user_list_item, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
