/*
 * Shows a tab's e-commerce product list, with a refine (filter) panel in a right-hand drawer.
 * Saved state, arguments or a local cache seed the product list info. Each fetch sends the user's
 * refine choices, built by createRefineJson, along with any search text. A successful response is
 * merged into either the main list info or the search list info, chosen by isSearching, and then
 * pushed into the two child fragments. A serialized copy of the server's last refine list, kept
 * per module, decides whether the user's refine choices survive a refresh and lets
 * resetRefineSettings restore defaults.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.EcommerceService;
import com.belvinor.API.network.ecommerce.RetrofitEcommerceService;
import com.belvinor.API.network.ecommerce.response.ECommerceRefineValue;
import com.belvinor.API.network.ecommerce.response.EcommerceProductItem;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.API.network.ecommerce.response.EcommerceRefineCategory;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ecommerce_info.EcommerceInfoCache;
import com.belvinor.cache.ecommerce_info.OrmliteEcommerceInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DeepEquals;
import com.belvinor.util.UIUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import belrinix.utils.MCLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEcommerceHostFragment extends FeatureFragment implements FragmentNavigationListener {

    // <-- CONSTANTS ------------------------------------------------------------------------------
    private static final String TAG = NewEcommerceHostFragment.class.getSimpleName();
    /**
     * Tags used both when the child fragments are added and when applyTheme looks them up in the
     * child fragment manager.
     */
    private static final String TAG_ECOMMERCE_LIST_FRAGMENT = NewEcommerceListFragment.class.getSimpleName();
    private static final String TAG_ECOMMERCE_REFINE_FRAGMENT = NewEcommerceRefineFragment.class.getSimpleName();

    /**
     * Argument key for the tab's module. onCreate reads it, the service request sends it, and it
     * names the per-module refine cache file.
     */
    private static final String ARGUMENT_MODULE_TYPE = "moduleType";

    // <-- PRIVATE FIELDS -------------------------------------------------------------------------
    private EcommerceService mEcommerceService;
    /**
     * Keyed by mRID and tab index. It is read once in initCacheIfAvailable and written on every
     * successful response.
     */
    private EcommerceInfoCache mEcommerceInfoCache;
    /**
     * Main (non-search) list info, kept across rotation. Its refine settings are what each request
     * sends as refine JSON, even while searching.
     */
    private EcommerceProductListInfo mEBayProductListInfo = null;
    /**
     * Search results. They stay null until a search response arrives, are nulled again when the
     * search view collapses, and are saved only when non-null.
     */
    private EcommerceProductListInfo mEBaySearchProductListInfo = null;

    private NewALCToolbar mToolbar;
    private View mLoadingView;

    /**
     * Both children are created together on the first pushEcommerceFragment call and stay null
     * until data first arrives from state, cache or the network.
     */
    private NewEcommerceListFragment mEcommerceListFragment;
    private NewEcommerceRefineFragment mEcommerceRefineFragment;

    /**
     * When non-empty, createRefineJson puts this ahead of the min and max prices in a price entry.
     */
    private String currencyType;
    private String mModuleType;
    /**
     * Last submitted query. Requests send "" in its place once isSearching is false, and
     * onQueryTextChange compares new text against it.
     */
    private String mSearchText;
    /**
     * Routes each response into mEBaySearchProductListInfo when true and into mEBayProductListInfo
     * when false.
     */
    private boolean isSearching;
    /**
     * Search item made in setHeaderButtons. makeRequest gets its SearchView to clear focus.
     */
    private MenuItem mSearchItem;

    private DrawerLayout mDrawerLayout;


    // <-- FACTORY METHODS ------------------------------------------------------------------------
    public static NewEcommerceHostFragment newInstance(final String rid, final ThemeInfo themeInfo, final Tab tab, final boolean isTabletSize)
    {
        final NewEcommerceHostFragment fragment = new NewEcommerceHostFragment();

        final Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        // The tab's module is copied into its own key so onCreate can read the module type
        // directly; tab must be non-null here.
        args.putString(ARGUMENT_MODULE_TYPE, tab.getModule());

        fragment.setArguments(args);

        return fragment;
    }


    // <-- LIFE CYCLE -----------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEcommerceService = new RetrofitEcommerceService();
        mEcommerceInfoCache = new OrmliteEcommerceInfoCache(getContext());

        // The module type always comes from the arguments, because onSaveInstanceState does not
        // write it.
        mModuleType = getArguments().getString(ARGUMENT_MODULE_TYPE);

        //on rotation
        final Bundle argument = (savedInstanceState == null) ? getArguments() : savedInstanceState;

        // newInstance writes neither list-info key, so on first creation both reads give null and
        // onActivityCreated goes to the cache and the network. After rotation the saved state
        // supplies them.
        mEBayProductListInfo = (EcommerceProductListInfo) argument.getSerializable("key_ecommerce_list_info");
        mEBaySearchProductListInfo = (EcommerceProductListInfo) argument.getSerializable("key_ecommerce_search_list_info");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putSerializable("key_ecommerce_list_info", mEBayProductListInfo);

        // A missing key reads back as null in onCreate, which matches the no-search state.
        if(mEBaySearchProductListInfo != null)
        {
            outState.putSerializable("key_ecommerce_search_list_info", mEBaySearchProductListInfo);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // The children are found by tag, so the theme reaches any that exist; either may be absent
        // before the first data push.
        mToolbar.setThemeInfo(themeInfo);
        getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));

        final Fragment listFragment = getChildFragmentManager().findFragmentByTag(TAG_ECOMMERCE_LIST_FRAGMENT);
        if (listFragment != null) {
            ((NewEcommerceListFragment) listFragment).setTheme(themeInfo);
        }

        final Fragment refineFragment = getChildFragmentManager().findFragmentByTag(TAG_ECOMMERCE_REFINE_FRAGMENT);
        if (refineFragment != null) {
            ((NewEcommerceRefineFragment) refineFragment).setTheme(themeInfo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate layout
        final View view = inflater.inflate(R.layout.fragment_new_ecommerce_host, container, false);
        // setupViews must run first, because setHeaderButtons uses mToolbar.
        setupViews(view);
        // Setup the title bar
        setHeaderButtons();

        return view;
    }

    private void setupViews(final View v) {
        mToolbar = (NewALCToolbar)v.findViewById(R.id.toolbar_base);
        mLoadingView = v.findViewById(R.id.loading_indicator);
        // The right drawer holds the refine fragment. Locking stops swipe gestures, but
        // toggleRightDrawer can still open it in code.
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        // Lock drawers closed
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(TAG, "onActivityCreated()");

        // Restored info is shown as is and no request is made. Otherwise any cached copy is shown
        // at once while page 1 loads behind the loading indicator.
        if(mEBayProductListInfo != null)
        {
            pushEcommerceFragment(mEBayProductListInfo);
        }
        else
        {
            initCacheIfAvailable();
            processProductListRequest(1, false);
        }

        // Apply ThemeInfo
        mToolbar.setThemeInfo(getThemeInfo());
        getView().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
    }

    private void initCacheIfAvailable() {
        // A cache hit also becomes mEBayProductListInfo, so the request that follows sends its
        // refine settings and merges against it.
        mEBayProductListInfo = mEcommerceInfoCache.get(mRID, getTab().getIndex());
        if (mEBayProductListInfo != null) {
            pushEcommerceFragment(mEBayProductListInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        showHostLoadingView(false);
    }

    private void pushEcommerceFragment(EcommerceProductListInfo ecommerceData) {
        MCLog.d(TAG, "pushEcommerceFragment()");

        // On the first call both child fragments are built from the argument. Later calls only
        // push the argument into the existing children.
        if (mEcommerceListFragment == null) {
            // The first data builds both children. They are placed into the main and right frames
            // by two separate commits.
            mEcommerceListFragment = NewEcommerceListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), ecommerceData);
            mEcommerceRefineFragment = NewEcommerceRefineFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), ecommerceData, null);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_content_frame, mEcommerceListFragment, TAG_ECOMMERCE_LIST_FRAGMENT)
                    .commit();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.right_content_frame, mEcommerceRefineFragment, TAG_ECOMMERCE_REFINE_FRAGMENT)
                    .commit();
        } else {
            // Later pushes reuse the children: the list gets the whole info and the refine panel
            // gets only its refine settings.
            mEcommerceListFragment.setProductListInfo(ecommerceData);
            mEcommerceRefineFragment.setRefineSettings(ecommerceData.getRefineSettings());
        }
    }

    /**
     * A swipe refresh skips the host indicator. Both request callbacks end it through
     * setSwipeToRefreshComplete instead.
     */
    public void processProductListRequest(int page, boolean isSwipeToRefresh) {

        if(isSwipeToRefresh == false)
        {
            showHostLoadingView(true);
        }

        requestToGetProductList(page);
    }


    @Override
    public void onResume()
    {
        super.onResume();

    }


    private void requestToGetProductList(final int page)
    {
        MCLog.d(TAG, "performEcommerceInfoRequest()");

        try
        {
            // With no module type nothing is sent, so neither callback runs.
            if (mModuleType != null)
            {
                String jsonStr = null;
                // jsonStr stays null when there is no main info or no refine entry has values. For
                // example, one "single" category with key "cond" and a chosen id "new" gives
                // {"Refine":[{"key":"cond","values":["new"]}]}.
                if (mEBayProductListInfo != null)
                {

                    //Create a jsonStr from this and pass it
                    ArrayList<EcommerceRefineCategory> refineSettings = mEBayProductListInfo.getRefineSettings();

                    JSONArray refineArray = new JSONArray();
                    createRefineJson(refineArray, refineSettings);

                    if (refineArray.length() > 0)
                    {
                        final JSONObject refineObj = new JSONObject();
                        refineObj.put("Refine", refineArray);

                        jsonStr = refineObj.toString();

                        MCLog.d("Refine jsonStr", jsonStr);
                    }
                }


				// If we're no longer searching, clear out the request query text
				if (!isSearching) {
					// A non-search request sends an empty query, even if an earlier search left
					// text in mSearchText.
					mSearchText = "";
				}

                // Sends module, rid, page, refine JSON (possibly null), query and tab index. The
                // response arrives through the callback below.
                mEcommerceService.getEcommerceRequest(mModuleType, mRID, page, jsonStr, mSearchText, getTab().getIndex(), new Callback<EcommerceProductListInfo>() {
                    @Override
                    public void onSuccess(EcommerceProductListInfo ecommerceResponse) {
                        // A response that arrives after the fragment is detached is dropped,
                        // though swipe completion below still runs.
                        if(NewEcommerceHostFragment.this.isAdded()) {

                            // The response is cached before any of the merging below.
                            mEcommerceInfoCache.save(ecommerceResponse, mRID, getTab().getIndex());

                            ArrayList<EcommerceProductItem> productList = ecommerceResponse.getProductList();
                            ArrayList<EcommerceRefineCategory> serverReturnedRefineCategoryList = ecommerceResponse.getRefineSettings();


                            // The refine file holds the server's refine list from the previous
                            // response. If the new server list deep-equals it, the response takes
                            // the user's current selections from mEBayProductListInfo, so their
                            // choices survive. If the lists differ, the server's settings are
                            // kept.
                            if(mEBayProductListInfo != null)
                            {
                                try {

                                    // The file name comes from the module type, so each module
                                    // keeps its own refine copy. Read failures are only logged and
                                    // leave the response unchanged.
                                    final FileInputStream fis = FileLoader.getFileInputStream(FileCache.ECOMMERCE_REFINE_SER(mModuleType));

                                    if (!fis.equals(null))
                                    {
                                        try {
                                            final ObjectInputStream ois = new ObjectInputStream(fis);
                                            ArrayList<EcommerceRefineCategory> cachedRefineCategoryList = (ArrayList<EcommerceRefineCategory>) ois.readObject();

                                            if(DeepEquals.deepEquals(cachedRefineCategoryList, serverReturnedRefineCategoryList) == true)
                                            {
                                                ecommerceResponse.setRefineSettings(mEBayProductListInfo.getRefineSettings());
                                            }

                                            ois.close();
                                        } finally {
                                            fis.close();
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Update cached refine list
                            try
                            {
                                // The server's list, captured before any replacement above, is
                                // always written here. It becomes the baseline for the next
                                // comparison and the defaults read by resetRefineSettings.
                                FileOutputStream fos = FileLoader.getFileOutputStream(FileCache.ECOMMERCE_REFINE_SER(mModuleType));
                                try {
                                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                                    oos.writeObject(serverReturnedRefineCategoryList);
                                    oos.close();
                                } finally {
                                    fos.close();
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                            // The target list depends on isSearching at response time, not on when
                            // the request was sent.
                            EcommerceProductListInfo currentProductListInfo = null;
                            if(isSearching) {
                                currentProductListInfo = mEBaySearchProductListInfo;
                            } else {
                                currentProductListInfo = mEBayProductListInfo;
                            }

                            // Condition to check swipe to refresh
                            if (mEcommerceListFragment != null && mEcommerceListFragment.getCurrentPage()>1)
                            {
                                currentProductListInfo.setRefineSettings(ecommerceResponse.getRefineSettings());
                                currentProductListInfo.setCurrentPage(ecommerceResponse.getCurrentPage());

                                if (productList.size() > 0)
                                {
                                    currentProductListInfo.appendProductList(productList);
                                }
                            }
                            else
                            {
                                currentProductListInfo = ecommerceResponse;
                            }

                            // The merged or replaced info is written back to the field for the
                            // current mode before it is pushed.
                            if (isSearching)
                            {
                                mEBaySearchProductListInfo = currentProductListInfo;
                            }
                            else
                            {
                                mEBayProductListInfo = currentProductListInfo;
                            }

                            if (currentProductListInfo != null)
                            {
                                pushEcommerceFragment(currentProductListInfo);
                            }

                            // Hide loading indicator
                            showHostLoadingView(false);
                        }

                        // Mark swipe to refresh complete
                        if(mEcommerceListFragment != null)
                            mEcommerceListFragment.setSwipeToRefreshComplete();

                    }

                    // A failure keeps the current data and only clears the loading state.
                    @Override
                    public void onFailure(PuttiException error) {
                        // TODO: User feedback when API request fails?
                        // Hide loading indicator
                        showHostLoadingView(false);

                        // Mark swipe to refresh complete
                        if(mEcommerceListFragment != null)
                            mEcommerceListFragment.setSwipeToRefreshComplete();
                    }

                });
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds one {"key", "values"} object to refineArray for each refine category that has usable
     * values, recursing into "extension" categories. The try surrounds the whole loop, so a
     * JSONException stops all remaining categories.
     */
    public void createRefineJson(JSONArray refineArray, ArrayList<EcommerceRefineCategory> refineSettings)
    {
        try
        {
            for(int i=0; i < refineSettings.size(); i++)
            {
                //Used to add multiple values for a particular key.
                final JSONObject subRefineObj = new JSONObject();
                final JSONArray valueArray = new JSONArray();

                EcommerceRefineCategory eCommerceRefineCategory = refineSettings.get(i);
                String refineType = eCommerceRefineCategory.getType();

                // An extension's sub-items are added straight into the same refineArray. Its own
                // valueArray stays empty, so the extension itself adds no entry.
                if(refineType.equals("extension"))
                {
                    ArrayList<EcommerceRefineCategory> mECommerceRefineSubItems = eCommerceRefineCategory.getSubItems();
                    createRefineJson(refineArray, mECommerceRefineSubItems);
                }
                else
                {
                    ArrayList<ECommerceRefineValue> refineValues = eCommerceRefineCategory.getRefineValues();
                    int refineValuesListSize = refineValues.size();

                    if(refineValuesListSize > 0)
                    {
                        ECommerceRefineValue eCommerceRefineValue;

                        // These types send the ids of their chosen values, in list order.
                        if(refineType.equals("category") || refineType.equals("single") || refineType.equals("multiple"))
                        {
                            for(int j = 0; j < refineValuesListSize; j++)
                            {
                                eCommerceRefineValue = refineValues.get(j);
                                String refineId = eCommerceRefineValue.getId();
                                valueArray.put(refineId);
                            }
                        }
                        else if(refineType.equals("price"))
                        {
                            String minPrice = null;
                            String maxPrice = null;

                            for(int j = 0; j < refineValuesListSize; j++)
                            {
                                eCommerceRefineValue = refineValues.get(j);

                                // A value whose id matches "MinPrice" (ignoring case) sets the
                                // minimum, and any other id sets the maximum. Later values
                                // overwrite earlier ones.
                                String priceValue = eCommerceRefineValue.getValue();
                                String priceType = eCommerceRefineValue.getId();

                                if(priceType.equalsIgnoreCase("MinPrice"))
                                    minPrice = priceValue;
                                else
                                    maxPrice = priceValue;
                            }

                            // NOT ALLOW to add price key to JSONArray
                            // if both minimum and maximum price values are empty
                            if(ALCUtils.isEmpty(minPrice) && ALCUtils.isEmpty(maxPrice))
                            {
                                // Skips the price entry entirely when neither bound is set.
                                continue;
                            }

                            if(ALCUtils.isNotEmpty(currencyType))
                            {
                                valueArray.put(currencyType);
                            }

                            // Only one bound can be empty here. For example, min "" and max "50"
                            // give ["0.0","50"], and min "10" and max "" give ["10","0.0"]; the
                            // currency comes first when set.
                            if(ALCUtils.isEmpty(minPrice))
                            {
                                minPrice = "0.0";
                            }
                            else if(ALCUtils.isEmpty(maxPrice))
                            {
                                maxPrice = "0.0";
                            }

                            valueArray.put(minPrice);
                            valueArray.put(maxPrice);
                        }
                        else if(refineType.equals("boolean"))
                        {
                            for(int j=0; j < refineValuesListSize; j++)
                            {
                                eCommerceRefineValue = refineValues.get(j);
                                String toggleStatus = eCommerceRefineValue.getValue();

                                // Only values equal to "true" (ignoring case) are sent, as the
                                // original string; a boolean with none adds no entry.
                                if(toggleStatus.equalsIgnoreCase("true"))
                                    valueArray.put(toggleStatus);
                            }
                        }
                    }
                }

                // An entry is added only when it has at least one value and a non-empty key.
                if( valueArray.length() > 0)
                {
                    String key = eCommerceRefineCategory.getKey();

                    if(ALCUtils.isNotEmpty(key))
                    {
                        subRefineObj.put("key", key);
                        subRefineObj.put("values", valueArray);
                        refineArray.put(subRefineObj);
                    }
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Restores the server's default refine list from the per-module file into the main list info,
     * then reloads page 1 and toggles the refine drawer. mEBayProductListInfo must be non-null. If
     * the read fails, nothing changes and no request is made.
     */
    public void resetRefineSettings()
    {
        //Load saved refine item from file and apply Refine
        try
        {
            final FileInputStream fis = FileLoader.getFileInputStream(FileCache.ECOMMERCE_REFINE_SER(mModuleType));

            if(!fis.equals(null))
            {
                try {
                    final ObjectInputStream ois = new ObjectInputStream(fis);

                    try {
                        ArrayList<EcommerceRefineCategory> cachedRefineCategoryList = (ArrayList<EcommerceRefineCategory>) ois.readObject();
                        mEBayProductListInfo.setRefineSettings(cachedRefineCategoryList);

                        // Refresh list
                        applyRefine();

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    ois.close();
                } finally {
                    fis.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 with the current refine settings and the host indicator. It then toggles the
     * refine drawer, which closes it when it is open.
     */
    public void applyRefine() {
        processProductListRequest(1, false);
        toggleRightDrawer();
    }

    private void setHeaderButtons() {
        // Set the title
        mToolbar.setHeaderTitle(getTab().getTitle());

        // In freestyle layouts the navigation button passes the click to a parent
        // ContainerFragment, if there is one; otherwise it toggles the navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View e)
                {
                    final Fragment parent = getParentFragment();
                    if(parent instanceof ContainerFragment) {
                        ((ContainerFragment)parent).navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View e)
                {
                    toggleNavigationDrawer();
                }
            });
        }

        // The refine button opens or closes the right-hand refine drawer.
        mToolbar.setToolbarRightButton1(R.drawable.btn_right_slider_new, getString(R.string.toolbar_btn_refine), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                toggleRightDrawer();

                return true;
            }

        });

        mSearchItem = mToolbar.setToolbarRightButton3(R.drawable.btn_search_new, "Search", null);

        mToolbar.formatSearchItem(mSearchItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());

                // Searching needs a connection and a non-empty query. Either failure only shows a
                // toast.
                if(ALCUtils.checkConnection(getActivity()))
                {
                    if(query.length()>0)
                    {
                        makeRequest(query);
                    }
                    else
                    {
                        UIUtils.showMessageToast(getActivity(), getString(R.string.alert_search_message));
                    }
                }
                else
                {
                    UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // If the text was set to something, but it's now empty, trigger a callback and
                // reset search results
                if(!TextUtils.isEmpty(mSearchText) && TextUtils.isEmpty(query)) {
                    makeRequest(query);
                }

                // Returning false leaves the SearchView's default text handling in place. Clearing
                // the box after a search sends an empty query while isSearching stays true.
                return false;
            }
        });

        NewALCToolbar.tintHeaderSearchView(mSearchItem, getThemeInfo());

        // SearchView lifecycle callbacks
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            // Called when SearchView is expanding
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            // Called when SearchView is collapsing
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Leaves search mode and shows the main list again. mEcommerceListFragment exists
                // here whenever main info does, because both are set on the first push.
                // mSearchText is not cleared, but the next request sends "" since isSearching is
                // now false.
                UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());

                // Null out existing search member data
                isSearching = false;
                mEBaySearchProductListInfo = null;
                if (mEBayProductListInfo != null) { mEcommerceListFragment.setProductListInfo(mEBayProductListInfo); }

                return true;
            }
        });

    }

    //Makes a request if search string exists
    private void makeRequest(String searchStr)
    {
        // Set before the request so the response is routed into the search list info. Each search
        // starts again at page 1.
        isSearching = true;

        // Mark the query that user performed
        mSearchText = searchStr;

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        searchView.clearFocus();

        // Tracks the search with its tab title, for example "Shoes > Searched <boots>".
        GAUtils.trackEvent(String.format("%s > Searched <%s>", getTab().getTitle(), searchStr), "Search");

        processProductListRequest(1, false);
    }


    // <-- NAV DRAWER -----------------------------------------------------------------------------
    @Override
    public void addFragmentOnTop(Fragment newFragment) {
        // The navigation listener methods below pass through to the FeatureFragment container
        // helpers.
        addFragmentToTopContainer(newFragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment newFragment) {
        replaceFragmentOnTopContainer(newFragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        // Silently ignored.
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    /**
     * Uses the END gravity, which is the refine panel added in right_content_frame.
     */
    private void toggleRightDrawer() {
        if(mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }


    // <-- MUTATOR --------------------------------------------------------------------------------
    public void showHostLoadingView(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        mLoadingView.setVisibility( (visible)? View.VISIBLE : View.GONE );
    }


    @Override
    public void replaceFragmentAtBottom(Fragment main_fragment) {
        replaceBottomFragment(main_fragment);
    }

    public void closeDrawers(){
        // Closes every open drawer, including the refine panel.
        mDrawerLayout.closeDrawers();
    }
    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }
}
