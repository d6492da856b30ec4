/*
 * Drives a submission list screen. Loading runs in a chain: column definitions first, then
 * (outside the inbox) the form questions, then submissions filtered by the last-used filter;
 * column data is then merged into each submission and the result goes to the attached view.
 * Editing, deleting one or all, exporting and marking as read each issue a single request and send
 * the outcome to a matching view callback. Columns and questions live in fields shared across
 * loads. Results reach the screen only after setView, because every callback checks for a null
 * view and drops the result when none is attached.
 */
package com.telvivo.sdk.android.presenter.Submission;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.PFClient;
import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.dateProvider.filter.PFFilterProvider;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.question.PFQuestionResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListResponse;
import com.telvivo.sdk.android.model.submission.column.PFSubmissionColumn;
import com.telvivo.sdk.android.model.submission.column.PFSubmissionColumnResponse;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFSubmissionListPresenter {

    private PFService pfService;
    private PFSubmissionListView view;
    private PFSpiceManager spiceManager;
    private PFFileService pfFileService;
    private PFFilterProvider filterProvider;
    /**
     * Latest request of each load stage, kept only so cancelAllRequests can cancel it; each new
     * load overwrites these references.
     */
    private MCRequest getColumnRequest, getQuestionRequest , getSubmissionsRequest;
    /**
     * Column definitions from the most recent successful column response, read by position when
     * submissions are decorated.
     */
    ArrayList<PFSubmissionColumn> columns;
    /**
     * Form questions cached by the first question load. Once this is non-null,
     * performGetQuestionsRequest answers from it without a network call. Nothing in this class
     * resets it, including a call to loadSubmission for another form.
     */
    private ArrayList<PFQuestion> questions;

    /**
     * Failure callbacks carry a null list for loads and a message: the exception or server text,
     * or GET_SUBMISSION_UNKNOWN_ERROR when that is missing or empty.
     */
    public interface PFSubmissionListView {
        void onSubmissionLoad(ArrayList<PFSubmission> submissions, boolean success, String message);
        void onDeleteSubmission(ArrayList<PFSubmission> submissions, boolean success, String message, boolean deleteAll);
        void onExportSubmissions(boolean success, String message);
        void onMarkAsRead(ArrayList<PFSubmission> submissions, boolean success, String message);
        void showMiddleLoadingIndicator(boolean show);
        Context getContext();
    }

    /**
     * Receives the submission and the parsed link data after the submission's edit answers have
     * been stored locally.
     */
    public interface PFSubmissionDownloadListener {
        void onEditSubmissionPrepared(PFSubmission submission, PFLinkData linkData);
    }

    /**
     * Fallback message for any failure that arrives with no exception or with an empty server
     * message.
     */
    public static final String GET_SUBMISSION_UNKNOWN_ERROR = "Cannot load submission.\nPlease try again.";

    /**
     * The view is not a constructor argument; it stays null until setView is called.
     */
    @Inject
    public PFSubmissionListPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager spiceManager) {
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.spiceManager = spiceManager;
    }

    /**
     * Resolved on first use from the client's app component, then kept for later calls.
     */
    private PFFilterProvider getFilterProvider() {
        if(this.filterProvider == null) {
            this.filterProvider = PFFilterProvider.getInstance(PFClient.sharedClient().getAppComponent());
        }

        return this.filterProvider;
    }

    public PFFileService getPfFileService() {
        return pfFileService;
    }

    public PFSpiceManager getSpiceManager() {
        return spiceManager;
    }

    public PFService getPfService() {
        return pfService;
    }

    public ArrayList<PFQuestion> getQuestions() {
        return questions;
    }

    public void setView(PFSubmissionListView view) { this.view = view; }

    /**
     * Uses the same lookup that supplies the filter for the submissions request.
     */
    public PFFilter getLatestUsedFilterForSubmission(Context context, String formID) {
        return getFilterProvider().getLatestUsedFilterForSubmission(context, formID);
    }

    /**
     * Columns load first because the submissions are decorated with them. Outside the inbox,
     * questions are loaded or taken from the cache between the two steps so question columns can
     * show question titles. skip is passed unchanged to the submissions request.
     */
    public void loadSubmission(PFSubmissionForm form, boolean isFromInbox, int skip) {
        getColumnRequest = PFRequestHelper.getSubmissionColumnRequest(form.id);
        spiceManager.performRequest(getColumnRequest, new RequestListener<PFSubmissionColumnResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onSubmissionLoad(null, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFSubmissionColumnResponse pfSubmissionColumnResponse) {
                // A delivered response that reports failure shows the server message, or the
                // default text when that message is empty.
                if (pfSubmissionColumnResponse.isSuccess()) {
                    columns = pfSubmissionColumnResponse.data.submissionColumns;

                    // Inbox loads skip the question step, so decoration uses whatever questions
                    // are already cached, possibly none.
                    if(isFromInbox) {
                        performGetSubmissionRequest(form, isFromInbox, skip);
                    }
                    else {
                        performGetQuestionsRequest(form, new RequestListener<PFQuestionResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                if (view != null) {
                                    view.onSubmissionLoad(null, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                                }
                            }

                            @Override
                            public void onRequestSuccess(PFQuestionResponse pfQuestionResponse) {
                                // A response without data leaves the earlier cache as it was, and
                                // the submissions still load.
                                if(pfQuestionResponse != null && pfQuestionResponse.data != null) {
                                    questions = pfQuestionResponse.data.questions;
                                }

                                performGetSubmissionRequest(form, isFromInbox, skip);
                            }
                        });
                    }
                } else {
                    if (view != null) {
                        view.onSubmissionLoad(null, false, TextUtils.isEmpty(pfSubmissionColumnResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfSubmissionColumnResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The view's context is needed to read the last-used filter, so with no view attached nothing
     * is requested and no callback fires.
     */
    private void performGetSubmissionRequest(PFSubmissionForm form, boolean isFromInbox, int skip){
        if (view == null) {
            return;
        }
        // The filter is read at this point, not when loadSubmission started, so a filter changed
        // while the columns were loading is the one applied.
        getSubmissionsRequest = PFRequestHelper.getSubmissionsRequest(form.id, skip, getFilterProvider().getLatestUsedFilterForSubmission(view.getContext(), form.id));

        spiceManager.performRequest(getSubmissionsRequest, new RequestListener<PFSubmissionListResponse>() {
            @Override
             public void onRequestFailure(SpiceException spiceException) {
                 if (view != null) {
                     view.onSubmissionLoad(null, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                 }
             }

            @Override
             public void onRequestSuccess(PFSubmissionListResponse pfSubmissionListResponse) {
                 if (pfSubmissionListResponse.isSuccess()) {
                     // Decorates the submissions in place before the view sees them.
                     addColumnsInfoIntoSubmissionResponse(pfSubmissionListResponse);

                     if (view != null) {
                         ArrayList<PFSubmission> submissions;

                         // A success without data reaches the view as an empty list rather than
                         // null.
                         if(pfSubmissionListResponse != null && pfSubmissionListResponse.data != null) {
                             submissions = pfSubmissionListResponse.data.submissions;
                         }
                         else {
                             submissions = new ArrayList<PFSubmission>();
                         }

                         view.onSubmissionLoad(submissions, true, "");
                     }
                 } else {
                     if (view != null) {
                         view.onSubmissionLoad(null, false, TextUtils.isEmpty(pfSubmissionListResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfSubmissionListResponse.getMessage());
                     }
                 }
             }
        });
    }

    /**
     * When the question cache is non-null, the listener is called synchronously, before this
     * method returns. Otherwise the form's questions are requested and the request is tracked for
     * cancellation.
     */
    public void performGetQuestionsRequest(PFSubmissionForm form, RequestListener<PFQuestionResponse> listener) {
        if(this.questions != null && this.questions.size() >= 0) {
            // Wraps the cached list in a response so the listener handles the same type as a
            // network reply.
            PFQuestionResponse response = PFQuestionResponse.responseWithQuestions(questions);
            listener.onRequestSuccess(response);
        }
        else {
            getQuestionRequest = PFRequestHelper.getFormQuestionRequest(form.id);
            spiceManager.performRequest(getQuestionRequest, listener);
        }
    }

    // Add column titles and values into submissions
    private void addColumnsInfoIntoSubmissionResponse(PFSubmissionListResponse response) {
        // Builds each submission's wrappedColumns by pairing column i with value list i. The count
        // is the shorter of the two lists: for example, 5 columns and 3 value lists give 3 wrapped
        // columns, and the last 2 columns are left out for that submission.
        if (response != null && response.data != null && response.data.submissions != null) {
            for (PFSubmission submission : response.data.submissions) {
                ArrayList<PFSubmissionColumn> submissionColumns = new ArrayList<>();
                for (int i = 0; i < Math.min(submission.columnsValuesArray.size(), this.columns.size()); i++) {
                    PFSubmissionColumn finalColumn = null;
                    try {
                        // Each submission gets its own copy of the column, so the name and values
                        // assigned below don't change the shared definitions or other submissions.
                        finalColumn = this.columns.get(i).clone();
                    } catch (CloneNotSupportedException exception) {
                        exception.printStackTrace();
                    }
                    // Only question columns can be renamed; columns of any other type keep their
                    // server name and take the submission's values at i.
                    if (finalColumn.type.equals("question")) {
                        PFQuestion question = findQuestionForQuestionID(finalColumn.questionID);
                        // A question column becomes the title column when its ID is 0 and no
                        // cached question matches, or when it is already named Submission Title.
                        // Its single value is then the submission's own title, not the values at
                        // i. Example: ID 0 with no questions loaded gives the name Submission
                        // Title and the values [submissionTitle].
                        if ((finalColumn.questionID == 0 && question == null) || finalColumn.name.equals("Submission Title")) {
                            finalColumn.name = "Submission Title";
                            ArrayList<Object> values = new ArrayList<>();
                            values.add(submission.submissionTitle);
                            finalColumn.values = values;
                        } else {
                            // A matching cached question supplies the display name; otherwise the
                            // server's column name is kept.
                            finalColumn.name = question != null ? question.title : finalColumn.name;
                            finalColumn.values = submission.columnsValuesArray.get(i);
                        }
                    } else {
                        finalColumn.values = submission.columnsValuesArray.get(i);
                    }


                    submissionColumns.add(finalColumn);
                }
                // Replaces any earlier wrapped columns, so each reload rebuilds them from the
                // current columns and questions.
                submission.wrappedColumns = submissionColumns;
            }
        }
    }

    /**
     * Linear search that returns the first question with this ID, or null when no questions are
     * loaded or none matches.
     */
    private PFQuestion findQuestionForQuestionID(long questionID) {
        PFQuestion resultQuestion = null;
        if (this.questions != null) {
            for (PFQuestion question : this.questions) {
                if (question.questionId == questionID) {
                    resultQuestion = question;
                    break;
                }
            }
        }
        return resultQuestion;
    }

    /**
     * Returns the inbox submissions whose IDs appear in the selection, in inbox order, and flags
     * each of them as selected. IDs are compared by their string form. Inbox submissions that are
     * not selected are left as they were, not unflagged.
     */
    public ArrayList<PFSubmission> prepareSelectedSubmission(ArrayList<PFSubmission> inboxSubmissions,  ArrayList<PFSubmission> selectedSubmissions) {
        ArrayList<PFSubmission> newSubmissions = new ArrayList<>();
        ArrayList<String> selectedIds = new ArrayList<>();
        for (PFSubmission selectedSubmission : selectedSubmissions) {
            selectedIds.add(selectedSubmission.id + "");
        }
        for (PFSubmission submission : inboxSubmissions) {
            if (selectedIds.contains(submission.id + "")) {
                submission.setSelected(true);
                newSubmissions.add(submission);
            }
        }
        return newSubmissions;
    }

    /**
     * Finds the service's URL scheme that matches the URL, then parses the URL with that scheme.
     */
    public PFLinkData getPFLinkDataFromUrl(String urlString) {
        PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), urlString);
        return PFService.parseUrl(scheme, urlString);
    }

    /**
     * Fetches the submission's answers for editing, stores them locally under its form ID and
     * submission ID, and then hands the listener link data derived from the edit link. The middle
     * loading indicator is hidden on every outcome that reaches a view. Failures appear as a long
     * toast rather than as a view callback.
     */
    public void editSubmission(PFSubmission submission, PFSubmissionDownloadListener listener) {
        this.getSpiceManager().performRequest(PFRequestHelper.getOfflineEditRequest(submission.id + ""), new RequestListener<PFOnlineEditResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.showMiddleLoadingIndicator(false);
                    SingleToast.makeText(view.getContext(), view.getContext().getString(R.string.online_edit_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestSuccess(PFOnlineEditResponse pfOnlineEditResponse) {
                if (view != null) {
                    view.showMiddleLoadingIndicator(false);
                    if (pfOnlineEditResponse.isSuccess()) {
                        // Storage finishes before the listener is called.
                        pfFileService.storeFormAnswersAndFormQuestionsData(submission.formID, submission.id +"", pfOnlineEditResponse);
                        if(listener != null) {
                            // Two-step parse: the edit link is parsed first, then its
                            // completionUrl is parsed to produce the link data that is passed on.
                            PFLinkData linkData = getPFLinkDataFromUrl(getPFLinkDataFromUrl(submission.editLink).completionUrl);
                            listener.onEditSubmissionPrepared(submission, linkData);
                        }
                    }
                    else {
                        SingleToast.makeText(view.getContext(), view.getContext().getString(R.string.online_edit_failed), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Sends one delete request covering every given ID. On each outcome the same list goes back to
     * the view, with deleteAll set to false.
     */
    public void deleteSubmissions(final ArrayList<PFSubmission> submissions) {
        ArrayList<String> submissionIDs = new ArrayList<>();

        for(PFSubmission submission : submissions) {
            submissionIDs.add(submission.id + "");
        }

        getSpiceManager().performRequest(PFRequestHelper.getDeleteSubmissionRequest(submissionIDs), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onDeleteSubmission(submissions, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage(), false);
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                if (view != null) {
                    if (pfApiResponse != null && pfApiResponse.isSuccess()) {
                        view.onDeleteSubmission(submissions, true, "", false);
                    } else {
                        view.onDeleteSubmission(submissions, false, pfApiResponse == null || TextUtils.isEmpty(pfApiResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfApiResponse.getMessage(), false);
                    }
                }
            }
        });
    }

    /**
     * Deletes every submission of the form in one request. The view receives a null list with
     * deleteAll set to true, which sets this path apart from deleteSubmissions.
     */
    public void deleteAllSubmissionForFormID(String formID) {
        getSpiceManager().performRequest(PFRequestHelper.getDeleteAllSubmissionRequest(formID), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onDeleteSubmission(null, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage(), true);
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                if (view != null) {
                    if (pfApiResponse != null && pfApiResponse.isSuccess()) {
                        view.onDeleteSubmission(null, true, "", true);
                    } else {
                        view.onDeleteSubmission(null, false, pfApiResponse == null || TextUtils.isEmpty(pfApiResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfApiResponse.getMessage(), true);
                    }
                }
            }
        });
    }

    /**
     * Exports the whole form. Success reports an empty message and carries no data.
     */
    public void exportAllForFormID(String formID) {
        getSpiceManager().performRequest(PFRequestHelper.getExportAllSubmissionsRequest(formID), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onExportSubmissions(false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                if (view != null) {
                    if (pfApiResponse != null && pfApiResponse.isSuccess()) {
                        view.onExportSubmissions(true, "");
                    } else {
                        view.onExportSubmissions(false, pfApiResponse == null || TextUtils.isEmpty(pfApiResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfApiResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Exports only the selected submissions. Outcomes reach onExportSubmissions exactly as in
     * exportAllForFormID, so the callback alone does not tell the two apart.
     */
    public void exportSubmissions(final ArrayList<PFSubmission> selectedSubmissions) {
        getSpiceManager().performRequest(PFRequestHelper.getExportSubmissionsRequest(selectedSubmissions), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onExportSubmissions(false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                if (view != null) {
                    if (pfApiResponse != null && pfApiResponse.isSuccess()) {
                        view.onExportSubmissions(true, "");
                    } else {
                        view.onExportSubmissions(false, pfApiResponse == null || TextUtils.isEmpty(pfApiResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfApiResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * On every outcome, the selected list is passed back to the view unchanged together with the
     * result.
     */
    public void markSubmissionAsRead(final ArrayList<PFSubmission> selectedSubmissions) {
        getSpiceManager().performRequest(PFRequestHelper.getMarkSubmissionAsReadRequest(selectedSubmissions), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (view != null) {
                    view.onMarkAsRead(selectedSubmissions, false, spiceException == null ? GET_SUBMISSION_UNKNOWN_ERROR : spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(PFApiResponse pfApiResponse) {
                if (view != null) {
                    if (pfApiResponse != null && pfApiResponse.isSuccess()) {
                        view.onMarkAsRead(selectedSubmissions, true, "");
                    } else {
                        view.onMarkAsRead(selectedSubmissions, false, pfApiResponse == null || TextUtils.isEmpty(pfApiResponse.getMessage()) ? GET_SUBMISSION_UNKNOWN_ERROR : pfApiResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Cancels only the three load-chain requests held in fields. Edit, delete, export and
     * mark-as-read requests keep running, and their callbacks still check for a view. The fields
     * are not cleared, so a later call targets the same requests again.
     */
    public void cancelAllRequests() {
        if (getColumnRequest != null) {
            getSpiceManager().cancel(getColumnRequest);
        }
        if (getQuestionRequest != null) {
            getSpiceManager().cancel(getQuestionRequest);
        }
        if (getSubmissionsRequest != null) {
            getSpiceManager().cancel(getSubmissionsRequest);
        }
    }
}
