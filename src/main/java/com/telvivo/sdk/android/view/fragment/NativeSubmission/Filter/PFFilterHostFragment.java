/*
 * Hosts the filter flow as a stack of child fragments in its bottom container. On a fresh start it
 * installs PFFilterOverviewFragment as the root through replaceFragment, and children then reach
 * pushFragment, addFragment, replaceFragment and popFragment through PFBaseFilterFragment. Form
 * id, submission summary and questions move from the arguments or saved state into fields and on
 * to the overview. Back presses go first to the tagged root, then pop one entry, and with an empty
 * stack they dismiss the host.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;

import java.util.ArrayList;

public class PFFilterHostFragment extends BaseFragment {
    public static final String KEY_FORM_ID = "key_formID";
    public static final String KEY_QUESTIONS = "key_question";
    private static final String KEY_BOTTOM_FRAGMENT = "key_bottomFragment";
    private String formID;
    private ArrayList<PFQuestion> questions;
    private PFSubmissionListSummary submissionSummary;


    /**
     * Back-stack id of the last pushed PFFilterQuestionListFragment, or the sentinel -999 when
     * none is recorded.
     */
    private int questionListFragmentID = -999;
    private ImageView ivBg;

    /**
     * Packs every argument into the bundle. The toolbar and title view ids go under keys this
     * class never reads back, while form id, summary and questions are read by loadData.
     */
    public static PFFilterHostFragment newInstance(String formID,
                                                   @Nullable PFSubmissionListSummary submissionSummary,
                                                   ArrayList<PFQuestion> questions,
                                                   @IdRes int toolbarRes,
                                                   @IdRes @Nullable int titleViewRes) {
        PFFilterHostFragment filterHostFragment = new PFFilterHostFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_FORM_ID, formID);
        bundle.putInt("key_toolbarID", toolbarRes);
        bundle.putInt("key_titleViewID", titleViewRes);
        bundle.putParcelable("key_submissionSummary", submissionSummary);
        bundle.putParcelableArrayList(KEY_QUESTIONS, questions);
        filterHostFragment.setArguments(bundle);
        return filterHostFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_host, container, false);
        setHasOptionsMenu(true);
        // Saved state takes priority over arguments. onSaveInstanceState writes the same three
        // keys, so the values survive recreation.
        loadData(savedInstanceState == null ? getArguments() : savedInstanceState);
        initViewComponents(root);
        applyTheme();
        return root;
    }

    private void initViewComponents(View root) {
        ivBg = (ImageView) root.findViewById(R.id.iv_bg);
    }

    private void applyTheme() {
        // The theme colour is parsed only when the string is non-empty; otherwise the layout's own
        // background stays.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            ivBg.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    private void loadData(Bundle bundle) {
        // formID is always overwritten, even with null. Summary and questions are replaced only by
        // non-null bundle values, so earlier field values survive a bundle that lacks them.
        if (bundle != null) {
            formID = bundle.getString(KEY_FORM_ID);
            if (bundle.getParcelable("key_submissionSummary") != null)
                this.submissionSummary = bundle.getParcelable("key_submissionSummary");

            ArrayList<PFQuestion> questions = bundle.getParcelableArrayList(KEY_QUESTIONS);
            if (questions != null) {
                this.questions = bundle.getParcelableArrayList(KEY_QUESTIONS);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The overview is built only on a fresh start; on recreation the restored child stack is
        // kept.
        if (savedInstanceState == null) {
            initialize();
        } else {
            setupToolBar(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FORM_ID, formID);
        outState.putParcelable("key_submissionSummary", submissionSummary);
        outState.putParcelableArrayList(KEY_QUESTIONS, questions);
    }

    private void initialize() {
        replaceFragment(PFFilterOverviewFragment.newInstance(formID, submissionSummary, questions));
        setupToolBar(false);
    }


    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    protected void replaceFragment(Fragment fragment) {
        // The inclusive pop of every entry and the replace are both queued and run in that order.
        // The new fragment becomes the sole tagged root, with nothing left to pop back to.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_container, fragment, KEY_BOTTOM_FRAGMENT).commit();
    }

    protected void pushFragment(Fragment fragment) {
        // commit returns a back-stack id here because addToBackStack was called. The incoming
        // fragment gets no tag, so lookups by KEY_BOTTOM_FRAGMENT find only the root set by
        // replaceFragment.
        int index = getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.bottom_container, fragment)
                .addToBackStack(null)
                .commit();
        if (fragment instanceof PFFilterQuestionListFragment) {
            questionListFragmentID = index;
        }
    }

    protected void addFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .add(R.id.bottom_container, fragment)
                .addToBackStack(null)
                .commit();

    }


    public void popFragment() {
        // popBackStackImmediate runs synchronously, so the stack and the visible fragment are
        // settled before the options menu is rebuilt for whatever is now on top.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            getActivity().invalidateOptionsMenu();
        }
    }

    public void removeQuestionListFragmentIfHas() {
        // With flags 0 the pop stops at the recorded entry without removing it. The sentinel is
        // then reset, so a repeat call does nothing until another question list is pushed.
        if (questionListFragmentID != -999) {
            getChildFragmentManager().popBackStack(questionListFragmentID, 0);
            questionListFragmentID = -999;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void dismissSelf() {
        if (getParentFragment() instanceof PFNativeSubmissionsHostFragment) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(KEY_BOTTOM_FRAGMENT);
            if (fragment != null) {
                // The root's current rendering is copied into ivBg before the root is removed, so
                // the background keeps its last frame while the parent pops this host.
                ivBg.setImageBitmap(UIUtils.getBitmapFromView(fragment.getView()));
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
            PFNativeSubmissionsHostFragment parentFragment = (PFNativeSubmissionsHostFragment) getParentFragment();
            parentFragment.popFragment();
        }

    }

    @Override
    public boolean onBackPressed() {
        boolean hasHandle = false;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(KEY_BOTTOM_FRAGMENT);
        // The tagged root gets the press first; if it consumes the press, nothing else happens
        // here.
        if (fragment != null && fragment instanceof BaseFragment) {
            hasHandle = ((BaseFragment) fragment).onBackPressed();
        }
        // Example: with a back-stack count of 2, one entry is popped; with 0, the host dismisses
        // itself. The method returns true on every path.
        if (!hasHandle) {
            hasHandle = true;
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                popFragment();
            } else {
                dismissSelf();
            }
        }
        return hasHandle;
    }
}
