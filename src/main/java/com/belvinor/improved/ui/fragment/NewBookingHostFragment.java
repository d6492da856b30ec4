/*
 * Hosts the booking flow in a one-pane layout: a themed toolbar plus a child CategoryListFragment
 * placed in the list container once the activity exists. Navigation requests from child fragments
 * arrive through the FragmentNavigationListener methods and are forwarded to inherited container
 * helpers, while the toolbar's navigation button is passed to the parent ContainerFragment. Theme
 * changes flow down to the toolbar, the root view and the category list.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryListFragment;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

public class NewBookingHostFragment extends FeatureFragment implements FragmentNavigationListener {

    private NewALCToolbar mToolbar;

    /**
     * Packs the booking identifier, theme, feature tab and tablet flag into the arguments bundle
     * under the keys rid, themeInfo, featureTab and isTabletSize, so they survive fragment
     * recreation.
     */
    public static NewBookingHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab, boolean isTabletSize) {
        NewBookingHostFragment bookingHostFragment = new NewBookingHostFragment();
        Bundle data = new Bundle();
        data.putString("rid", rid);
        data.putParcelable("themeInfo", themeInfo);
        data.putParcelable("featureTab", featureTab);
        data.putBoolean("isTabletSize", isTabletSize);
        bookingHostFragment.setArguments(data);
        return bookingHostFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_onepane, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setThemeInfo(getThemeInfo());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // An existing category list is looked up by its tag first, so after recreation the
        // restored child is reused rather than a second copy being built.
        Fragment categoryFragment = getChildFragmentManager().findFragmentByTag(CategoryListFragment.class.getSimpleName());
        if (categoryFragment == null) {
            categoryFragment = CategoryListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
        }
        // The list is put in without a back-stack entry, so pressing back does not remove it from
        // this host.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_container, categoryFragment, CategoryListFragment.class.getSimpleName()).commit();
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getParentFragment();
                // The button does nothing unless the parent is a ContainerFragment.
                if (fragment instanceof ContainerFragment) {
                    ((ContainerFragment) fragment).navigationBtnOnClick();
                }
            }
        });
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        if (mToolbar != null) {
            mToolbar.setThemeInfo(themeInfo);
        }
        // The view may not exist yet when the theme is applied, so the toolbar and background are
        // updated only once they exist.
        if (getView() != null) {
            getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }

        // The category list is themed only if it is already attached under its class-name tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CategoryListFragment.class.getSimpleName());
        if (fragment != null) {
            ((CategoryListFragment) fragment).setTheme(themeInfo);
        }
    }

    private void replaceFragment(int container, Fragment fragment, boolean removeFromBackstack) {
        // The class simple name serves as both the fragment tag and the back-stack entry name, so
        // a later lookup by class name finds it.
        String backstackName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Passing true skips the back stack, so back navigation will not return to the replaced
        // fragment.
        if (!removeFromBackstack) {
            transaction.addToBackStack(backstackName);
        }
        transaction.replace(container, fragment, backstackName)
                .commit();
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Each of these navigation callbacks hands the request unchanged to the matching helper
        // inherited from FeatureFragment.
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {

    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

}
