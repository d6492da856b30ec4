/*
 * Shows a fixed list of sub-menus passed in as arguments and keeps one row marked as selected.
 * onCreate reads the list, and onActivityCreated loads it into the adapter and then sets the
 * selection, taken from the submenu argument on first creation or from saved state after
 * recreation. Tapping a row marks it selected and reports the SubMenu to
 * mOnListItemSelectedListener. The adapter is created on first access, and every method reaches it
 * through getSubMenuListAdapter.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.improved.ui.adapter.NewSubMenuListAdapter;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class NewSubMenuListFragment extends NewBaseRecyclerViewFragment{

    private static final String ARGUMENT_SUBMENU_LIST =
            NewSubMenuListFragment.class.getSimpleName() + "_SUBMENU_LIST_KEY";

    private static final String ARGUMENT_SUBMENU =
            NewSubMenuListFragment.class.getSimpleName() + "_SUBMENU_KEY";


    private ArrayList<SubMenu> mSubMenus;


    /**
     * On first creation submenu must be non-null, because onActivityCreated reads its menu ID.
     */
    public static NewSubMenuListFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                  boolean isTablet, ArrayList<SubMenu> sublist, SubMenu submenu) {
        NewSubMenuListFragment fragment = new NewSubMenuListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTablet);
        arguments.putParcelableArrayList(ARGUMENT_SUBMENU_LIST, sublist);
        arguments.putParcelable(ARGUMENT_SUBMENU, submenu);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubMenus = getArguments().getParcelableArrayList(ARGUMENT_SUBMENU_LIST);

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the selected ID so that a recreated fragment re-marks the same row instead of the
        // one passed in the arguments.
        outState.putString("selected_sub_menu_id",
                getSubMenuListAdapter().getSelectedMenuId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListDividers();

        // Swipe-to-refresh is turned off because the rows come only from the arguments and there
        // is nothing to reload.
        setEnableSwipeToRefresh(false);
        if (mSubMenus != null) {
            setListShown(true);
            getSubMenuListAdapter().addAll(mSubMenus);
            getSubMenuListAdapter().notifyDataSetChanged();

        }
        if (savedInstanceState == null) {
            SubMenu subMenu = getArguments().getParcelable(ARGUMENT_SUBMENU);
            getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
        } else {
            getSubMenuListAdapter().setSelectedMenuId(
                    savedInstanceState.getString("selected_sub_menu_id"));
        }


        getRecyclerView().addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // When no listener is set, a tap does nothing at all, not even a change to
                        // the selection.
                        if (mOnListItemSelectedListener != null) {
                            SubMenu subMenu = getSubMenuListAdapter().getItem(position);
                            getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
                            mOnListItemSelectedListener.onListItemSelected(subMenu);
                        }
                    }
                }));
    }


    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getSubMenuListAdapter().applyTheme(themeInfo);
    }

    /**
     * Creates the adapter the first time it is needed and binds it to the recycler view, so every
     * later call, including those from onSaveInstanceState and applyTheme, works on that one
     * instance.
     */
    private NewSubMenuListAdapter getSubMenuListAdapter() {

        if(getRecyclerView().getAdapter()==null){

            getRecyclerView().setAdapter(new NewSubMenuListAdapter(this , getThemeInfo() , isTabletSize()));
        }

        return ((NewSubMenuListAdapter)getRecyclerView().getAdapter());
    }
}
