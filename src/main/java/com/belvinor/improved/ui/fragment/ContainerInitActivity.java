package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belrinix.membership.PuttiMember;

/**
 * Activity that hosts the ContainerFragment.
 */
public class ContainerInitActivity extends AppCompatActivity
        implements PreviewLoginFragment.Listener, ContainerFragment.ReloadContainer {

    // NotificationHandler finds the container under its simple class name.
    private static final String FRAGMENT_CONTAINER = ContainerFragment.class.getSimpleName();

    private ContainerFragment mContainerFragment;
    private ThemeInfo mThemeInfo;
    private String mRID;
    private int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_init);
        // Reads the "rid", "theme" and "tabIndex" extras. A missing tab index defaults to 0.
        // A launch without the extra takes the app's own rid (R.string.restaurant_id).
        mRID = getIntent().getStringExtra("rid");
        if (mRID == null) {
            mRID = GlobalVariables.getInstance().getRestaurantId();
        }
        mThemeInfo = getIntent().getParcelableExtra("theme");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        if (savedInstanceState != null) {
            mRID = savedInstanceState.getString("rid", mRID);
        }
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            PuttiMember.getInstance().setAppContext(this.getApplicationContext());
            mContainerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CONTAINER);
            if (mContainerFragment != null && mThemeInfo == null) {
                mContainerFragment.setReloadContainerListener(ContainerInitActivity.this);
            }
            return;
        }

        init();
    }

    private void init() {
        PuttiMember.getInstance().setAppContext(this.getApplicationContext());

        // A passed-in theme decides the path: build the container from arguments, or let the
        // container load everything itself.
        if (mThemeInfo != null) {
            // Theme already known: build the container directly from the passed-in arguments
            Bundle b = new Bundle();
            b.putString("rid", mRID);
            b.putBoolean("canLogout", false);
            b.putBoolean("fromContainer", true);
            b.putInt("tabIndex", tabIndex);
            b.putParcelable("themeInfo", mThemeInfo);
            mContainerFragment = new ContainerFragment();
            mContainerFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mContainerFragment, FRAGMENT_CONTAINER).commit();
        } else if (TextUtils.isEmpty(mRID)) {
            // A preview build has no rid of its own: the user signs in to pick one.
            showPreviewLoginFragment();
        } else {
            // If no theme info was passed in, then the entire flow should load
            showContainerFragment(mRID, false);
        }
    }

    private void showContainerFragment(@NonNull String rid, boolean canLogout) {
        PuttiMember.getInstance().setAppContext(this.getApplicationContext());
        // The third argument is true here, matching the "fromContainer" flag set on the other
        // path.
        mContainerFragment = ContainerFragment.newInstance(rid, canLogout, true);
        mContainerFragment.setReloadContainerListener(ContainerInitActivity.this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mContainerFragment, FRAGMENT_CONTAINER);
        ft.commit();
    }

    private void showPreviewLoginFragment() {
        mContainerFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new PreviewLoginFragment()).commit();
    }

    @Override
    public void onLoginSuccess(@NonNull String rid) {
        mRID = rid;
        showContainerFragment(rid, true);
    }

    @Override
    public void reloadLoginScreen() {
        if (TextUtils.isEmpty(getString(R.string.restaurant_id))) {
            showPreviewLoginFragment();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rid", mRID);
    }

    /**
     * Forms opened through PFClient.conductForm return here with request code 2015; the
     * container handles them. Only the activity's own requests go on to it: a fragment's request
     * carries the fragment's index in the upper 16 bits, and super delivers it to that fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0 && mContainerFragment != null && mContainerFragment.isAdded()) {
            mContainerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The container gets the back press first. The default behaviour runs only when it is absent,
     * not added, or returns false.
     */
    @Override
    public void onBackPressed() {
        if (mContainerFragment != null && mContainerFragment.isAdded()
                && mContainerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
