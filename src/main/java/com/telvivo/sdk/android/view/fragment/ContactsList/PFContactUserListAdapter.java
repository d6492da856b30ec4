/*
 * Shows a searchable contact list in a RecyclerView, with a search bar at adapter position 0 and
 * one row per user after it, so user rows sit one position past their index in users. Edits in the
 * search field are debounced with a Timer, and after 500 ms of no typing the adapter reports the
 * text through OnItemClickedListener.onSearchUser. Row clicks and detail-button clicks go to the
 * same listener. As a SectionIndexer it offers the first letters of user names as sections.
 * setUsers swaps the list, rebuilds the sections and refreshes the view.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PFContactUserListAdapter  extends RecyclerView.Adapter implements SectionIndexer{



    public class SearchBarItem extends RecyclerView.ViewHolder {
        EditText txtSearch;
        TextView txtClear;
        TextWatcher watcher;
        public SearchBarItem(View itemView) {
            super(itemView);
            txtSearch = (EditText)itemView.findViewById(R.id.txt_search);
            txtClear = (TextView) itemView.findViewById(R.id.txt_clear);

        }
    }

    public class UserItem extends  RecyclerView.ViewHolder {
        public Context context;
        public ImageView avatar;
        public TextView txtTitle;
        public TextView txtDesc;
        public ImageView btnDetail;
        public ImageView ivPhone;

        public UserItem(Context context, View itemView) {
            super(itemView);
            this.context = context;
            avatar = (ImageView)itemView.findViewById(R.id.avatar);
            txtTitle = (TextView)itemView.findViewById(R.id.txt_name);
            txtDesc = (TextView)itemView.findViewById(R.id.txt_desc);
            btnDetail = (ImageView)itemView.findViewById(R.id.btn_detail);
            ivPhone = (ImageView)itemView.findViewById(R.id.iv_phone);
        }


    }

    private ArrayList<ContactsUser> users;
    /**
     * The latest search text, written by the watcher in setupSearchBar and read by the focus
     * listener, by later binds and by the pending timer task.
     */
    private String searchText;
    private OnItemClickedListener mListener;
    private ArrayList<String> sections;
    private ArrayList<Integer> sectionPositions;
    /**
     * A fresh Timer and TimerTask are made for each keystroke, and the previous pair is cancelled
     * first, so at most one search is pending.
     */
    private Timer searchDelayTimer;
    private TimerTask searchTask;

    private static final int VIEW_TYPE_SEARCH_BAR = 0;
    private static final int VIEW_TYPE_USER = 1;

    /**
     * Sections are built here, so getSections works before setUsers is ever called; a null list
     * gives no sections and no rows.
     */
    public PFContactUserListAdapter(ArrayList<ContactsUser> users) {
        this.users = users;
        this.setupSectionPositions();
    }

    /**
     * Records each section letter once, at the users index where it first appears, so the list is
     * expected to be sorted by name. For example, users Amy, Ann, Bob give sections A and B at
     * indexes 0 and 2. Unsorted input such as Bob, Amy, Ben gives B at 0 and A at 1, and Ben adds
     * no section.
     */
    private void setupSectionPositions() {
        sections = new ArrayList<>();
        sectionPositions = new ArrayList<>();
        if(users != null) {
            int size = users.size();
            for(int i=0; i <size; i++) {
                // Sections are the upper-cased first character of first name plus last name. A user
                // whose names are both empty has no first character and starts no section.
                String name = users.get(i).getFirstName()+users.get(i).getLastName();
                if(name.isEmpty()) continue;
                // With first name "anna" and last name "lee" the section is "A".
                String section = String.valueOf(name.charAt(0)).toUpperCase();
                if(!sections.contains(section)) {
                    sections.add(section);
                    sectionPositions.add(i);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the search bar, so only two view types ever reach
        // onCreateViewHolder, and its null return for any other type is not reached.
        return position==0?VIEW_TYPE_SEARCH_BAR:VIEW_TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case VIEW_TYPE_SEARCH_BAR:
                View searchBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_search_bar, parent, false);
                viewHolder = new SearchBarItem(searchBarView);
                break;
            case VIEW_TYPE_USER:
                View userItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_user, parent, false);
                viewHolder = new UserItem(parent.getContext(),userItemView);
                break;

        }
        return viewHolder;
    }

    public void setListener(OnItemClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==VIEW_TYPE_USER) {
            this.setUserItem(holder, position);
        }else if(getItemViewType(position)==VIEW_TYPE_SEARCH_BAR){
            this.setupSearchBar(holder);
        }
    }

    /**
     * A SearchBarItem holder is expected here; the cast fails for any other holder.
     */
    public void setupSearchBar(final RecyclerView.ViewHolder holder) {
        final SearchBarItem vh = (SearchBarItem)holder;
        // On a rebind the field takes focus again if the label reads cancel or a search is in
        // progress, so a scroll or refresh does not drop the user's place in the search.
        if(vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.cancel))
                || !TextUtils.isEmpty(searchText)){
            vh.txtSearch.requestFocus();
        }

        // The label says cancel when there is no search text and clear otherwise, and it is shown
        // only while the field has focus.
        vh.txtSearch.setOnFocusChangeListener((view, hasFocus) -> {
            ((SearchBarItem)holder).txtClear.setText(((SearchBarItem)holder).itemView.getContext().getResources().getString(TextUtils.isEmpty(searchText)?R.string.cancel : R.string.clear));
            vh.txtClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });
        // A bind adds a new watcher, so the one from the last bind of this holder is removed
        // first; without this every rebind would stack another watcher and fire one search per
        // watcher.
        if(vh.watcher != null) {
            vh.txtSearch.removeTextChangedListener(vh.watcher);
        }
        vh.txtSearch.addTextChangedListener(vh.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                ((SearchBarItem)holder).txtClear.setText(((SearchBarItem)holder).itemView.getContext().getResources().getString(TextUtils.isEmpty(searchText)?R.string.cancel : R.string.clear));
                // Debounce: typing "a" then "b" 100 ms later cancels the first task, so one call
                // onSearchUser("ab") happens 500 ms after the "b".
                if(searchDelayTimer != null) {
                    searchDelayTimer.cancel();
                    searchTask.cancel();
                }
                // A new Timer is needed because a cancelled java.util.Timer refuses new tasks with
                // IllegalStateException.
                searchDelayTimer = new Timer();
                searchTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's background thread, not the UI thread, and reads
                        // searchText as it is when the task fires.
                        if(mListener != null)
                            mListener.onSearchUser(searchText);
                    }
                };
                searchDelayTimer.schedule(searchTask,500);// delay
            }
        });
        // The button acts by its current label. Cancel closes the keyboard, drops focus and hides
        // the empty label. Clear empties the field, which runs afterTextChanged, so the label
        // turns back to cancel and an empty search is sent after the delay.
        vh.txtClear.setOnClickListener(v -> {
            if(vh.txtClear.getText().equals(((SearchBarItem)holder).itemView.getContext().getResources().getString(R.string.cancel))){
                MCUtils.closeSoftKeyboard(v);
                vh.txtSearch.clearFocus();
                vh.txtClear.setVisibility(View.GONE);
                // With the label emptied, the check at the next bind matches cancel only if
                // searchText is not empty, so the field is not refocused needlessly.
                vh.txtClear.setText("");
            }else if(vh.txtClear.getText().equals(((SearchBarItem)holder).itemView.getContext().getResources().getString(R.string.clear))){
                vh.txtSearch.setText("");
            }
        });
    }

    private void setUserItem(RecyclerView.ViewHolder holder,int position) {
        UserItem vh = (UserItem)holder;
        // Minus one skips the search bar row: adapter position 1 shows users.get(0).
        ContactsUser user = users.get(position-1);


        if(user.getAvatar()!=null && !user.getAvatar().isEmpty()) {
            Picasso.with(vh.context)
                    .load(user.getAvatar())
                    .fit()
                    .placeholder(vh.context.getResources().getDrawable(R.drawable.placeholder_user))
                    .into(vh.avatar);
        } else {
            // Rows are recycled, so a Picasso load still pending for this view is cancelled;
            // otherwise an earlier user's avatar could replace the placeholder.
            Picasso.with(vh.context).cancelRequest(vh.avatar);
            vh.avatar.setImageResource(R.drawable.placeholder_user);
        }
        // The phone icon shows when either the phone or the mobile number is set.
        boolean hasCallNumber = !(TextUtils.isEmpty(user.getPhone()) && TextUtils.isEmpty(user.getMobile()));
        vh.ivPhone.setVisibility(hasCallNumber ? View.VISIBLE: View.GONE);
        vh.txtTitle.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        vh.txtDesc.setText(user.getJobTitle());
        // mListener is read at click time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(view -> {
            if(mListener != null)  {
                String name = String.format("%s %s", user.getFirstName(), user.getLastName());
                mListener.onUserCellClicked(name,user.getPhone(),user.getMobile());
            }
        });
        // SRC_IN keeps the icon's shape and paints it in the gray button color.
        vh.btnDetail.getDrawable().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.btn_gray_default), PorterDuff.Mode.SRC_IN);
        vh.btnDetail.setOnClickListener(view -> {
            if(mListener != null)
                mListener.onUserDetailClicked(user);
        });
    }


    @Override
    public int getItemCount() {
            // A null list shows nothing, not even the search bar; an empty list shows only the
            // search bar.
            return users == null ? 0 : users.size()+1;
    }


    public void setUsers(ArrayList<ContactsUser> users) {
        this.users = users;

        // Sections are rebuilt before the refresh, so the indexer and the rows match when the view
        // redraws.
        setupSectionPositions();
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // Letters in order of first appearance in users.
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the users index stored by setupSectionPositions; an index outside the sections
        // list throws IndexOutOfBoundsException.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * The two click callbacks come on the UI thread; onSearchUser comes from the debounce Timer's
     * thread.
     */
    public interface OnItemClickedListener {
        void onUserCellClicked(String name,String phone,String mobile);
        void onUserDetailClicked(ContactsUser user);
        void onSearchUser(String searchText);
    }
}
