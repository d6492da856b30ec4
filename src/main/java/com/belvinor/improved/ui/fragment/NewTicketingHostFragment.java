/*
 * Hosts the ticketing feature on a single pane. It inflates a layout holding a themed toolbar and
 * a list container, then places one ticket list fragment into that container as a child, tagged by
 * its class name so it can be found again. The toolbar's navigation button forwards clicks to an
 * enclosing ContainerFragment. Theme changes flow from this host down to the list, and navigation
 * requests from children are passed on to the inherited container operations.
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
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

public class NewTicketingHostFragment extends FeatureFragment implements FragmentNavigationListener{

    private NewALCToolbar mToolbar;

    /**
     * The same four argument keys are written by the list fragment's factory, so host and list
     * carry identical feature arguments.
     */
    public static NewTicketingHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize){
        NewTicketingHostFragment fragment = new NewTicketingHostFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_new_onepane, container, false);

        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setThemeInfo(getThemeInfo());

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so mToolbar is already bound when the navigation icon and
        // listener are set.
        setupToolbar();

        // After a configuration change the child manager restores the earlier list fragment, so it
        // is looked up by tag first. A new one is built only when none exists, which keeps the
        // restored fragment's saved state.
        Fragment listFrag = getChildFragmentManager().
                findFragmentByTag(NewTicketingListFragment.class.getSimpleName());

        if (listFrag == null) {
            // The device string is always "mobile" here, whatever isTabletSize() returns.
            listFrag = NewTicketingListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), "mobile");
        }

        // Replacing under the same tag keeps at most one list in list_container. The transaction
        // is not added to the back stack, so Back does not remove the list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_container, listFrag, NewTicketingListFragment.class.getSimpleName())
                .commit();
    }

    private void setupToolbar(){
        mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click acts only when the parent is a ContainerFragment; with any other
                // parent, or none, it does nothing.
                Fragment parent = NewTicketingHostFragment.this.getParentFragment();

                if (parent instanceof ContainerFragment){
                    ((ContainerFragment) parent).navigationBtnOnClick();
                }
            }
        });
    }

    public NewALCToolbar getToolbar(){
        return mToolbar;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // mToolbar is used without a check, so this needs onCreateView to have run. The background
        // update is skipped while getView() is null.
        mToolbar.setThemeInfo(themeInfo);

        if (getView() != null){
            getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }

        // Pass new theme to child fragments
        Fragment listFrag = getChildFragmentManager().findFragmentByTag(NewTicketingListFragment.class.getSimpleName());
        // The list is found by the same class-name tag used when it was added; if it is not
        // attached yet, the theme is not passed on.
        if (listFrag != null){
            ((NewTicketingListFragment)listFrag).setTheme(themeInfo);
        }
    }

    private void replaceFragment(int container, Fragment fragment, boolean removeFromBackstack){
        String tag = fragment.getClass().getSimpleName();

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();

        if (!removeFromBackstack){
            trans.addToBackStack(tag);
        }

        trans.replace(container, fragment, tag).commit();
    }

    //region Callbacks
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Children call these through FragmentNavigationListener, and each one forwards to the
        // inherited container method with the same purpose.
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

    //endregion
}
