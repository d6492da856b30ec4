/*
 * Hosts the ticket list inside a child fragment container. The theme info comes from the arguments
 * on first creation and from saved state afterwards, and it is written back on save. Once the
 * activity exists, the host reuses a list fragment already held by its child fragment manager, or
 * builds one through TicketingFactory for the "mobile" device. It then places that fragment in
 * list_container.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.factory.TicketingFactory;

public class TicketingHostFragment extends Fragment {

    private ThemeInfo mThemeInfo;

    //region Lifecycle Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority; on a fresh start the arguments must be present, since
        // getParcelable is called on whichever bundle is chosen.
        mThemeInfo = (ThemeInfo) (savedInstanceState != null ? savedInstanceState : getArguments()).getParcelable("key_theme_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onepane, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment restaurantListFragment;
        String mRID = GlobalVariables.getInstance().getRestaurantId();

        // The lookup key is TicketingListFragment's simple name, which matches the tag
        // replaceFragment assigns when the fragment placed there is of that class.
        boolean recreatingFragment = getChildFragmentManager().findFragmentByTag(TicketingListFragment.class.getSimpleName()) != null;
        if (!recreatingFragment)
            restaurantListFragment = TicketingFactory.getTicketingFragment(mRID, "mobile", mThemeInfo);
        else
            restaurantListFragment = getChildFragmentManager().findFragmentByTag(TicketingListFragment.class.getSimpleName());

        // A reused fragment is committed without a back stack entry, so recreation adds no second
        // entry; a newly built one is added to the back stack.
        replaceFragment(R.id.list_container, restaurantListFragment, recreatingFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_theme_info", mThemeInfo);
    }

    //endregion

    //region Private Methods
    private void replaceFragment(int containerViewId, Fragment fragment, boolean skipBackStack) {
        // The class simple name serves as both the transaction tag and the back stack name.
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (!skipBackStack) ft.addToBackStack(fragmentTag);

        ft.replace(containerViewId, fragment, fragmentTag).commit();
    }
    //endregion
}
