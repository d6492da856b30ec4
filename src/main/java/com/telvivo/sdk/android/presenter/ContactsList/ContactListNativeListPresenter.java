/*
 * Loads contact users and groups for a native list screen, using the network when the device is
 * online and cached files otherwise. A successful network reply is written to the file cache
 * before it is processed, so a later offline load reads the last good reply. Both paths end in
 * processUserResponse or processGroupResponse, which expand avatar names into URLs, sort the list,
 * keep it in a field and push it to the view. filterUser and filterGroup work on those stored
 * lists, and the sort order kept by sortUserByName carries over into later loads and filters.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeListView;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

public class ContactListNativeListPresenter extends BaseSubmissionPresenter {

    /**
     * Values for sort; the user comparator only tests for SORT_NAME_ASCENT, so any other value
     * sorts descending.
     */
    public final static int SORT_NAME_ASCENT = 0;
    public final static int SORT_NAME_DESCENT = 1;

    private ContactListNativeListView view;
    private PFService pfService;
    private PFFileService pfFileService;
    private PFSpiceManager spiceManager;

    /**
     * Full user list from the last processed response, or null before any load or after a null
     * response.
     */
    private ArrayList<ContactsUser> users;
    /**
     * When no filter text is given this is the very same list object as users, not a copy.
     */
    private ArrayList<ContactsUser> filteredUsers;

    /**
     * Group list including the "All" entry, or null before any load or after a null response.
     */
    private ArrayList<ContactsGroup> groups;
    private ArrayList<ContactsGroup> filteredGroup;

    /**
     * Current user order, changed by each sortUserByName call and reused by processUserResponse
     * and filterUser.
     */
    private int sort = SORT_NAME_ASCENT;

    @Inject
    public ContactListNativeListPresenter(PFService pfService, PFFileService pfFileService,
                                          PFSpiceManager spiceManager, PFSubmissionQueue submissionQueue,
                                          PFSubmissionHandler submissionHandler, PFOptions options) {
        super(pfService, pfFileService, spiceManager, submissionQueue, submissionHandler, options);
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.spiceManager = spiceManager;
    }

    public void setView(ContactListNativeListView view) {
        this.view = view;
    }

    /**
     * The view must be set first, since its context is needed for the connectivity check; the user
     * spinner is shown before either path runs.
     */
    public void requestUser(int groupId) {
        view.showUserLoadingView(true);
        if (pfService.isOnline(view.getContext())) getUserFromAPI(groupId);
        else getUserFromLocalFile(groupId);
    }

    public int getSort() {
        return sort;
    }

    /**
     * The cache read is synchronous, so the spinner is hidden at once; a null reply from the cache
     * makes processUserResponse send null to the view.
     */
    private void getUserFromLocalFile(int groupId) {
        GetUserResponse userResponse = pfFileService.getContactsUser(groupId);
        view.showUserLoadingView(false);
        processUserResponse(userResponse);
    }

    private void getUserFromAPI(int groupId) {
        // The reply arrives through the listener, so users only change once a successful reply has
        // been cached under this groupId and processed.
        spiceManager.performRequest(PFRequestHelper.getContactsUserRequest(groupId), new RequestListener<GetUserResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the spinner is hidden and the users already loaded stay as they were.
                view.showUserLoadingView(false);
            }

            @Override
            public void onRequestSuccess(GetUserResponse userResponse) {
                view.showUserLoadingView(false);
                if (userResponse.isSuccess()) {
                    pfFileService.storeContactsUser(userResponse, groupId);
                    processUserResponse(userResponse);
                }
            }

        });
    }

    /**
     * Keeps a user when the first name, last name, phone or mobile starts with the text, ignoring
     * case; for example "jo" keeps both "John Smith" and "Ann Jones". Empty or null text keeps the
     * full list, and null users gives null.
     */
    public void filterUser(String filterText) {
        filteredUsers = users;
        if (!TextUtils.isEmpty(filterText) && this.users != null) {
            filteredUsers = new ArrayList<>();
            for (ContactsUser user : users) {
                if (user.getFirstName().toLowerCase().startsWith(filterText.toLowerCase()) ||
                        user.getLastName().toLowerCase().startsWith(filterText.toLowerCase()) ||
                        user.getPhone().toLowerCase().startsWith(filterText.toLowerCase()) ||
                        user.getMobile().toLowerCase().startsWith(filterText.toLowerCase())) {

                    filteredUsers.add(user);
                }
            }
        }

        // With no filter text this sorts the shared users list in place too, since both fields
        // point to it.
        if (filteredUsers != null) filteredUsers = sortUserByName(sort, filteredUsers);

        view.onContactsUserPrepared(filteredUsers);
    }

    /**
     * Unlike filterUser, keeps groups whose name contains the text anywhere, ignoring case, so
     * "sal" keeps both "Sales" and "Presales"; the "All" entry stays only if its name matches.
     */
    public void filterGroup(String filterText) {

        filteredGroup = groups;
        if (!TextUtils.isEmpty(filterText) && this.groups != null) {
            filteredGroup = new ArrayList<>();
            for (ContactsGroup group : groups) {
                if (group.getName().toLowerCase().contains(filterText.toLowerCase())) {
                    filteredGroup.add(group);
                }
            }
        }

        // Groups are always sorted ascending by name, whatever the user sort order is.
        if (filteredGroup != null) filteredGroup = sortGroupByName(filteredGroup);
        view.onContactsGroupPrepared(filteredGroup);

    }

    private void processUserResponse(GetUserResponse userResponse) {
        // Cleared first so that a null response leaves null rather than the previous list.
        users = null;
        if (userResponse != null) {
            // The response's own list is used and its avatars are changed in place.
            users = userResponse.users;
            for (ContactsUser user : users) {
                // Turn a bare avatar file name into a full URL
                if (user.getAvatar() != null && !user.getAvatar().contains(userResponse.avatarBaseURL)) {
                    // Example: base "/img/", id 42, prefix "t_" and avatar "a.png" give
                    // "/img/42/t_a.png"; the contains check keeps an avatar that already holds the
                    // base from being expanded again.
                    String fileName = String.format("%s%s/%s%s",
                            userResponse.avatarBaseURL, user.getUserId(), userResponse.avatarPrefix, user.getAvatar());
                    user.setAvatar(fileName);
                }

            }

            // Sorts in place with the current order, so the returned list can be ignored without
            // losing anything.
            sortUserByName(sort, users);
        }

        view.onContactsUserPrepared(users);
    }

    /**
     * Saves the requested order in the field before sorting, so it becomes the default for later
     * loads and filters. The comparator compares first names only, ignoring case, and the same
     * list is sorted in place and returned.
     */
    public ArrayList<ContactsUser> sortUserByName(final int sort, ArrayList<ContactsUser> users) {
        this.sort = sort;
        Collections.sort(users, (lhs, rhs) -> {
            return ContactListNativeListPresenter.this.sort == SORT_NAME_ASCENT ? lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName()) :
                    rhs.getFirstName().compareToIgnoreCase(lhs.getFirstName());
        });

        return users;
    }

    /**
     * Sorts in place, ascending by name ignoring case, and returns the same list.
     */
    public ArrayList<ContactsGroup> sortGroupByName(ArrayList<ContactsGroup> groups) {
        Collections.sort(groups, (lhs, rhs) -> {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        });

        return groups;
    }

    /**
     * Chooses the network when online and the cached groups otherwise; each path hides the group
     * spinner when it finishes.
     */
    public void requestGroup() {
        if (pfService.isOnline(view.getContext())) getGroupsFromAPI();
        else getGroupsFromLocalFile();

    }

    /**
     * The cache read is synchronous; a null reply makes processGroupResponse send null groups to
     * the view.
     */
    public void getGroupsFromLocalFile() {
        GetGroupResponse groupResponse = pfFileService.getContactsGroup();
        view.showGroupLoadingView(false);
        processGroupResponse(groupResponse);
    }

    public void getGroupsFromAPI() {
        spiceManager.performRequest(PFRequestHelper.getContactsGroupRequest(), new RequestListener<GetGroupResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                view.showGroupLoadingView(false);
            }

            @Override
            public void onRequestSuccess(GetGroupResponse groupResponse) {
                view.showGroupLoadingView(false);
                if (groupResponse.isSuccess()) {
                    pfFileService.storeContactsGroup(groupResponse);

                    processGroupResponse(groupResponse);
                }
            }

        });
    }

    private void processGroupResponse(GetGroupResponse groupResponse) {
        // Cleared first so that a null response leaves null rather than the previous groups.
        groups = null;
        if (groupResponse != null) {
            ArrayList<ContactsGroup> tmpGroups = groupResponse.groups;

            for (ContactsGroup group : tmpGroups) {
                // Turn a bare avatar file name into a full URL
                if (group.getAvatar() != null && !group.getAvatar().contains(groupResponse.avatarBaseURL)) {
                    String fileName = String.format("%s%s/%s%s",
                            groupResponse.avatarBaseURL, group.getId(), groupResponse.avatarPrefix, group.getAvatar());
                    group.setAvatar(fileName);
                }

            }

            // Pseudo group with id 0 that stands for all users
            ContactsGroup querySelected = new ContactsGroup();
            querySelected.setId(0);
            querySelected.setName("All");
            // The count comes from the reply's totalUserCount, not from adding up the group
            // counts.
            querySelected.setCount(groupResponse.totalUserCount);

            // Added to the response's own list at the front, but the name sort that follows
            // decides its final place among the other groups.
            tmpGroups.add(0, querySelected);
            groups = sortGroupByName(tmpGroups);
        }

        view.onContactsGroupPrepared(groups);
    }

    /**
     * Each getter returns the live field rather than a copy, so a caller that changes the list
     * changes the presenter's state.
     */
    public ArrayList<ContactsGroup> getGroups() {
        return groups;
    }

    public ArrayList<ContactsUser> getUsers() {
        return users;
    }

    public ArrayList<ContactsUser> getFilteredUsers() {
        return filteredUsers;
    }
}
