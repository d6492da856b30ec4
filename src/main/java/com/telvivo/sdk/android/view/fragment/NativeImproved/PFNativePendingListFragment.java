/*
 * List fragment for pending forms, built on PFNativeFormListFragment. It swaps in its own
 * presenter, adapter, divider rule and loading call. Tapping a cell opens the form's conduct page
 * with its conduct ID. Cells can be slid only for forms that are ready and not being submitted,
 * and the slid menu's delete and submit actions go to the presenter, as does the header's Submit
 * All. While a submit runs, the presenter calls didBeginSubmitForm and, if it fails,
 * didFailToSubmitForm. These set the matching adapter form's isSubmitting flag and redraw its row.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.ViewInterface.NativePendingListView;

import javax.inject.Inject;

public class PFNativePendingListFragment extends PFNativeFormListFragment implements NativePendingListView, PFNativePendingListAdapter.NativePendingListAdapterListener {
    /**
     * Hides the parent's field of the same name. Methods in this class use this one, while code in
     * PFNativeFormListFragment still reads the parent's field.
     */
    @Inject
    NativePendingListPresenter presenter;


    /**
     * Stores no category IDs or public-only flag, only the shared bundle and a title built from
     * the "pending" key with "Pending" as its fallback.
     */
    public static Fragment newInstance(Class<? extends PFNativePendingListFragment> instanceClass, @IdRes int idToolbar, @IdRes @Nullable int idToolbarTitle) {
        Fragment fragment = getInstance(instanceClass);
        Bundle bundle = getGeneralBundle(idToolbar, idToolbarTitle, "", PFLinkData.ContentType.FORM_LISTING);
        bundle.putString("extra_title", getTitleForMenu("pending", "Pending"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so each return to the fragment scrolls to the top, shows the
        // spinner and loads again.
        reload();
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected BaseSubmissionPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected PFNativeFormListAdapter provideAdapter() {
        PFNativePendingListAdapter adapter = new PFNativePendingListAdapter(getContext(), presenter.getPFFileService());
        // The parent only sets the generic cell listener, so the Submit All callback is wired up
        // here.
        adapter.setPendingListener(this);
        return adapter;
    }

    @Override
    protected boolean showDivider() {
        int toolbarBGColor = pfFileService.getMaintenanceConfig().theme.getBackgroundColor();
        // Compares the toolbar colour with the Submit All header colour, which comes from the
        // theme or from the pending-header resource colour.
        int btnSubmitAllHeaderBG = TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllHeaderBG) ? getContext().getResources().getColor(R.color.native_form_pending_header_bg_color) : MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllHeaderBG);
        return toolbarBGColor == btnSubmitAllHeaderBG;
    }

    @Override
    protected void loadData() {
        presenter.loadPendingForms();
    }

    @Override
    public boolean allowSlideCell(int position) {
        // Maps the flat adapter position to a section and row. A non-form position yields a null
        // form, so it cannot slide.
        IndexPath indexPath = adapter.findIndexPath(position);
        PFForm form = adapter.formForIndexPath(indexPath);
        return form != null && form.isReady && !form.isSubmitting;
    }


    //================ PFFormListAdapterListener ====================//

    @Override
    public void onFormCellClicked(IndexPath indexPath) {
        Log.e(TAG, String.format("onFormCellClicked at section:%d, row:%d", indexPath.section, indexPath.row));
        PFForm form = adapter.formForIndexPath(indexPath);
        if (form != null) {
            PFLinkData linkData = new PFLinkData();
            linkData.formID = form.id;
            // Unlike the parent's preview, this passes the conduct ID and opens the conduct page
            // for that saved form.
            linkData.conductID = form.conduct_id;
            linkData.strContentType = "form-conduct";
            linkData.url = "forms_conduct.html";
            openModal(linkData);
        }
    }

    @Override
    public void onDeleteClicked(IndexPath indexPath) {
        PFForm form = adapter.formForIndexPath(indexPath);
        // Hands the form, as looked up, to the presenter for deletion.
        presenter.deletePendingForm(form);
    }

    @Override
    public void onSubmitClicked(IndexPath indexPath) {
        PFForm form = adapter.formForIndexPath(indexPath);
        // Submission is keyed by both the form ID and the conduct ID.
        presenter.submitForm(form.id, form.conduct_id);
    }


    //================ NativePendingListAdapterListener ====================//

    @Override
    public void onSubmitAllClicked() {
        presenter.submitAllPendingForms();
    }


    //================ NativePendingListView ====================//

    @Override
    public void didBeginSubmitForm(PFForm tempForm) {
        // Marks the row as submitting, which also blocks sliding through allowSlideCell, and
        // closes any slid-open cell.
        updatePendingListForForm(tempForm, true);
        if (nativeFormListTouchListener != null) {
            nativeFormListTouchListener.resetPreCellIfNeed();
        }
    }

    @Override
    public void didFailToSubmitForm(PFForm tempForm) {
        // Clears the flag, so the row can be slid again to retry.
        updatePendingListForForm(tempForm, false);
    }

    private void updatePendingListForForm(PFForm tempForm, boolean isSubmitting) {
        // Finds the adapter's own entry that matches tempForm, changes its flag and redraws only
        // that row.
        IndexPath indexPath = adapter.indexPathForForm(tempForm);
        PFForm form = adapter.formForIndexPath(indexPath);
        form.isSubmitting = isSubmitting;
        adapter.notifyItemChanged(indexPath);
    }
}
