/*
 * Moves contact users between the server, offline storage and the device address book.
 * requestAllUsers fetches the first page of users through the spice manager started in the
 * constructor, stores a successful response on an IO thread, and reports to an OnUserLoadListener.
 * loadLocalPhoneContacts reads device contacts and can keep only those whose nickname is
 * "PH_USER_" followed by a user id. insertUsers writes contacts carrying that nickname, and
 * deleteLocalContactUsers removes contacts by id. Both write in batches of content-provider
 * operations.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PFUserProvider {
    PFService pfService;
    PFFileService pfFileService;
    PFSpiceManager spiceManager;

    /**
     * Starts the spice manager with the given context, so requestAllUsers can be called right
     * after construction.
     */
    @Inject
    public PFUserProvider(Context context, PFService pfService, PFFileService pfFileService,
                          PFSpiceManager spiceManager){
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.spiceManager = spiceManager;
        this.spiceManager.start(context);
    }

    /**
     * Exactly one of contactUsers and errorMsg is set: a failure gives null users and a message,
     * and a success gives the list and a null message. Page is 0 in every call made here.
     */
    public interface OnUserLoadListener {
        void onUserLoad(ArrayList<ContactsUser> contactUsers, int page, String errorMsg);

    }

    /**
     * Asks only for page 0 of the contacts users.
     */
    public void requestAllUsers(@NonNull final OnUserLoadListener loadListener) {
        spiceManager.performRequest(PFRequestHelper.getContactsUserRequest(0), new RequestListener<GetUserResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loadListener.onUserLoad(null, 0, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(GetUserResponse userResponse) {
                if (userResponse.isSuccess()) {
                    // Storing runs on an IO thread, so the listener can be called before the
                    // response has been written.
                    saveUserResponse(userResponse);

                    loadListener.onUserLoad(userResponse.users, 0, null);
                } else {
                    loadListener.onUserLoad(null, 0, userResponse.getMessage());
                }
            }
        });
    }

    /**
     * stored user response to offline
     *
     * @param userResponse
     */
    private void saveUserResponse(GetUserResponse userResponse) {
        // Emits the single response on an IO scheduler thread, where doOnNext stores it as page 0;
        // subscribe() with no callbacks only starts that run.
        Observable.just(userResponse).doOnNext(new Action1<GetUserResponse>() {
            @Override
            public void call(GetUserResponse getUserResponse) {
                pfFileService.storeContactsUser(getUserResponse, 0);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Returns every device contact, with no nickname filter.
     */
    public Observable<ContactsUser> loadLocalPhoneContacts(Context context){
        return  loadLocalPhoneContacts(context, null);
    }
    /**
     * READ Local android phone contact
     * @return Observable contacts
     */
    public Observable<ContactsUser> loadLocalPhoneContacts(Context context, String formsUserID) {
        ArrayList<ContactsUser> users = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        String nickname;
        String targetNickname;

        // Each contact costs up to three extra queries, for name, nickname and phone.
        while (cur != null && cur.moveToNext()) {
            String id = cur.getString(
                    cur.getColumnIndex(ContactsContract.Contacts._ID));
            String phoneNo = "";
            long rawContactId = 0;

            //get first name and last name
            String firstName = "";
            String lastName = "";
            String whereName = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?";
            String[] whereNameParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    id};
            Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, whereName, whereNameParams, null);
            // When a contact has several name rows, the last one read wins; a contact with no name
            // row keeps empty strings.
            while (nameCur != null && nameCur.moveToNext()) {
                firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                lastName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            }
            if (nameCur != null) {
                nameCur.close();
            }

            //get nickname
            nickname = "";
            // With formsUserID "42" the target is "PH_USER_42"; a null or empty formsUserID leaves
            // the target empty and turns the filter off.
            targetNickname =  TextUtils.isEmpty(formsUserID) ? "" : "PH_USER_"+formsUserID;
            String whereNickname = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
            String[] whereNicknameParams = new String[]{ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    id};
            Cursor nicknameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, whereNickname, whereNicknameParams, null);
            while (nicknameCur != null && nicknameCur.moveToNext()) {
                nickname = nicknameCur.getString(nicknameCur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
            }
            if (nicknameCur != null) {
                nicknameCur.close();
            }

            // With the filter on, a contact whose nickname is missing or different is skipped.
            // With the filter off, every contact is kept, including those with no nickname.
            if (!TextUtils.isEmpty(targetNickname) && (nickname == null || !nickname.equals(targetNickname))){
                continue;
            }

            // Contacts without a phone number keep phoneNo "" and rawContactId 0.
            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                // Passing "" leaves the query filtered by contact id alone. The loop keeps the
                // last phone row, and rawContactId then holds that phone row's _ID.
                Cursor pCur = getLocalPhoneContactsCursor(cr, id, "");
                while (pCur != null && pCur.moveToNext()) {
                    phoneNo = pCur.getString(pCur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    rawContactId = pCur.getLong(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                }
                if (pCur != null) {
                    pCur.close();
                }
            }
            ContactsUser user = new ContactsUser(rawContactId, id, nickname, firstName, lastName, phoneNo);
            users.add(user);
        }
        if (cur != null) {
            cur.close();
        }
        return Observable.from(users);
    }

    /**
     * A non-empty second argument also requires DATA1, the number column, to match it. The args
     * array is sized to match the one or two placeholders.
     */
    private Cursor getLocalPhoneContactsCursor(ContentResolver cr, String id, String nickname){
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        if (!TextUtils.isEmpty(nickname)) {
            selection += " And " + ContactsContract.CommonDataKinds.Phone.DATA1 + " = ?";
        }
        String[] ss = TextUtils.isEmpty(nickname) ? new String[]{id} : new String[]{id, nickname};
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                selection, ss, null);
        return pCur;
    }

    /**INSERT
     *
     * @param context
     * @param newUsers
     */
    public void insertUsers(Context context, List<ContactsUser> newUsers){

        ContentResolver cr = context.getContentResolver();

        try {
            //arrayList for all insert Operations
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            for (ContactsUser newUser : newUsers) {
                // Back references point at an index inside the batch being applied. Because ops is
                // cleared after each apply, this is the offset of the user's raw-contact insert
                // within the current batch: 0 for the first user, 5 for the second, 10 for the
                // third.
                int rawContactID = ops.size();

                // Adding insert operation to operations list
                // to insert a new raw contact in the table ContactsContract.RawContacts
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                                ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                        .build());

                // Adding insert operation to operations list
                // to insert first and last name
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, newUser.getFirstName())
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, newUser.getLastName())
                        .build());

                // Adding insert operation to operations list
                // to insert Mobile Number in the table ContactsContract.Data
                ops.add(ContentProviderOperation.
                        newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newUser.getMobile())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());

                // Adding insert operation to operations list
                // to insert Work Number in the table ContactsContract.Data
                ops.add(ContentProviderOperation.
                        newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newUser.getPhone())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .build());

                // Adding insert operation to operations list
                // to insert Nickname in the table ContactsContract.Data
                ops.add(ContentProviderOperation.
                        newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, "PH_USER_" + newUser.getUserId())
                        .build());

                // Each user adds five operations, so the first apply happens at 91 users (455
                // operations). A user's five operations are never split across batches, which
                // keeps their back references valid.
                if (ops.size() > 450) {
                    cr.applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                }
            }
            // Writes the users left over after the last full batch, or all of them when there were
            // 91 or fewer.
            if (ops.size() > 0) {
                cr.applyBatch(ContactsContract.AUTHORITY, ops);
            }
        } catch (Exception e) {
            // Any failure stops the remaining users; batches already applied stay in the address
            // book.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**DELETE
     *
     * @param context
     * @param users
     */
    public void deleteLocalContactUsers(Context context, List<ContactsUser> users){
        // Each user adds two deletes, one for raw contacts and one for data rows, both chosen by
        // contact id. The Data table is matched through its CONTACT_ID column.
        ContentResolver cr = context.getContentResolver();
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        try {
            for (ContactsUser user : users){
                String[] args = new String[]{user.getLocalContactID()};
                ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", args).build());
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", args).build());

                // Apply the operations in batches of at most a little over 450
                if (ops.size() > 450) {
                    // With two operations per user, the first apply happens at 226 users (452
                    // operations).
                    cr.applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                }
            }

            // Apply whatever operations remain
            if (ops.size() > 0) {
                cr.applyBatch(ContactsContract.AUTHORITY, ops);
            }
        } catch (RemoteException | OperationApplicationException e) {
            // A failed batch stops the remaining users, while earlier batches stay deleted. Only
            // these two exception types are caught here.
            ThrowableExtension.printStackTrace(e);
        }
    }

}
