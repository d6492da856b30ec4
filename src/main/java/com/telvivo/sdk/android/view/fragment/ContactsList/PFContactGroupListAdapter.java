/*
 * Drives a RecyclerView whose first row is a search bar and whose remaining rows each show one
 * ContactsGroup. Binding splits by view type: group rows get an avatar, a title, a member count
 * and a click handler, while the search bar gets focus, text and clear-button handlers. Typed text
 * is debounced with a Timer and passed to the listener set through setListener, as are group taps.
 * The search text and the pending timer live in adapter fields, so they survive the search bar
 * being rebound or recycled.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PFContactGroupListAdapter extends RecyclerView.Adapter {

    /**
     * Receives row taps as the bound ContactsGroup, and search text only after typing has paused
     * for 500 ms.
     */
    public interface OnItemClickedListener {
        void onGroupClicked(ContactsGroup group);
        void onSearchGroup(String text);
    }

    /**
     * Position 0 is always the search bar and every later position is a group, so adapter
     * positions run one ahead of list indexes.
     */
    private static final int VIEW_TYPE_SEARCH_BAR = 0;
    private static final int VIEW_TYPE_GROUP = 1;

    private ArrayList<ContactsGroup> groups;
    private OnItemClickedListener mListener;
    /**
     * The timer and task for the pending debounced search; both are replaced on every keystroke.
     */
    private Timer searchDelayTimer;
    private TimerTask searchTask;
    /**
     * Last text typed in the search bar; the focus listener, the text watcher and the timer task
     * all read it.
     */
    private String searchText;

    public PFContactGroupListAdapter(ArrayList<ContactsGroup> groups) {
        super();
        this.groups = groups;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_SEARCH_BAR : VIEW_TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two this adapter returns from
        // getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_GROUP:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_group, parent, false);
                viewHolder = new GroupItem(parent.getContext(), view);
                break;
            case VIEW_TYPE_SEARCH_BAR:
                View searchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_bar, parent, false);
                viewHolder = new SearchBarItem(searchView);
                break;
        }

        return viewHolder;
    }

    public void setListener(OnItemClickedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            setGroupItem(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_SEARCH_BAR) {
            setupSearchBar(holder);
        }
    }

    private void setGroupItem(RecyclerView.ViewHolder holder, int position) {
        GroupItem vh = (GroupItem) holder;
        // Subtracts one for the search-bar row, so position 3 shows groups.get(2).
        ContactsGroup group = groups.get(position - 1);

        // The first group row (position 1) always shows the default drawable, as does any group
        // whose avatar is null or empty; otherwise Picasso loads the avatar scaled to fit, with
        // the default drawable as placeholder.
        if (position == 1 || group.getAvatar() == null || group.getAvatar().isEmpty()) {
            vh.avatar.setImageDrawable(vh.context.getResources().getDrawable(R.drawable.all_user));
        } else {
            Picasso.with(vh.context)
                    .load(group.getAvatar())
                    .fit()
                    .placeholder(vh.context.getResources().getDrawable(R.drawable.all_user))
                    .into(vh.avatar);
        }

        vh.txtTitle.setText(position == 0 ? "All" : group.getName());
        // A count of 1 reads "1 Member" and a count of 3 reads "3 Members".
        vh.txtCount.setText(group.getCount() + (group.getCount() > 1 ? " Members" : " Member"));

        // Set on every bind so a recycled row reports the group it now shows; mListener is checked
        // at click time, so it may be set after binding.
        holder.itemView.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onGroupClicked(group);
            }
        });
    }

    public void setupSearchBar(RecyclerView.ViewHolder holder) {
        SearchBarItem vh = (SearchBarItem) holder;

        // On rebind, focus returns when the button still reads cancel or text is present, so a
        // recycled search bar keeps its editing state.
        if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.cancel)) ||
                !TextUtils.isEmpty(searchText)) {
            vh.txtSearch.requestFocus();
        }

        vh.txtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            // The button reads cancel while the text is empty and clear otherwise, and it is shown
            // only while the field has focus.
            vh.txtClear.setText(vh.itemView.getContext().getResources()
                    .getString(TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear));
            vh.txtClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });

        // Detaches the previous watcher first; otherwise each rebind would add another, and one
        // keystroke would schedule several searches.
        if (vh.searchWatcher != null) {
            vh.txtSearch.removeTextChangedListener(vh.searchWatcher);
        }
        vh.txtSearch.addTextChangedListener(vh.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                vh.txtClear.setText(vh.itemView.getContext().getResources()
                        .getString(TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear));
                // Each keystroke cancels the pending timer and task, so only text left unchanged
                // for 500 ms is sent; typing "a" then "ab" within that time gives a single
                // onSearchGroup("ab").
                if (searchDelayTimer != null) {
                    searchDelayTimer.cancel();
                    searchTask.cancel();
                }
                searchDelayTimer = new Timer();
                searchTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own background thread, not the main thread, and
                        // reads searchText when it fires rather than when it was scheduled.
                        if (mListener != null) {
                            mListener.onSearchGroup(searchText);
                        }
                    }
                };
                searchDelayTimer.schedule(searchTask, 500);
            }
        });

        vh.txtClear.setOnClickListener((v) -> {

            // Cancel hides the keyboard and the button and blanks its text, so the check in
            // setupSearchBar no longer restores focus. Clear empties the field instead, which
            // fires afterTextChanged, turns the label back to cancel and schedules a search for
            // the empty string.
            if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.cancel))) {
                MCUtils.closeSoftKeyboard(v);
                vh.txtSearch.clearFocus();
                vh.txtClear.setVisibility(View.GONE);
                vh.txtClear.setText("");
            } else if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.clear))) {
                vh.txtSearch.setText("");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the search bar; an empty list gives one row, the
        // search bar alone.
        return groups == null ? 0 : groups.size() + 1;
    }

    public void setGroups(ArrayList<ContactsGroup> groups) {
        this.groups = groups;
        // Stores the caller's list reference and redraws every row.
        notifyDataSetChanged();
    }

    public class GroupItem extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView avatar;
        public TextView txtTitle;
        public TextView txtCount;

        public GroupItem(Context context, View itemView) {
            super(itemView);
            this.context = context;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtCount = (TextView) itemView.findViewById(R.id.txt_count);
        }
    }

    public class SearchBarItem extends RecyclerView.ViewHolder {

        EditText txtSearch;
        TextView txtClear;
        /**
         * Kept on the holder so the next setupSearchBar call can detach it.
         */
        TextWatcher searchWatcher;

        public SearchBarItem(View itemView) {
            super(itemView);
            txtSearch = (EditText) itemView.findViewById(R.id.txt_search);
            txtClear = (TextView) itemView.findViewById(R.id.txt_clear);
        }
    }
}
