/*
 * Lists the sub menus passed in the arguments, highlights one of them, and reports taps to the
 * listener inherited from BaseRecyclerViewFragment. The highlighted id comes from the key_sub_menu
 * argument on first creation; after that it is saved in onSaveInstanceState and restored on
 * recreation. The adapter is created lazily the first time getSubMenuListAdapter is called.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.model.SubMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.SubMenuListAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

public class SubMenuListFragment extends BaseRecyclerViewFragment {

    private ArrayList<SubMenu> mSubMenus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mSubMenus = getArguments().getParcelableArrayList("key_sub_menu_list");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selected menu id is saved instead of a position and is read back in
        // onActivityCreated.
        outState.putString("selected_sub_menu_id", getSubMenuListAdapter().getSelectedMenuId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListDividers();
        setEnableSwipeToRefresh(false);

        // Without a key_sub_menu_list argument the list is not marked shown and the adapter stays
        // empty.
        if (mSubMenus != null) {
            setListShown(true);
            getSubMenuListAdapter().addAll(mSubMenus);
            getSubMenuListAdapter().notifyDataSetChanged();
        }

        if (savedInstanceState == null) {
            // On first creation the key_sub_menu argument must be present, because its id is read
            // without a null check.
            SubMenu subMenu = getArguments().getParcelable("key_sub_menu");
            getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
        } else {
            getSubMenuListAdapter().setSelectedMenuId(savedInstanceState.getString("selected_sub_menu_id"));
        }

        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored when no listener is set, and in that case the highlight does
                // not move either.
                if (mOnListItemSelectedListener != null) {
                    SubMenu subMenu = (SubMenu) getSubMenuListAdapter().getItem(position);
                    getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
                    mOnListItemSelectedListener.onListItemSelected(subMenu);
                }
            }
        }));
    }

    /**
     * Creates the adapter on first access so that every caller shares one instance attached to the
     * RecyclerView.
     */
    private SubMenuListAdapter getSubMenuListAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new SubMenuListAdapter(this, mThemeInfo));
        }
        return (SubMenuListAdapter) getRecyclerView().getAdapter();
    }
}
