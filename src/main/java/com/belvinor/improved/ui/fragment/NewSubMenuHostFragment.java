/*
 * Hosts a sub-menu screen. It inflates a one-pane or tablet layout, adds a NewSubMenuFragment
 * child and, on tablets, shows a category pane beside that child once categories arrive.
 * newInstance stores the arguments, onCreate reads them, and onActivityCreated passes them on to
 * the child. On tablets the child reports loaded categories through onListItemsLoaded, which fills
 * the list container with a NewSubMenuCategoryFragment. Picking a category pushes a new host
 * fragment for that category onto the top container. The category count is saved with the instance
 * state so a restored tablet layout can hide an empty list pane.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewSubMenuHostFragment extends FeatureFragment implements
        NewBaseRecyclerViewMapFragment.OnListItemsLoaded,
        NewBaseRecyclerViewFragment.OnListItemSelectedListener, FragmentNavigationListener {

    /**
     * Tags under which the two child fragments are added, so that applyTheme and the restore path
     * in onActivityCreated can find them again.
     */
    private static final String TAG_SUB_MENU_CATEGORY_FRAGMENT =
            NewSubMenuCategoryFragment.class.getSimpleName();

    private static final String TAG_SUB_MENU_FRAGMENT = NewSubMenuFragment.class.getSimpleName();


    private static final String LOGID = NewSubMenuHostFragment.class.getSimpleName();

    /**
     * These argument keys carry the class name as a prefix, which keeps them apart from the
     * unprefixed keys such as "rid" and "themeInfo" that newInstance also writes.
     */
    private static final String ARGUMENT_TITLE = LOGID + "_menu_title";
    private static final String ARGUMENT_SEARCH = LOGID + "_menu_search";
    private static final String ARGUMENT_TYPE = LOGID + "_menu_type";
    private static final String ARGUMENT_CAT_ID = LOGID + "_menu_cat_id";


    private View mLoadingView;
    private View mShadowView;
    private FrameLayout mListContainer;

    private NewALCToolbar mToolbar;
    private NewSubMenuCategoryFragment mSubMenuCategoryFragment;

    /**
     * Number of categories from the last tablet load. It is saved in onSaveInstanceState, and a
     * restored value of 0 hides the list pane and its shadow.
     */
    private int mCategoriesSize = 0;
    private NewSubMenuFragment.Type type;
    private String search;
    private String title;
    private String catID;




    /**
     * Builds the fragment with the shared keys plus this screen's search, title, category ID and
     * type, the type stored as a Serializable. onListItemSelected calls this with a null search
     * and an empty title.
     */
    public static NewSubMenuHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                     boolean istablet, String search,
                                                     String title , NewSubMenuFragment.Type type ,
                                                     String catID ) {
        NewSubMenuHostFragment fragment = new NewSubMenuHostFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", istablet);
        arguments.putString(ARGUMENT_SEARCH, search);
        arguments.putString(ARGUMENT_TITLE, title);
        arguments.putString(ARGUMENT_CAT_ID, catID);
        arguments.putSerializable(ARGUMENT_TYPE, type);
        fragment.setArguments(arguments);


        return fragment;
    }

    public NewSubMenuHostFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance and not through the bare constructor.
        this.search = getArguments().getString(ARGUMENT_SEARCH);
        this.title = getArguments().getString(ARGUMENT_TITLE);
        this.type = (NewSubMenuFragment.Type) getArguments().getSerializable(ARGUMENT_TYPE);
        this.catID = getArguments().getString(ARGUMENT_CAT_ID);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("menu_category_size", mCategoriesSize);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        // Either child may be missing because the category fragment exists only on tablets after a
        // non-empty load, so each lookup is null-checked before it is themed.
        Fragment fragment =
                getChildFragmentManager().findFragmentByTag(TAG_SUB_MENU_CATEGORY_FRAGMENT);

        if(getView()!=null){
            getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }

        if (fragment != null)
            ((NewSubMenuCategoryFragment) fragment).setTheme(themeInfo);


        Fragment fr = getChildFragmentManager().findFragmentByTag(TAG_SUB_MENU_FRAGMENT);

        if (fr != null)
            ((NewSubMenuFragment) fr).setTheme(themeInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Phones always use the one-pane layout. Tablets choose a portrait or landscape layout
        // from R.bool.is_portrait, and tabletID stays 0 only on phones, where it is not used.
        int tabletID=0;
        if (isTabletSize())
            if (getResources().getBoolean(R.bool.is_portrait)) {

                tabletID = R.layout.fragment_new_tablet_port;
            }else{
                tabletID= R.layout.fragment_new_tablet_land_left_list_pane;
            }

        View view = inflater.inflate((!isTabletSize()) ? R.layout.fragment_new_onepane : tabletID ,container, false);

        setupViews(view);

        return view;
    }


    private void setupViews(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, true);


        mLoadingView = v.findViewById(R.id.loading_indicator);
        // The loading indicator starts hidden.
        showLoadingView(false);


        // The list container and shadow are looked up only on tablets, so on phones both fields
        // stay null.
        if (isTabletSize()) {

            v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            mListContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);
        }
    }

    public void showLoadingView(boolean show) {
        if (mLoadingView != null)
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The back arrow closes the soft keyboard first and then removes this host from the top
     * container.
     */
    private void setupToolBarButtons() {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtils.closeSoftKeyboard(getContext(), getView());
                removeFragmentFromTop(NewSubMenuHostFragment.this);
            }
        });
    }



    public NewALCToolbar getToolbar() {
        return mToolbar;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the child is built and added. After recreation the FragmentManager has
        // already restored the children, so the else branch only finds them and reattaches
        // listeners, which are plain fields and are not restored.
        if (savedInstanceState == null) {

            NewSubMenuFragment subMenuFragment =
                    NewSubMenuFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),  type, search, catID, title);

            if (isTabletSize())
                subMenuFragment.setOnListItemsLoaded(this);


            // On phones the sub-menu fills list_container. On tablets it goes to detail_container,
            // which leaves list_container free for the category pane.
            int i = (!isTabletSize()) ? R.id.list_container : R.id.detail_container;

            getChildFragmentManager().beginTransaction()
                    .add(i, subMenuFragment, TAG_SUB_MENU_FRAGMENT)
                    .commit();
        } else {
            NewSubMenuFragment subMenuFragment =
                    (NewSubMenuFragment) getChildFragmentManager()
                            .findFragmentByTag(TAG_SUB_MENU_FRAGMENT);

            subMenuFragment.setOnListItemsLoaded(this);
            mSubMenuCategoryFragment =
                    (NewSubMenuCategoryFragment) getChildFragmentManager()
                            .findFragmentByTag(TAG_SUB_MENU_CATEGORY_FRAGMENT);
            if (mSubMenuCategoryFragment != null)
                mSubMenuCategoryFragment.setOnListItemSelectedListener(this);
            // If no categories were loaded before recreation, the empty list pane is hidden again.
            mCategoriesSize = savedInstanceState.getInt("menu_category_size", 0);
            if (mCategoriesSize == 0) {
                showListContainer(false);
            }
        }


        // The toolbar is themed and its back button is wired after the child setup, on both the
        // fresh and the restored path.
        mToolbar.setThemeInfo(getThemeInfo());
        setupToolBarButtons();
    }



    @Override
    public void onListItemSelected(Object object) {
        if (object != null) {
            MenuCategory menuCategory = (MenuCategory) object;
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", getThemeInfo());
            bundle.putParcelable("key_tab", getTab());
            bundle.putString("key_menu_cat_id", menuCategory.getCategoryId());
            bundle.putString("key_menu_cat_title", menuCategory.getTitle());


            // Opens a new host for the chosen category, keeping the current type, with a null
            // search and an empty title. It is added to the top container, not placed in this
            // host.
            NewSubMenuHostFragment hostFragment = newInstance(mRID, getThemeInfo(), getTab() , isTabletSize(), null , "" , type , menuCategory.getCategoryId());

            addFragmentToTopContainer(hostFragment);
        }
    }

    @Override
    public void onListItemsLoaded(Object object) {
        // This callback is acted on only on tablets. For example, a list of 3 categories sets
        // mCategoriesSize to 3, shows the pane and puts a new category fragment in it. An empty
        // list leaves the count at 0 and hides the pane.
        if (isTabletSize() && object != null) {
            ArrayList<MenuCategory> menuCategories = (ArrayList<MenuCategory>) object;
            mCategoriesSize = menuCategories.size();
            if (mCategoriesSize > 0) {
                showListContainer(true);
                mSubMenuCategoryFragment =
                        NewSubMenuCategoryFragment.newInstance(mRID, getThemeInfo(),getTab(),isTabletSize(),menuCategories);
                mSubMenuCategoryFragment.setOnListItemSelectedListener(this);
                // replace, not add, so a second load swaps out the earlier category fragment
                // instead of stacking another one on top of it.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_container, mSubMenuCategoryFragment,
                                TAG_SUB_MENU_CATEGORY_FRAGMENT)
                        .commit();
            } else {
                showListContainer(false);
            }
        }

    }

    /**
     * Further pages are dropped when no category fragment has been created yet.
     */
    public void loadNextPageCategories(List<MenuCategory> menuCategories) {
        if (mSubMenuCategoryFragment != null)
            mSubMenuCategoryFragment.setNextPageCategories(menuCategories);
    }

    /**
     * Returns an empty list, never null, when no category fragment exists.
     */
    public ArrayList<MenuCategory> getAllMenuCategories() {
        return (mSubMenuCategoryFragment != null) ? mSubMenuCategoryFragment.getAllMenuCategories()
                : new ArrayList<MenuCategory>();
    }

    private MainFragment getMainFragment() {
        return ((MainFragment) getParentFragment());
    }

    /**
     * The list pane and its shadow are always shown or hidden together.
     */
    private void showListContainer(boolean show) {
        UIUtils.setVisible(mListContainer, show);
        UIUtils.setVisible(mShadowView, show);
    }

    /**
     * The navigation callbacks below pass each request on to the matching container operation of
     * the base class.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {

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
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int times) {

    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
