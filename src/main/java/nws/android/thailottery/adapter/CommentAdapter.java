/*
 * Shows a paged list of comments and lets the writer of a comment hide it in Firestore. The list
 * passed in is edited in place: pages are appended with addAll, and a blank item serves as the
 * loading row while isLoadingAdded is set. clear resets both the list and the flag before a new
 * first page. The row type depends on that flag and the last position, and removeLoadingFooter
 * does nothing when no footer was added.
 */
package nws.android.thailottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import nws.android.thailottery.R;
import nws.android.thailottery.model.CommentItem;

/**
 * Comment rows (name, time, message, answer) with a loading row at the end while a next page can
 * come. The writer of a comment can hide it: its status is set to false, and the list only shows
 * comments whose status is true.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Firestore collection holding the comment documents; hiding updates a document here by its
     * com_id.
     */
    private String mCollectionPath;
    /**
     * Compared with each comment's user_fbid to decide whether its hide link shows.
     */
    private String mFBid;
    private List<CommentItem> mItems;
    private Context mContext;
    private FirebaseFirestore mFirestore;
    private boolean isLoadingAdded = false;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    public CommentAdapter(String collectionPath, String fbId, List<CommentItem> items, Context context, FirebaseFirestore firestore) {
        mCollectionPath = collectionPath;
        mFBid = fbId;
        mItems = items;
        mContext = context;
        mFirestore = firestore;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row, and only while the footer flag is set, is the loading row; otherwise
        // the last comment is an ordinary ITEM.
        return (position == mItems.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING)
            return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (!(holder instanceof CommentViewHolder)) return;

        final CommentItem item = mItems.get(position);
        CommentViewHolder viewHolder = (CommentViewHolder) holder;

        viewHolder.tvUserName.setText(item.getUser_name());
        // A comment without a time shows an empty field instead of reaching the formatter with
        // null.
        viewHolder.tvDateTime.setText(item.getCom_datetime() == null ? "" : mDateFormat.format(item.getCom_datetime()));
        viewHolder.tvMessage.setText(item.getMessage());

        // The answer is stored in img_link; "-" means none yet.
        String answer = item.getImg_link();
        if (answer != null && !answer.equals("-") && !answer.isEmpty()) {
            viewHolder.tvAnswer.setText(mContext.getString(R.string.comment_answer, answer));
            viewHolder.tvAnswer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAnswer.setVisibility(View.GONE);
        }

        // A null or empty id never counts as the owner, so comments with an empty user_fbid do not
        // match a user with no id.
        boolean isOwn = mFBid != null && !mFBid.isEmpty() && mFBid.equals(item.getUser_fbid());
        viewHolder.tvHide.setVisibility(isOwn ? View.VISIBLE : View.GONE);
        viewHolder.tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the status field is written; mItems is not changed here, so the row stays
                // until the list is reloaded.
                mFirestore.collection(mCollectionPath).document(item.getCom_id()).update("status", false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addAll(List<CommentItem> items) {
        // One insert notice per item, each at the current end of the list.
        for (CommentItem item : items) {
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }
    }

    /**
     * Empties the list (before a new first page).
     */
    public void clear() {
        isLoadingAdded = false;
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // A blank item stands in for the loading row so getItemCount includes it.
        mItems.add(new CommentItem());
        notifyItemInserted(mItems.size() - 1);
    }

    public void removeLoadingFooter() {
        // Without a footer there is nothing to remove, so a repeated call leaves the list
        // unchanged.
        if (!isLoadingAdded) return;
        isLoadingAdded = false;
        int position = mItems.size() - 1;
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvDateTime, tvMessage, tvAnswer, tvHide;

        CommentViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvAnswer = (TextView) itemView.findViewById(R.id.tvAnswer);
            tvHide = (TextView) itemView.findViewById(R.id.tvHide);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
