/*
 * Android service that syncs the device phone book with the server's user list. On each start it
 * injects the user provider and, if the device is online, requests all users. The callback then
 * runs on an RxJava io thread: it loads the local phone contacts, deletes those flagged as forms
 * users, and inserts the fetched users. The service stops itself when that chain completes or
 * errors, or immediately when offline.
 */
package com.telvivo.sdk.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.dateProvider.PFUserProvider;
import com.telvivo.sdk.android.internal.di.components.DaggerServiceComponent;
import com.telvivo.sdk.android.internal.di.components.ServiceComponent;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PFContactsSynchroniseService extends Service {

    @Inject
    PFUserProvider userProvider;

    private ServiceComponent mServiceComponent;

    public static void startService(Context context) {
        Intent serviceIntent = new Intent(context, PFContactsSynchroniseService.class);
        context.startService(serviceIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Injection runs on every start command and rebuilds the component each time, so that
        // userProvider is set before startSynchronise uses it.
        initialize();
        startSynchronise();

        return START_NOT_STICKY;
    }

    private void initialize() {
        mServiceComponent = DaggerServiceComponent.builder()
                .serviceModule(new ServiceModule(this))
                .build();
        mServiceComponent.inject(this);
    }

    private void startSynchronise() {
        if (PFService.isOnline(this)) {
            // groupID and errorMsg are ignored; users is passed on whatever errorMsg holds.
            userProvider.requestAllUsers((users, groupID, errorMsg) -> {
                updateLocalPhoneBook(users);
            });
        }
        else {
            stopSelf();
        }
    }

    private void updateLocalPhoneBook(final ArrayList<ContactsUser> newUsers) {
        // Only contacts whose isFormsUser is true are collected into one list and deleted
        // together; the stream is then replaced by newUsers, which are inserted. Example: 5 local
        // contacts with 2 forms users delete 2, then every fetched user is inserted.
        Observable.just(true)
                .flatMap(loadLocalPhoneContacts())
                .filter(filterFormsUser())
                .toList()
                .doOnNext(deleteUsers())
                .map(contactsUsers -> newUsers)
                .doOnNext(createOrUpdateExistUser())
                .subscribeOn(Schedulers.io())
                .subscribe(contactsUsers -> {
                    stopSelf();
                }, throwable -> {
                    stopSelf();
                });
    }

    private Func1<? super Boolean, ? extends Observable<ContactsUser>> loadLocalPhoneContacts() {
        return aBoolean -> userProvider.loadLocalPhoneContacts(PFContactsSynchroniseService.this);
    }

    private Action1<? super List<ContactsUser>> deleteUsers() {
        return contactsUsers -> userProvider.deleteLocalContactUsers(PFContactsSynchroniseService.this, contactsUsers);
    }

    private Func1<ContactsUser, Boolean> filterFormsUser() {
        return ContactsUser::isFormsUser;
    }

    private Action1<List<ContactsUser>> createOrUpdateExistUser() {
        return newUsers -> userProvider.insertUsers(PFContactsSynchroniseService.this, newUsers);
    }

}
