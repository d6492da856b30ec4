/*
 * Shows a contact directory as an alphabet-indexed user list with a right-hand drawer of groups,
 * all driven by an injected presenter. onCreateView binds the views, and onActivityCreated then
 * runs initialize. initialize registers the fragment as the presenter's view, builds both adapters
 * from the lists the presenter already holds, and requests fresh data. The presenter answers
 * through the onContacts…Prepared and show…LoadingView callbacks. Clicks and search text from the
 * adapters are forwarded to the presenter, or become title changes, drawer toggles and detail
 * pushes. The options menu reads presenter state each time it is built.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeListView;
import com.telvivo.sdk.android.view.fragment.BaseFragment;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFContactListNativeListFragment extends BaseFragment implements ContactListNativeListView, PFContactGroupListAdapter.OnItemClickedListener, PFContactUserListAdapter.OnItemClickedListener {

    @Inject
    ContactListNativeListPresenter presenter;

    private DrawerLayout mDrawerLayout;
    private TextView txtGroupDesc;
    private View userNeedInternetView;
    private RecyclerView groupList;
    private IndexFastScrollRecyclerView userList;

    private PFContactGroupListAdapter groupListAdapter;
    private PFContactUserListAdapter userListAdapter;

    private View groupProgress;
    private View userProgress;
    /**
     * Kept from the latest onCreateOptionsMenu so onContactsGroupPrepared can change its
     * visibility later; it is null until the menu is first built, which is why each use checks it.
     */
    private MenuItem filterItem;

    public static PFContactListNativeListFragment getInstance() {
        PFContactListNativeListFragment fragment = new PFContactListNativeListFragment();
        return fragment;
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_list_native_list, container, false);

        mDrawerLayout = root.findViewById(R.id.drawerLayout);
        txtGroupDesc = root.findViewById(R.id.txt_group_desc);
        userNeedInternetView = root.findViewById(R.id.user_need_internet_view);
        groupList = root.findViewById(R.id.right_group_list);
        userList = root.findViewById(R.id.user_list);
        groupProgress = root.findViewById(R.id.group_progress);
        userProgress = root.findViewById(R.id.user_progress);

        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items put there by the activity or other fragments, so only
        // contact_menu items remain.
        menu.clear();
        inflater.inflate(R.menu.contact_menu, menu);
        filterItem = menu.findItem(R.id.action_filter);
        // The filter action stays hidden while the presenter has no group list, and
        // onContactsGroupPrepared reveals it once one arrives.
        if (filterItem != null)
            filterItem.setVisible(presenter.getGroups() != null);

        MenuItem sortItem = menu.findItem(R.id.action_sort);
        if (presenter != null && sortItem != null ) {
            // Zero marks a sort value that matches neither constant; in that case the icon from
            // the menu resource is left unchanged.
            int iconRes = 0;
            switch (presenter.getSort()) {
                case ContactListNativeListPresenter.SORT_NAME_ASCENT:
                    iconRes = R.drawable.name_ascent;
                    break;
                case ContactListNativeListPresenter.SORT_NAME_DESCENT:
                    iconRes = R.drawable.name_descent;
                    break;
                default:
                    break;
            }
            if (iconRes != 0)
                sortItem.setIcon(iconRes);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            openRightDrawer();

        } else if (item.getItemId() == R.id.action_sort) {
            sortUser();
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    private void sortUser() {
        // toggles between ascending (0) and descending (1)
        int sort = ContactListNativeListPresenter.SORT_NAME_ASCENT;
        // If the current sort is ascending, it becomes descending, and the reverse; any other
        // value falls back to ascending.
        switch (presenter.getSort()) {
            case ContactListNativeListPresenter.SORT_NAME_ASCENT: sort = ContactListNativeListPresenter.SORT_NAME_DESCENT; break;
            case ContactListNativeListPresenter.SORT_NAME_DESCENT: sort = ContactListNativeListPresenter.SORT_NAME_ASCENT; break;
            default: break;
        }

        ArrayList<ContactsUser> usersData = presenter.getUsers();
        // While search text is present, the filtered list is sorted instead, so sorting does not
        // discard the active search.
        if (userListAdapter != null && !TextUtils.isEmpty(userListAdapter.getSearchText()))
            usersData = presenter.getFilteredUsers();

        userListAdapter.setUsers(presenter.sortUserByName(sort, usersData));
        // Rebuilding the menu makes onCreateOptionsMenu choose the sort icon again from
        // presenter.getSort().
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Despite its name, this toggles the end drawer: it closes the drawer when open and opens it
     * otherwise.
     */
    private void openRightDrawer() {
        if (mDrawerLayout != null) {
            if(mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
            } else {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    private void initialize() {
        // setView runs before either list's request, so the presenter has this view to report
        // results to.
        presenter.setView(this);

        // title is a BaseFragment field, kept here alongside the activity title; onGroupClicked
        // updates both together.
        title = "All Members";
        getActivity().setTitle("All Members");

        initDrawerLyout();
        initializeUserList();
        initializeGroupList();
    }

    private void initDrawerLyout() {
        // Locked closed, the drawer cannot be swiped open; it only moves through the openDrawer
        // and closeDrawer calls in this class.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The keyboard is hidden both when the drawer opens and when it closes, so it is
                // not left over the list.
                MCUtils.closeSoftKeyboard(getView());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                MCUtils.closeSoftKeyboard(getView());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void initializeGroupList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        groupList.setLayoutManager(mLayoutManager);
        // The adapter starts from whatever the presenter already holds, possibly nothing;
        // onContactsGroupPrepared replaces that list when the request answers.
        groupListAdapter = new PFContactGroupListAdapter(presenter.getGroups());
        groupListAdapter.setListener(this);
        groupList.setAdapter(groupListAdapter);

        presenter.requestGroup();
    }

    private void initializeUserList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        userList.setLayoutManager(mLayoutManager);
        userListAdapter = new PFContactUserListAdapter(presenter.getUsers());
        userListAdapter.setListener(this);
        userList.setAdapter(userListAdapter);

        // This is the same request onGroupClicked makes with a group's id.
        presenter.requestUser(0);

        userList.setIndexbarMargin(0);
        userList.setIndexBarCornerRadius(0);
        userList.setIndexBarTransparentValue((float) 0.25);
        userList.setIndexBarHighLateTextVisibility(true);
    }

    private void showUserNeedInternetView(boolean isShow) {
        userNeedInternetView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGroupClicked(ContactsGroup group) {
        mDrawerLayout.closeDrawer(Gravity.END);

        String title = "All Members";
        // A group named "all" in any letter case gets the title "All Members"; for example, "ALL"
        // gives "All Members", while "Sales" gives "Sales".
        if (!group.getName().equalsIgnoreCase("all"))
            title = group.getName();

        this.title = title;
        getActivity().setTitle(title);

        presenter.requestUser(group.getId());

        // The description label shows only for non-blank text; a null or whitespace-only
        // description hides it.
        if (group.getDescription() != null && !group.getDescription().trim().isEmpty()) {
            this.txtGroupDesc.setText(group.getDescription());
            txtGroupDesc.setVisibility(View.VISIBLE);
        } else {
            txtGroupDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserCellClicked(String name, String phone, String mobile) {
        preparePhoneCall(name, phone, mobile, true);
    }

    @Override
    public void onUserDetailClicked(ContactsUser user) {
        // The cast requires this fragment to be a child of PFContactListNativeHostFragment; under
        // any other parent it throws ClassCastException.
        MCUtils.closeSoftKeyboard(getView());
        ((PFContactListNativeHostFragment) getParentFragment()).pushFragment(PFContactUserNativeDetailFragment.newInstance(user));
    }

    @Override
    public void onSearchUser(String searchText) {
        // The filtering is run through the activity's UI thread, and it runs at once if the caller
        // is already on that thread.
        getActivity().runOnUiThread(() -> {
            presenter.filterUser(searchText);
        });
    }

    @Override
    public void onSearchGroup(String searchText) {
        getActivity().runOnUiThread(() -> {
            presenter.filterGroup(searchText);
        });
    }

    @Override
    public void onContactsGroupPrepared(ArrayList<ContactsGroup> groups) {
        if (filterItem != null)
            filterItem.setVisible(groups != null);
        groupListAdapter.setGroups(groups);
    }

    @Override
    public void onContactsUserPrepared(ArrayList<ContactsUser> users) {
        // Only a null user list shows the needs-internet view; an empty list hides it.
        showUserNeedInternetView(users == null);
        userListAdapter.setUsers(users);
    }

    @Override
    public void showGroupLoadingView(boolean isShow) {
        groupProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserLoadingView(boolean isShow) {
        userProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
