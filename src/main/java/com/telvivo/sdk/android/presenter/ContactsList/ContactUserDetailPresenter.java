/*
 * Presenter for a contact's detail screen that asks for confirmation before a phone call or SMS.
 * Each click shows an OK/Cancel dialog through UIUtils with the user's name in the message. The
 * listener passed to that dialog then makes the view place the call or send the message, and the
 * injected services go unchanged to BaseWebPresenter.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactUserDetailView;

import javax.inject.Inject;

public class ContactUserDetailPresenter extends BaseWebPresenter {

    private ContactUserDetailView view;

    @Inject
    public ContactUserDetailPresenter(PFService pfService, PFFileService pfFileService,
                                      PFSpiceManager pfSpiceManager, PFSubmissionQueue submissionQueue,
                                      PFSubmissionHandler submissionHandler, PFOptions options) {
        super(pfService, pfFileService, pfSpiceManager, submissionQueue, submissionHandler, options);
    }

    public void setView(ContactUserDetailView view) {
        this.view = view;
    }

    /**
     * The view must be set first, since its context builds the dialog. The phone number is
     * captured by the listener and passed to view.phoneCall when the dialog fires it.
     */
    public void onPhoneCallClicked(String userName, String phoneNumber) {
        UIUtils.showOkCancelDialog(view.getContext(), String.format("Call %s?", userName), true, (dialog, which)-> {
            view.phoneCall(phoneNumber);
        });
    }

    /**
     * Works like onPhoneCallClicked but the listener calls view.sendSMS, so a new confirm action
     * can follow the same pattern.
     */
    public void onSendSMSClicked(String userName, String phoneNumber) {
        UIUtils.showOkCancelDialog(view.getContext(), String.format("Send SMS message to %s?", userName), true, (dialog, which)-> {
            view.sendSMS(phoneNumber);
        });
    }
}
