/*
 * Presents the pending-forms list: it reads pending forms from file storage, shows or hides an
 * empty placeholder, hands the view all forms wrapped in a single category entry, and marks each
 * form ready. Deleting a form asks for confirmation, removes it from storage and reloads the list.
 * A submission started from the pending list also reloads the list once the base class has handled
 * it. setView must run before loadPendingForms or deletePendingForm, because both use mView
 * without a null check; the submission callbacks check for null instead.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.NativePendingListView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;

import java.util.ArrayList;

import javax.inject.Inject;

public class NativePendingListPresenter extends NativeFormListPresenter {
  private NativePendingListView mView;

  @Inject
  public NativePendingListPresenter(PFService service, PFFileService pfFileService, PFSpiceManager spiceManager,
      PFSubmissionQueue submissionQueue, PFSubmissionHandler submissionHandler, PFOptions pfOptions) {
    super(service, pfFileService, spiceManager, submissionQueue, submissionHandler, pfOptions);
  }

  @Override
  public void setView(@NonNull SubmissionViewView view) {
    super.setView(view);
    // The cast throws ClassCastException unless the view also implements NativePendingListView,
    // and the superclass has already received the same view on the line above.
    mView = (NativePendingListView) view;
    initialize();
  }

  public void loadPendingForms() {
    // The placeholder is updated first, so the view shows the empty state or hides it before it
    // receives the list.
    ArrayList<PFForm> formListing = checkPendingForms();

    // A null listing still produces one wrapper whose forms field is null, and the loop below is
    // then skipped.
    ArrayList<PFWrappedCategoryForm> wrappedForms = wrapForms(formListing);
    mView.onFormsLoad(wrappedForms);

    if (formListing != null) {
      // Pending forms are already on the device, so each one is flagged ready and announced to the
      // view separately after the whole list has been loaded.
      for (PFForm form : formListing) { // make form is ready(no download functionality)
        form.isReady = true;
        mView.onFormReady(form);
      }
    }
  }

  private ArrayList<PFForm> checkPendingForms() {
    ArrayList<PFForm> formListing = pfFileService.getPendingForms();
    // update Empty Placeholder for the pendingForms list
    if (formListing == null || formListing.size() <= 0) {
      mView.showEmptyPlaceholder(R.drawable.empty_pending_list_placeholder, R.string.empty_pending_list_description);
    } else {
      mView.hideEmptyPlaceholder();
    }

    return formListing;
  }

  private ArrayList<PFWrappedCategoryForm> wrapForms(ArrayList<PFForm> forms) {
    ArrayList<PFWrappedCategoryForm> wrappedForms = new ArrayList<>();
    PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();

    // The category is a default-constructed PFFormCategory, so every pending form sits under one
    // group.
    wrappedForm.category = new PFFormCategory();
    wrappedForm.forms = forms;
    wrappedForms.add(wrappedForm);

    return wrappedForms;
  }

  public void deletePendingForm(final PFForm form) {
    new AlertDialog.Builder(mView.getContext())
        .setMessage("Would you like to delete?")
        .setCancelable(true)
        .setNegativeButton("No", (dialog, id) -> dialog.cancel())
        .setPositiveButton("Yes", (dialog, which) -> {
          // The pending entry is removed by conduct id and then the stored submission data by form
          // id and conduct id; the list is reloaded only after both removals.
          pfFileService.removeFormFromPendingList(form.conduct_id);
          pfFileService.removeFormSubmissionData(form.id, form.conduct_id);
          loadPendingForms();
        })
        .show();
  }


  @Override public void didBeginSubmitForm(PFForm form) {
    if (mView != null) mView.didBeginSubmitForm(form);
  }

  @Override
  public void onOnlineSubmitFromPending(String formId, String conductId) {
    super.onOnlineSubmitFromPending(formId, conductId);
    loadPendingForms();
  }

  @Override
  public void onOfflineSubmit(String formId, int completion, String conductID, String submissionTitle,
      String offlineSubmissionReason) {
    // Only id and conduct_id are set on this placeholder form; completion, title and reason do not
    // reach the view.
    PFForm form = new PFForm();
    form.id = formId;
    form.conduct_id = conductID;

    if (mView != null) mView.didFailToSubmitForm(form);
  }
}
