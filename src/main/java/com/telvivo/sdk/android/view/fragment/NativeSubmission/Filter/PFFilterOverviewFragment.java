/*
 * Filter screen that pairs a PFFilterDetailFragment in the centre with a PFFilterListFragment in
 * an end-side drawer. Both are built from the form id, and the detail also gets the summary and
 * questions. Data is loaded and the children are set up in onActivityCreated, after the view
 * exists. The toolbar filter action toggles the drawer, and the navigation button closes an open
 * drawer or else asks the parent PFFilterHostFragment to dismiss itself.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail.PFFilterDetailFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList.PFFilterListFragment;

import java.util.ArrayList;

public class PFFilterOverviewFragment extends PFBaseFilterFragment {
    private static final String KEY_FORM_ID = "key_formID";
    private static final String KEY_CENTER_FRAGMENT = "key_centerFragment";
    private static final String KEY_RIGHT_FRAGMENT = "key_rightFragment";
    private DrawerLayout drawerLayout;

    private String formID;
    private PFSubmissionListSummary submissionSummary;
    private ArrayList<PFQuestion> questions;


    public static PFFilterOverviewFragment newInstance(String formID,
                                                       @Nullable PFSubmissionListSummary submissionSummary,
                                                       @Nullable ArrayList<PFQuestion> questions) {
        PFFilterOverviewFragment overviewFragment = new PFFilterOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FORM_ID, formID);
        bundle.putParcelable("key_submissionSummary", submissionSummary);
        bundle.putParcelableArrayList("key_question", questions);
        bundle.putString("extra_title", "Refine Search");
        overviewFragment.setArguments(bundle);
        return overviewFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_overview, container, false);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState == null ? getArguments() : savedInstanceState);
        // drawerLayout is set up on every creation. The child fragments are added only when the
        // child manager has not restored them.
        initialize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only formID is saved. Because loadData skips null values, submissionSummary and
        // questions keep whatever the fields held when the saved bundle is read.
        outState.putString(KEY_FORM_ID, formID);
    }

    private void loadData(Bundle bundle) {
        if (bundle != null) {
            formID = bundle.getString(KEY_FORM_ID);
            if (bundle.getParcelable("key_submissionSummary") != null)
                this.submissionSummary = bundle.getParcelable("key_submissionSummary");

            ArrayList<PFQuestion> questions = bundle.getParcelableArrayList("key_question");
            if (questions != null) {
                this.questions = bundle.getParcelableArrayList("key_question");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes every item already in the menu, so only this fragment's filter
        // action is shown.
        menu.clear();
        inflater.inflate(R.menu.filter_overview_menu, menu);
        setupIconColorForMenuItem(menu.findItem(R.id.action_filter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        }
        // Returning true for every item consumes even unrelated selections, so they go no further.
        return true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // title is inherited; setting it in onResume reapplies it each time this fragment returns
        // to the foreground.
        setTitle(title);
    }

    @Override
    public int getNavigationIconRes() {
        // The close icon matches onNavigationButtonClicked, which dismisses the whole filter host
        // when the drawer is shut.
        return R.drawable.ic_pf_close;
    }

    @Override
    public void onNavigationButtonClicked() {
        // drawerLayout is null until onActivityCreated has run, hence the check before reading the
        // drawer state.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            dismissFilterHost();
        }
    }

    public void dismissFilterHost() {
        // Does nothing if the parent is not a PFFilterHostFragment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof PFFilterHostFragment) {
            ((PFFilterHostFragment) fragment).dismissSelf();
        }
    }

    private void initialize() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the root.
        drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawerLayout);
        initCenterFragment();
        initRightFragment();


    }


    private void initCenterFragment() {
        // The tag check stops a restored child manager from getting a second detail fragment after
        // recreation. This transaction is not added to the back stack.
        if (getChildFragmentManager().findFragmentByTag(KEY_CENTER_FRAGMENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.center_container, PFFilterDetailFragment.newInstance(formID, submissionSummary, questions), KEY_CENTER_FRAGMENT)
                    .commit();
        }
    }

    private void initRightFragment() {
        // The same guard applies to the drawer list, which receives only the form id.
        if (getChildFragmentManager().findFragmentByTag(KEY_RIGHT_FRAGMENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.right_container, PFFilterListFragment.newInstance(formID), KEY_RIGHT_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public boolean onBackPressed() {
        boolean hasHandle = false;
        // With no entries in its own child back stack this returns false, leaving
        // PFFilterHostFragment to pop or dismiss. Otherwise the inherited popFragment forwards the
        // pop to the host.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
            hasHandle = true;
        }
        return hasHandle;
    }

    public void closeDrawer() {
        // Must not be called before onActivityCreated, since drawerLayout is assigned there.
        drawerLayout.closeDrawer(GravityCompat.END);
    }

}
