/*
 * Reuses the native submission forms list as a picker inside a filter screen. Tapping a form
 * reports it to a PFFilterFormSelectedListener, and tapping the clear button reports a clear;
 * either way the fragment then pops itself off its parent's child back stack. newInstance fixes
 * the title to "Forms", and the adapter is a PFFilterOptionFormsListAdapter over the shared forms
 * provider.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterForm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.PFClient;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListAdapter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListFragment;

public class PFFilterOptionFormFragment extends PFNativeSubmissionFormsListFragment {

    /**
     * May stay null, so every callback checks it first; onDestroy resets it so the fragment stops
     * holding the listener.
     */
    private PFFilterFormSelectedListener listener;

    public interface PFFilterFormSelectedListener {
        void onFormSelected(PFSubmissionForm form);

        void onFormCleared();
    }

    /**
     * The summary may be null and is stored in the arguments as is.
     */
    public static PFFilterOptionFormFragment newInstance(@Nullable PFSubmissionListSummary submissionSummary) {
        PFFilterOptionFormFragment frag = new PFFilterOptionFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", "Forms");
        bundle.putParcelable("key_submissionSummary", submissionSummary);
        frag.setArguments(bundle);
        return frag;
    }

    public void setListener(PFFilterFormSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initBtnClear() {
        btnClear.setVisibility(View.VISIBLE);
        // The listener is told before the pop, while this fragment is still on the back stack.
        btnClear.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFormCleared();
            }
            PFFilterOptionFormFragment.this.pop();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    protected PFNativeSubmissionFormsListAdapter provideAdapter() {
        return new PFFilterOptionFormsListAdapter(PFFormsProvider.getInstance(PFClient.sharedClient().getAppComponent()));
    }

    @Override
    public void onFormClicked(PFSubmissionForm form) {
        if (listener != null) {
            listener.onFormSelected(form);
        }
        pop();
    }

    @Override
    public int getNavigationIconRes() {
        return R.drawable.ic_pf_back;
    }

    @Override
    public void onNavigationButtonClicked() {
        pop();
    }

    /**
     * Pops the parent's child back stack synchronously rather than this fragment's own manager;
     * with no parent fragment nothing happens and the picker stays on screen.
     */
    @Override
    protected void pop() {
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean showEmptySubmissionForm() {
        return false;
    }
}
