/*
 * Shows a horizontal list of upload items that a presenter drives through the SubmissionViewView
 * interface. The layout is inflated in onCreateView. Then onActivityCreated gets a dependency
 * component, injects the presenter and queue, registers this fragment as the presenter's view and
 * wraps the presenter's items in the list adapter. The view callbacks that act set the description
 * text, expose the list and adapter, start the submission queue or show an error dialog; the rest
 * do nothing.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PFClient;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerActivityComponent;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;

import javax.inject.Inject;

public class FileUploadFragment extends Fragment implements SubmissionViewView {
    private static final String TAG = FileUploadFragment.class.getSimpleName();

    /**
     * Null until onActivityCreated injects it, so no presenter-backed method may run before that
     * point.
     */
    @Inject UploadWebPresenter uploadPresenter;
    @Inject PFSubmissionQueue submissionQueue;

    // UI references
    private TextView mDescriptionTextView;
    private RecyclerView mRecyclerView;
    private FileUploadArrayAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_uploads, container, false);

        mDescriptionTextView = root.findViewById(R.id.descTextView);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that content changes never alter its own size, so it can skip a
        // full relayout on item updates.
        mRecyclerView.setHasFixedSize(true);

        // Horizontal and not reversed, so position 0 sits at the start edge, which is where the
        // next line scrolls to.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(0);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so mRecyclerView already exists when
        // initialize attaches the adapter to it.
        inject(getComponent(ActivityComponent.class));
        initialize();
    }

    /**
     * Prefers the hosting activity's component when the activity implements HasComponent;
     * otherwise it builds a fresh one on the shared client's app component. Class.cast throws
     * ClassCastException when the result is not of componentType.
     */
    protected <C> C getComponent(Class<C> componentType) {
        C component;

        if(getActivity() instanceof HasComponent) {
            component = componentType.cast(((HasComponent<C>) getActivity()).getComponent());
            // FIXME: and what if activity is HasComponent but it doesn't have a relevant injector?

        } else {
            // Only a new spice manager and the context are supplied; the three other module
            // arguments are passed as null.
            ActivityModule activityModule = new ActivityModule(new PFSpiceManager(), null, null, null, getContext());
            component = componentType.cast(
                    DaggerActivityComponent.builder()
                            .appComponent(PFClient.sharedClient().getAppComponent())
                            .activityModule(activityModule)
                            .build()
            );
        }

        return component;
    }

    private void initialize() {
        getComponent(ActivityComponent.class).inject(this);

        // The presenter gets this fragment as its view before the adapter exists, so
        // getViewAdapter returns null until the next step assigns it.
        uploadPresenter.setView(this);

        adapter = new FileUploadArrayAdapter(uploadPresenter.getItems());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public FileUploadArrayAdapter getViewAdapter() {
        return adapter;
    }

    /**
     * Needs onCreateView to have set the text view; an earlier call throws NullPointerException.
     */
    @Override public void setDescriptionText(String descriptionText) {
        mDescriptionTextView.setText(descriptionText);
    }

    /**
     * This and the following interface callbacks have empty bodies, so presenter calls to them
     * have no effect in this fragment.
     */
    @Override
    public void showToolbars() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setLoadingMessage(String loadingMessage) {

    }

    @Override
    public void startUploadingQueuedForms() {

    }

    @Override
    public void downLoadFile(String urlString, PFLinkData.ContentType type) {

    }

    @Override
    public void didSignUp() {

    }

    @Override
    public void setPFOpenAppConductFormRequestProcessed() {

    }

    @Override
    public void showAlert(String message) {

    }

    @Override
    public void showChat(PFChatInfo chatInfo) {

    }

    @Override
    public void dismissModalActivity(Boolean reloadPreviousActivity) {

    }

    @Override
    public void openModal(PFLinkData linkData) {

    }

    @Override
    public void showEmptyPlaceholder(int imageRes, int textRes) {

    }

    @Override
    public void hideEmptyPlaceholder() {

    }

    /**
     * Hook used by onActivityCreated; a subclass can override it to route injection to its own
     * component method.
     */
    protected void inject(ActivityComponent target) {
        target.inject(this);
    }

    /**
     * Calls the queue's start hook first and then has the presenter begin submitting. Both steps
     * use the presenter's queue, not the injected submissionQueue field.
     */
    public void startQueue() {
        uploadPresenter.getSubmissionQueue().callOnStartJavascript();
        uploadPresenter.beginSubmissionQueue();
    }

    /**
     * Needs an attached activity, since getActivity() supplies the dialog context; the title is
     * fixed, while the message and button label come from the caller.
     */
    public void showError(String message, String okButtonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("Oops");
        builder.setCancelable(true);

        /**
         * Button Click handler
         *
         */
        builder.setPositiveButton(
                okButtonTitle,
                (dialog, id) -> {
                    // cancel also dismisses the dialog; no cancel listener is set, so nothing else
                    // runs.
                    dialog.cancel();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
