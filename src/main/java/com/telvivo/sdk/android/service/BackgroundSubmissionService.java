/*
 * Android service that runs a background thread to upload pending forms. The first start command
 * injects dependencies, and every start command launches a thread running checkFormsAndStart. That
 * method polls the file service for pending forms, pushes them onto the submission queue and hands
 * control to PFSubmissionHandler, with this service as its callback. The thread then waits on its
 * own monitor until onSubmissionQueueEmpty or onFormDataSubmissionFailed clears mIsSubmitting and
 * notifies it. The static thread reference and flags are shared between that thread, the callbacks
 * and the static start/stop helpers.
 */
package com.telvivo.sdk.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belrinix.utils.MCLog;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.components.DaggerServiceComponent;
import com.telvivo.sdk.android.internal.di.components.ServiceComponent;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public class BackgroundSubmissionService extends Service implements PFSubmissionHandler.PFImageUploadCallback
{
	private static final String TAG = BackgroundSubmissionService.class.getSimpleName();
	/**
	 * Delays in milliseconds: 3 s between idle polls, and 30 s after a submission round ends,
	 * whether it succeeded or failed.
	 */
	private static final int SLEEP_STANDARD = 3000;
	private static final int SLEEP_EXTENDED = 30000;

	@Inject
	PFFileService mFileService;

	@Inject
	PFSubmissionQueue mSubmissionQueue;

	@Inject
	PFService mService;

	@Inject
	PFSubmissionHandler mSubmissionHandler;

	@Inject
	PFSpiceManager mSpiceManager;

	/**
	 * Set by the queue-empty and failure callbacks so that the next loop pass sleeps
	 * SLEEP_EXTENDED once.
	 */
	private boolean sleepAfterFormsSubmission;

	/**
	 * Static because stopService sets it and onDestroy, which takes no arguments, reads it later.
	 * onDestroy resets it after use.
	 */
	private static boolean isFromLogout;

	private boolean mServiceStarted = false;

	/**
	 * True while the handler works through the queue. If it is already true when the loop
	 * condition is checked, the loop exits.
	 */
	public static boolean mIsSubmitting = false;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static Thread submissionThread;
	private ServiceComponent mServiceComponent;

	/**
	 * Sends a start intent only when the thread is null, finished or flagged interrupted. This
	 * stops repeated calls from starting a second polling thread while one is running.
	 */
	public static void startService(Context context) {

		if (submissionThread == null || !submissionThread.isAlive() ||  submissionThread.isInterrupted()) {
			Intent serviceIntent = new Intent(context, BackgroundSubmissionService.class);
			context.startService(serviceIntent);
		}
	}

	/**
	 * A static method to allow outside classes to stop service
	 * @param context - application context
	 * @param isFromLogout - If it is being called from a log out, a true boolean will be passed, to
	 *                     allow for the cancellation of all current submissions.
	 */
	public static void stopService(Context context, boolean isFromLogout) {
		BackgroundSubmissionService.isFromLogout = isFromLogout;

		Intent serviceIntent = new Intent(context, BackgroundSubmissionService.class);
		context.stopService(serviceIntent);
	}

	/**
	 * Initialize services and data needed
	 */
	private void initialize() {
		mServiceComponent = DaggerServiceComponent.builder()
				.serviceModule(new ServiceModule(this))
				.build();
		mServiceComponent.inject(this);
		// The injected fields must already be set by inject() at this point. The user ID and
		// maintenance config are loaded from the file service's stored values.
		mSpiceManager.start(this);
		PFService.userID = mFileService.getOfflineUserId();
        mService.setMaintenanceConfig(mFileService.getMaintenanceConfig());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (!mServiceStarted) {
			mServiceStarted = true;
			initialize();
		}

		// Every start command starts a new thread and overwrites the static reference that the
		// loop and the callbacks use.
		submissionThread = new Thread(runnable);
		submissionThread.start();

		return START_NOT_STICKY;
	}

	private Runnable runnable = () -> checkFormsAndStart();

	public void checkFormsAndStart() {
		long sleepFor;
		ArrayList<PFForm> submissions;

		// The loop reads the shared static thread, so an interrupt from onDestroy or
		// stopSubmissionImmediately ends it at the next check or inside sleep or wait.
		while (!mIsSubmitting && submissionThread != null && !submissionThread.isInterrupted()) {

			submissions = getPendingForms();
			sleepFor = SLEEP_STANDARD;

			try {
				// Example: after a round finishes, the next pass sees this flag, clears it and
				// sleeps 30000 ms. The pass after that polls again and uses the 3000 ms delay when
				// idle.
				if (sleepAfterFormsSubmission) {
					MCLog.d(TAG, "sleep after submission");
					sleepFor = SLEEP_EXTENDED;
					sleepAfterFormsSubmission = false;
					Thread.sleep(sleepFor);
				} else if (submissions != null && submissions.size() != 0 && PFService.isOnline(this)) {
					//There are pending forms to be uploaded and there is access to internet
					MCLog.d(TAG, "submitting forms");
					// Set before submitForms so that a callback which clears it early, even
					// synchronously inside submitForms, keeps the wait loop below from blocking.
					mIsSubmitting = true;
					submitForms(submissions);
					if (submissionThread != null && submissionThread.isAlive()) {
                        // Wait until the submission callbacks notify that the queue is done
                        synchronized (submissionThread) {
                            // Rechecks the flag in a loop, so a spurious wakeup or a notify that
                            // arrived before waiting cannot leave the thread blocked. wait()
                            // releases the monitor that the callbacks synchronize on.
                            while (mIsSubmitting) {
                                submissionThread.wait();
                            }
                        }
					}
				} else {
					MCLog.d(TAG, "sleep " + (sleepFor/1000) + "s");
					Thread.sleep(sleepFor);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		// An interrupt means a stop was requested. Otherwise the loop ended because a submission
		// was already in progress. The static reference is cleared only for a stop.
		MCLog.e(TAG, submissionThread.isInterrupted() ? "stop thread" : "alreadySubmitting");
		if (submissionThread.isInterrupted()) {
			submissionThread = null;
		}
	}

	public ServiceComponent getServiceComponent() {
		return mServiceComponent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mServiceStarted = false;
		mSpiceManager.shouldStop();
		if (submissionThread != null && submissionThread.isAlive()) {
			submissionThread.interrupt();
		}
		// Only a logout stop cancels the queued submissions; a plain stop leaves them alone.
		if (isFromLogout) {
			//Remove all current submission items as user has logged out
			mSubmissionHandler.cancelAllCurrentSubmissions();
			isFromLogout = false;
		}

		MCLog.d(TAG, "onDestroy");
	}

	public static void stopSubmissionImmediately() {
		if (submissionThread != null) {
			submissionThread.interrupt();
		}
	}

	public ArrayList<PFForm> getPendingForms() {
		return mFileService.getPendingForms();
	}

	/**
	 * Initialise the submission of the forms and the associated images (if any) for all list of forms
	 * @param forms - List of submissions to send to server
	 */
	private void submitForms(ArrayList<PFForm> forms) {
		//For each form initialise the form submission path and file service path to retrieve
		//the form data and push it onto the submission queue
		String submissionDir;
		// Each form becomes one queue item, keyed by form id and conduct id, that points at the
		// directory holding its stored data.
		for (PFForm form : forms) {
			submissionDir = mFileService.getSubmissionDirectory(form.id, form.conduct_id);
			mSubmissionQueue.push(new PFSubmissionQueueItem(form.id, form.conduct_id, submissionDir,
					true, null, null, null, null));
		}
		//Once all forms have been added initialise the submission handler and carry out the submissions
		mSubmissionHandler.setCallback(this);
		mSubmissionHandler.doNextSubmissionQueueItem();
	}

	@Override
	public void onAttachmentsReady(ArrayList<PFImageUploadProgress> files) {}

	@Override
	public void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total) {}

	@Override
	public void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response) {}

	@Override
	public void onFailure(PFImageUploadProgress uploadItem, String errorMessage,
						  PFSubmissionQueueItem submissionItem) {}

	/**
	 * The handler has no items left: clear the flag, schedule the 30 s pause and wake the thread
	 * waiting in checkFormsAndStart.
	 */
	@Override
	public void onSubmissionQueueEmpty() {
		mIsSubmitting = false;
		sleepAfterFormsSubmission = true;

        synchronized (submissionThread) {
            submissionThread.notify();
        }
	}

	@Override
	public void onCurrentSubmissionHasImages(boolean hasImages) {}

	@Override
	public void onIndividualSubmissionBegin() {}

	@Override
	public void onIndividualSubmissionFilesAdded() {}

	@Override
	public void onFileBeginUploading() {}

	@Override
	public void onBeginFormDataSubmission(PFSubmissionQueueItem submissionItem) {}

	/**
	 * A failure ends the round the same way an empty queue does. The form stays in the pending
	 * list, so it is retried after the 30 s pause.
	 */
	@Override
	public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg) {
		MCLog.d(TAG, "onFormDataSubmissionFailed");
		mIsSubmitting = false;
		sleepAfterFormsSubmission = true;

        synchronized (submissionThread) {
            submissionThread.notify();
        }
	}

	@Override
	public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem) {
		// A form's stored data and pending entry are removed only on success. EventBus then tells
		// any subscriber that a background form was sent.
		mFileService.removeFormSubmissionData(submissionItem.getFormId(), submissionItem.getConductId());
		mFileService.removeFormFromPendingList(submissionItem.getConductId());
		EventBus.getDefault().post(new ResultEvent.OnBackgroundFormSubmitted());

		MCLog.d(TAG, "onFormDataSubmissionSuccess");
	}

}
