/*
 * Contract for a view that shows contact groups and contact users, with each list delivered by its
 * own callback and each having its own loading indicator.
 */
package com.telvivo.sdk.android.view.ViewInterface.ContactsList;

import android.content.Context;

import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;

import java.util.ArrayList;

public interface ContactListNativeListView {
    Context getContext();

    void onContactsGroupPrepared(ArrayList<ContactsGroup> contacts);

    void onContactsUserPrepared(ArrayList<ContactsUser> contacts);

    void showUserLoadingView(boolean hidden);

    void showGroupLoadingView(boolean hidden);
}
