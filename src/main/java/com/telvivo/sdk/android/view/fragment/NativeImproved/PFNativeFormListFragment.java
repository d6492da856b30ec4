/*
 * Shows forms, grouped by category, in a RecyclerView that is placed inside the inherited
 * swipe-refresh layout, and lets the user open a read-only preview of a form. The static factories
 * store the parsed category IDs, the public-only flag and a title in the fragment's arguments.
 * Every load goes through reload(): it scrolls to the top, shows the spinner, closes any slid-open
 * cell and calls loadData(). The presenter then answers through onFormsLoad, onFormReady or
 * onFormsLoadError, which update the adapter and stop the spinner. Subclasses change behaviour by
 * overriding provideAdapter, loadData, allowSlideCell and the cell callbacks.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.ViewInterface.NativeFormListView;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment;
import com.telvivo.sdk.android.view.uiListener.JCSlidableCellRecyclerViewTouchListener;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFNativeFormListFragment extends SubmissionFragment implements NativeFormListView, JCSlidableCellRecyclerViewTouchListener.SlidableCellTouchListenerDelegate, PFNativeFormListAdapter.PFFormListAdapterListener {

    /**
     * Argument key for the public-only flag. onSaveInstanceState writes it again under the same
     * key.
     */
    public static final String KEY_PUBLIC_FORM_ONLY = "key_publicFormOnly";
    /**
     * Argument key for the int array of category IDs. On save it is filled from the presenter's
     * current IDs, not from the original arguments.
     */
    public static final String KEY_CATEGORY_IDS = "key_categoryIDs";

    /**
     * Filled by PFNativeFormListFragment_MembersInjector. A subclass field with the same name
     * hides this one, but code in this class always reads this field.
     */
    @Inject
    NativeFormListPresenter presenter;

    /**
     * Read by showDivider to get the toolbar background colour.
     */
    @Inject
    PFFileService pfFileService;

    /**
     * Null until setupRecyclerView first runs. After that, the same instance is kept for the
     * fragment's lifetime.
     */
    protected PFNativeFormListAdapter adapter;
    /**
     * Cleared to null in onDestroy, so every use checks for null first.
     */
    protected JCSlidableCellRecyclerViewTouchListener nativeFormListTouchListener;
    /**
     * Kept across setupContentView calls so that the same view, adapter and scroll state are
     * reused.
     */
    private RecyclerView recyclerView;


    /**
     * Wraps the single ID in a one-element array. A null or empty ID is dropped later, which
     * leaves a null array in the arguments.
     */
    public static Fragment newFormsListInstance(Class<? extends PFNativeFormListFragment> instanceClass, String categoryID, boolean isPublicForm, @Nullable String barTitle, @IdRes int idToolbar, @IdRes @Nullable int idToolbarTitle) {
        return newFormsListInstance(instanceClass, new String[]{categoryID}, isPublicForm, barTitle, idToolbar, idToolbarTitle);
    }

    public static Fragment newFormsListInstance(Class<? extends PFNativeFormListFragment> instanceClass, String[] categoryIDs, boolean isPublicForm, @Nullable String barTitle, @IdRes int idToolbar, @IdRes @Nullable int idToolbarTitle) {
        // For example, {"3", "", "7"} becomes [3, 7], while {"3", "x"} becomes null, and that null
        // is what gets stored under KEY_CATEGORY_IDS.
        int[] realCategoryIDs = prepareCategoryIDs(categoryIDs);

        // The fragment is created reflectively, so each subclass passed in needs an accessible
        // no-argument constructor.
        Fragment fragment = getInstance(instanceClass);
        Bundle bundle = getGeneralBundle(idToolbar, idToolbarTitle, "", PFLinkData.ContentType.FORM_LISTING);
        bundle.putIntArray(KEY_CATEGORY_IDS, realCategoryIDs);
        bundle.putString("extra_title", getTitleForMenu("forms", barTitle));
        bundle.putBoolean(KEY_PUBLIC_FORM_ONLY, isPublicForm);

        fragment.setArguments(bundle);
        return fragment;
    }

    // Drops empty IDs; returns null if none remain or any ID is not a number
    @Nullable
    private static int[] prepareCategoryIDs(String[] categoryIDs) {
        // Stays null when the input is null or has no elements, so the method returns null.
        ArrayList<String> validCategoryIDs = null;
        if (categoryIDs != null && categoryIDs.length > 0) {
            validCategoryIDs = new ArrayList<>();
            for (String categoryID : categoryIDs) {
                if (!TextUtils.isEmpty(categoryID)) {
                    validCategoryIDs.add(categoryID);
                }
            }
        }

        int[] realCategoryIDs = null;
        if (validCategoryIDs != null && validCategoryIDs.size() > 0) {
            realCategoryIDs = new int[validCategoryIDs.size()];
            // One bad entry discards the whole array rather than skipping just that entry.
            try {
                for (int i = 0; i < validCategoryIDs.size(); i++) {
                    int realCategoryID = Integer.parseInt(validCategoryIDs.get(i));
                    realCategoryIDs[i] = realCategoryID;
                }
            } catch (NumberFormatException badFormat) {
                realCategoryIDs = null;
            }
        }

        return realCategoryIDs;
    }


    /**
     * Uses Class.newInstance. If instantiation fails, it prints the stack trace and returns null.
     */
    protected static Fragment getInstance(Class<? extends PFNativeFormListFragment> instanceClass) {
        try {
            return instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same keys the factory used, so the restored arguments keep the same shape.
        outState.putIntArray(KEY_CATEGORY_IDS, presenter.getCategoryIDs());
        outState.putBoolean(KEY_PUBLIC_FORM_ONLY, getArguments().getBoolean(KEY_PUBLIC_FORM_ONLY));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected BaseSubmissionPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void setupContentView() {
        setupRecyclerView();
    }

    protected void loadData() {
        presenter.loadForms();
    }

    private void setupRecyclerView() {
        // The view is built only on the first call. Later calls move the existing view into the
        // current swipeRefreshLayout, because a View cannot be added while it still has a parent.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            swipeRefreshLayout.addView(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            adapter = provideAdapter();
            // The listener is set before the adapter is attached, so the first bound cells already
            // report clicks.
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);

            nativeFormListTouchListener = new JCSlidableCellRecyclerViewTouchListener(this);
            recyclerView.addOnItemTouchListener(nativeFormListTouchListener);
            // Must run after recyclerView is assigned, because the override dereferences it.
            applyTheme();
        } else {
            SwipeRefreshLayout parent = (SwipeRefreshLayout) recyclerView.getParent();
            parent.removeView(recyclerView);
            swipeRefreshLayout.addView(recyclerView);
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // When the theme string is empty, the RecyclerView keeps its default background.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            recyclerView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    @Override
    protected boolean showDivider() {
        // Returns true only when the toolbar colour exactly equals the section header colour. The
        // header colour comes from the theme string, or from the resource colour when the string
        // is empty.
        int toolbarBGColor = pfFileService.getMaintenanceConfig().theme.getBackgroundColor();
        int categorySectionHeaderBG = TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor) ? getContext().getResources().getColor(R.color.native_form_cell_section_header_bg) : MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor);
        return toolbarBGColor == categorySectionHeaderBG;
    }

    /**
     * Hook for subclasses. PFNativePendingListFragment returns a pending-list adapter from here.
     */
    protected PFNativeFormListAdapter provideAdapter() {
        return new PFNativeFormListAdapter(getContext(), presenter.getPFFileService());
    }

    @Override
    public void reload() {
        recyclerView.smoothScrollToPosition(0);
        // The spinner change is posted to the UI queue instead of being set directly. It is
        // switched off again in onFormsLoad or onFormsLoadError.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        if (nativeFormListTouchListener != null) {
            // Closes any cell left slid open before its data is replaced.
            nativeFormListTouchListener.resetPreCellIfNeed();
        }
        loadData();
    }

    @Override
    public void onPresenterReady() {
        // The first load starts only once the presenter reports that it is ready.
        reload();
    }

    @Override
    public void onFormsLoad(ArrayList<PFWrappedCategoryForm> wrappedForms) {
        // A finished load turns the spinner off here.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
        adapter.setWrappedForms(wrappedForms);
    }

    @Override
    public void onFormReady(PFForm form) {
        // Updates a single form's ready state without reloading the whole list.
        adapter.setFormReady(form);
    }

    @Override
    public void onFormsLoadError(String errorMsg) {
        // The error path also stops the spinner, then shows the presenter's message in a single
        // short toast.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
        SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeFormListTouchListener != null) {
            // The listener is purged before the reference is dropped.
            nativeFormListTouchListener.purge();
            nativeFormListTouchListener = null;
        }
    }


    //================ SlidableCellTouchListenerDelegate ====================//

    @Override
    public int getCellContentViewLayoutRes() {
        // The view ID of the part of each cell that moves when the cell is slid.
        return R.id.content_view;
    }

    @Override
    public int getCellBottomMenuWidth() {
        // The menu is twice the cell height wide; for example, 60 px cells give a 120 px menu.
        return getContext().getResources().getDimensionPixelSize(R.dimen.native_form_cell_height) * 2;
    }

    @Override
    public boolean allowSlideCell(int position) {
        // Sliding is off for every row in this list, so the bottom menu never opens here.
        return false;
    }


    //================ PFFormListAdapterListener ====================//

    @Override
    public void onFormCellClicked(IndexPath indexPath) {
        Log.e(TAG, String.format("onFormCellClicked at section:%d, row:%d", indexPath.section, indexPath.row));
        // A null result, such as for a non-form position, makes the tap do nothing.
        PFForm form = adapter.formForIndexPath(indexPath);
        if (form != null) {
            // Opens the preview page for the tapped form, identified only by its form ID.
            PFLinkData linkData = new PFLinkData();
            linkData.formID = form.id;
            linkData.strContentType = "offline-form-preview";
            linkData.url = "forms_conduct_preview.html";
            openModal(linkData);
        }
    }

    /**
     * No action in this list. PFNativePendingListFragment overrides it.
     */
    @Override
    public void onDeleteClicked(IndexPath indexPath) {

    }

    /**
     * No action in this list. PFNativePendingListFragment overrides it.
     */
    @Override
    public void onSubmitClicked(IndexPath indexPath) {

    }
}
