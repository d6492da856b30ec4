/*
 * Hosts a product list and a refine panel inside a drawer, loads product pages from
 * EcommerceService, and keeps browse results apart from search results. On creation it restores
 * theme, tab, module type and up to two product-list infos from saved state or from arguments.
 * Once the activity exists, it either shows the stored list or requests page one. Each request
 * encodes the current refine selections as JSON. Each response is merged into the stored list
 * info, and the server's refine settings are written to a file cache so later responses and a
 * reset can compare against them or restore them. Toolbar buttons toggle the drawer and drive a
 * search view whose submit and collapse switch between the search list and the browse list.
 */
package com.belvinor.ui;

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
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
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

public class EcommerceHostFragment extends Fragment{
    private final String LOGID = EcommerceHostFragment.class.getSimpleName();
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    private DrawerLayout mDrawerLayout;
    private EcommerceListFragment mEcommerceListFragment;
    private EcommerceRefineFragment mEcommerceRefineFragment;
    private MenuItem mSearchItem;
    /**
     * Decides which stored list info a response updates: the search info when true, the browse
     * info when false.
     */
    private boolean isSearching;
    /**
     * Query text sent with every request; requestToGetProductList blanks it whenever isSearching
     * is false.
     */
    private String mSearchText;
    /**
     * Read only by the price branch of createRefineJson, which puts it ahead of the min and max
     * prices when it is non-empty.
     */
    private String currencyType;

    /**
     * Keys both the service request and the refine cache file; requestToGetProductList sends
     * nothing while it is null.
     */
    private String mModuleType;

    /**
     * Browse results, including the user's current refine selections. These are what the drawer
     * edits and what refine JSON is built from, even while searching.
     */
    private EcommerceProductListInfo mEBayProductListInfo = null;
    /**
     * Search results; null whenever no search is active, and cleared again when the search view
     * collapses.
     */
    private EcommerceProductListInfo mEBaySearchProductListInfo = null;

    private EcommerceService mEcommerceRequests;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Built on every onCreate; it is never put into saved state.
        mEcommerceRequests = new RetrofitEcommerceService();

        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so pages loaded before a recreation are restored
        // instead of the initial arguments. At least one of the two bundles must be present.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        mThemeInfo = bundle.getParcelable("key_theme_info");
        mFeatureTab = bundle.getParcelable("key_tab");
        mModuleType = bundle.getString("key_ecommerce_module_type");

        // Both infos may be absent, and a missing key yields null, so a fresh fragment starts with
        // no lists.
        mEBayProductListInfo = (EcommerceProductListInfo) bundle.getSerializable("key_ecommerce_list_info");
        mEBaySearchProductListInfo = (EcommerceProductListInfo) bundle.getSerializable("key_ecommerce_search_list_info");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("key_theme_info", mThemeInfo);
        outState.putParcelable("key_tab", mFeatureTab);
        outState.putString("key_ecommerce_module_type",mModuleType);

        // The browse info is written even when null; the search info is written only when present,
        // so a restore without an active search reads back null.
        outState.putSerializable("key_ecommerce_list_info", mEBayProductListInfo);
        if (mEBaySearchProductListInfo != null)
            outState.putSerializable("key_ecommerce_search_list_info", mEBaySearchProductListInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ecommerce_host, container, false);
        setupViews(v);
        setHeaderButtons();
        return v;
    }

    private void setupViews(View v) {
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        // Swipe gestures cannot open or close the drawer; only toggleDrawer moves it, through the
        // refine toolbar button and applyRefine.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppClient.setRecreatedActivity(getActivity());

        MCLog.d(LOGID, "onActivityCreated()");
        // With a restored browse list the fragments are rebuilt without a network call; otherwise
        // page one is fetched behind the loading overlay.
        if(mEBayProductListInfo != null) {
            pushEcommerceFragment(mEBayProductListInfo);
        } else{
            processProductListRequest(1, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity-wide overlay so it does not outlive this view if a request is still
        // pending.
        showHostLoadingView(false);
    }

    private void pushEcommerceFragment(EcommerceProductListInfo productListInfo) {
        MCLog.d(LOGID, "pushEcommerceFragment()");
        // The first call creates both child fragments, seeded from the argument. Later calls
        // only push new data into the existing fragments.
        if(mEcommerceListFragment == null) {
            Bundle b = new Bundle();
            b.putParcelable("key_theme_info", mThemeInfo);
            b.putSerializable("key_ecommerce_list_info", productListInfo);
            b.putString("key_ecommerce_module_type", mModuleType);
            // mFeatureTab must be non-null here, because both its title and its index are read.
            b.putString("key_tab_name",mFeatureTab.getTitle());
            b.putInt("key_tab_index",mFeatureTab.getIndex());
            mEcommerceListFragment = new EcommerceListFragment();
            mEcommerceListFragment.setArguments(b);

            Bundle b_refine = new Bundle();
            b_refine.putParcelable("key_theme_info", mThemeInfo);
            // The refine fragment receives only the refine categories, not the product list.
            b_refine.putSerializable("key_ecommerce_refine_settings", productListInfo.getRefineSettings());
            mEcommerceRefineFragment = new EcommerceRefineFragment();
            mEcommerceRefineFragment.setArguments(b_refine);

            // The commits allow state loss because this method also runs from the network
            // callback, which may arrive after the host's state has been saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_content_frame, mEcommerceListFragment, EcommerceListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.right_content_frame, mEcommerceRefineFragment, "root_level_refine_menu")
                    .commitAllowingStateLoss();
        } else {
            mEcommerceListFragment.setProductListInfo(productListInfo);
            mEcommerceRefineFragment.setRefineSettings(productListInfo.getRefineSettings());
        }
    }

    /**
     * Entry point for new pages and refreshes. A swipe refresh skips the host overlay, and every
     * other call shows it until the response or failure hides it.
     */
    public void processProductListRequest(int pageNum, boolean isSwipeToRefresh) {
        if(!isSwipeToRefresh)
            showHostLoadingView(true);

        requestToGetProductList(pageNum);
    }

    private void requestToGetProductList(final int pageNum) {
        MCLog.d(LOGID, "performEcommerceInfoRequest()");

        try{
            if(mModuleType != null){
                String jsonStr = null;
                // Refine JSON always comes from the browse info. With no selections, refineArray
                // stays empty and jsonStr stays null, so the request carries no refine filter.
                if(mEBayProductListInfo != null){
                    ArrayList<EcommerceRefineCategory> refineSettings = mEBayProductListInfo.getRefineSettings();
                    JSONArray refineArray = new JSONArray();
                    createRefineJson(refineArray, refineSettings);
                    if(refineArray.length()>0){
                        JSONObject refineObj = new JSONObject();
                        refineObj.put("Refine", refineArray);
                        jsonStr = refineObj.toString();
                        MCLog.d("Refine jsonStr",jsonStr);
                    }

                }
                // Blanks the query so that a stale search term is not sent with a browse request.
                if(!isSearching)
                    mSearchText = "";

                mEcommerceRequests.getEcommerceRequest(mModuleType, mThemeInfo.getRID(), pageNum, jsonStr, mSearchText, mFeatureTab.getIndex(), new Callback<EcommerceProductListInfo>() {
                    @Override
                    public void onSuccess(EcommerceProductListInfo ecommerceResponse) {
                        EcommerceProductListInfo currentProductListInfo;
                        ArrayList<EcommerceProductItem> productList = ecommerceResponse.getProductList();
                        ArrayList<EcommerceRefineCategory> serverReturnedRefineCategoryList = ecommerceResponse.getRefineSettings();

                        // Compare with the cached refine settings when a product list is already loaded
                        if(mEBayProductListInfo != null) {
                            try {
                                // The cache file for this module type holds the refine list saved
                                // from the previous response, so this read sees the earlier server
                                // list.
                                FileInputStream fis = FileLoader.getFileInputStream(FileCache.ECOMMERCE_REFINE_SER(mModuleType));
                                if(!fis.equals(null)){
                                    ObjectInputStream ois = new ObjectInputStream(fis);
                                    try {
                                    ArrayList<EcommerceRefineCategory> cachedRefineCategoryList = (ArrayList<EcommerceRefineCategory>) ois.readObject();
                                    // Check if the two arraylist objects are the same
                                    // If they are not the same, no change is needed
                                    // If they are the same, reinstate the refined ecommerce info to the object
                                    if(DeepEquals.deepEquals(cachedRefineCategoryList, serverReturnedRefineCategoryList)){
                                        // Lists are equal.  Reinstate refine settings
                                        ecommerceResponse.setRefineSettings(mEBayProductListInfo.getRefineSettings());
                                    }
                                    } finally {
                                        ois.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        }

				/*
				 * serialize the server's refineSettings so they can be
				 * compared and restored later.
				 */
                        try {
                            // The write comes after the comparison above; reversing the order
                            // would make the comparison read back this same response.
                            FileOutputStream fos = FileLoader
                                    .getFileOutputStream(FileCache
                                            .ECOMMERCE_REFINE_SER(mModuleType));
                            try {
                            ObjectOutputStream oos = new ObjectOutputStream(
                                    fos);
                            oos.writeObject(serverReturnedRefineCategoryList);
                            oos.close();
                            } finally {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the current page is past the first one
                        // Merge the product list with the response
                        if(isSearching){
                            // The choice depends on isSearching when the response arrives, not
                            // when the request was sent.
                            currentProductListInfo = mEBaySearchProductListInfo;
                        }else{
                            currentProductListInfo = mEBayProductListInfo;
                        }
                        // Merging depends on pageNum. Past page one, when info is stored, the new
                        // products are appended to the shown list and only the refine settings
                        // are replaced. An empty page appends nothing.
                        if(pageNum > 1 && currentProductListInfo != null){
                            currentProductListInfo.setRefineSettings(ecommerceResponse.getRefineSettings());
                            currentProductListInfo.setCurrentPage(ecommerceResponse.getCurrentPage());
                            if(productList.size()>0){
                                currentProductListInfo.appendProductList(productList);
                            }
                        }else{
                            // On page one, or when no info is stored yet, the response
                            // replaces the stored info entirely.
                            currentProductListInfo = ecommerceResponse;
                        }

                        // Storing the merged info back lets the next page append to it and lets
                        // onSaveInstanceState persist it.
                        if(isSearching){
                            mEBaySearchProductListInfo = currentProductListInfo;
                        }else{
                            mEBayProductListInfo = currentProductListInfo;
                        }

                        if(currentProductListInfo != null)
                            pushEcommerceFragment(currentProductListInfo);

                        showHostLoadingView(false);

                    }

                    @Override
                    public void onFailure(PuttiException error) {
                        // A failure only hides the overlay; the stored lists and child fragments
                        // are left as they were.
                        showHostLoadingView(false);
                    }
                });
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Appends one {"key", "values"} object to refineArray for each keyed category that has at
     * least one value to send, and recurses into "extension" categories so their sub-items land
     * flat in the same array. For example, a "multiple" category with key k and value ids a and b
     * adds {"key":k,"values":["a","b"]}.
     */
    public void createRefineJson(JSONArray refineArray,ArrayList<EcommerceRefineCategory> refineSettings){

        try{
            for(int categoryIndex = 0; categoryIndex < refineSettings.size(); categoryIndex++){
                JSONObject subRefineObj = new JSONObject();
                JSONArray valueArray = new JSONArray();

                EcommerceRefineCategory refineCategory = refineSettings.get(categoryIndex);
                String refineType = refineCategory.getType();

                // An "extension" category never fills its own valueArray, so only its sub-items
                // produce entries.
                if(!refineType.equals("extension")){
                    ArrayList<ECommerceRefineValue> refineValues = refineCategory.getRefineValues();
                    int refineValuesListSize = refineValues.size();

                    // A category with no values adds nothing.
                    if(refineValuesListSize > 0){

                        // Selection types send the id of each value, in list order.
                        if(refineType.equals("category") || refineType.equals("single") || refineType.equals("multiple")){

                            for(int valueIndex = 0; valueIndex < refineValuesListSize; valueIndex++){
                                ECommerceRefineValue refineValue = refineValues.get(valueIndex);
                                valueArray.put(refineValue.getId());
                            }
                        }else if(refineType.equals("price")){

                            String maxPrice = null;
                            String minPrice = null;
                            for(int valueIndex = 0; valueIndex < refineValuesListSize; valueIndex++){
                                ECommerceRefineValue refineValue = refineValues.get(valueIndex);
                                String price = refineValue.getValue();

                                // Any value whose id is not MinPrice (ignoring case) is taken as
                                // the maximum, and a later value overwrites an earlier one.
                                if(refineValue.getId().equalsIgnoreCase("MinPrice")){
                                    minPrice = price;
                                }else{
                                    maxPrice = price;
                                }
                            }

                            boolean minPriceEmpty = ALCUtils.isEmpty(minPrice);
                            boolean maxPriceEmpty = ALCUtils.isEmpty(maxPrice);

                            // When both prices are empty, nothing is sent. For example, min "10"
                            // and an empty max give [currency, "10", "0.0"], or ["10", "0.0"]
                            // without a currency.
                            if(!minPriceEmpty || !maxPriceEmpty){

                                if(ALCUtils.isNotEmpty(currencyType)){
                                    valueArray.put(currencyType);
                                }
                                // Only the one empty side is replaced with "0.0", since the case
                                // where both are empty was excluded above.
                                if(minPriceEmpty){
                                    minPrice = "0.0";
                                }else if(maxPriceEmpty){
                                    maxPrice = "0.0";
                                }

                                valueArray.put(minPrice);
                                valueArray.put(maxPrice);
                            }
                        }else if(refineType.equals("boolean")){

                            for(int valueIndex = 0; valueIndex < refineValuesListSize; valueIndex++){
                                ECommerceRefineValue refineValue = refineValues.get(valueIndex);
                                String toggleStatus = refineValue.getValue();

                                // Only toggles whose value is "true" are sent, so a boolean
                                // category with every toggle off adds no entry.
                                if(toggleStatus.equalsIgnoreCase("true")){
                                    valueArray.put(toggleStatus);
                                }
                            }
                        }
                    }
                }else{

                    ArrayList<EcommerceRefineCategory> refineCategories = refineCategory.getSubItems();

                    createRefineJson(refineArray, refineCategories);
                }

                if(valueArray.length() > 0){

                    String refineKey = refineCategory.getKey();
                    // A category with values but an empty key is dropped.
                    if(ALCUtils.isNotEmpty(refineKey)){
                        subRefineObj.put("key", refineKey);
                        subRefineObj.put("values",valueArray);
                        refineArray.put(subRefineObj);
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Replaces the browse info's refine settings with the last server list from the cache file,
     * then reloads page one and toggles the drawer through applyRefine. This needs a stored browse
     * info and a cache file written by an earlier response.
     */
    public void resetRefineSettings(){
        try {
            FileInputStream fis = FileLoader.getFileInputStream(FileCache.ECOMMERCE_REFINE_SER(mModuleType));
            if(!fis.equals(null)){
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    ArrayList<EcommerceRefineCategory> cachedRefineCategoryList = (ArrayList<EcommerceRefineCategory>) ois.readObject();
                    // put back the Original Refine into mEBayProductListInfo
                    mEBayProductListInfo.setRefineSettings(cachedRefineCategoryList);
                    applyRefine();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    ois.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from page one with the current selections. Because the drawer is open when refine is
     * applied, the toggle closes it.
     */
    public void applyRefine(){
        //Send the new request to the server and pass the new item.
        processProductListRequest(1,false);
        toggleDrawer();
    }

    private void setHeaderButtons() {
        // The refine button only opens and closes the drawer; requests are made by applyRefine or
        // resetRefineSettings.
        getMainFragment().getToolbar().setToolbarRightButton1(R.drawable.btn_right_slider_new, getString(R.string.toolbar_btn_refine), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleDrawer();
                return true;
            }
        });
       // The button gets no click listener of its own; its behavior comes from formatSearchItem
       // and the expand listener below.
       mSearchItem = getMainFragment().getToolbar().setToolbarRightButton3(R.drawable.btn_search_new,"Search",null);

         getMainFragment().getToolbar().formatSearchItem(mSearchItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                    UIUtils.closeSoftKeyboard(getActivity(),
                            getActivity().getCurrentFocus());
                    if(ALCUtils.checkConnection(getActivity())){
                        // An empty submitted query, or no network, shows a toast and sends
                        // nothing.
                        if (s.length()>0) {
                            makeRequest(s);
                        } else{
                            UIUtils.showMessageToast(getActivity(),
                                    getString(R.string.alert_search_message));
                        }
                    }else{
                        UIUtils.showMessageToast(getActivity(),
                                getString(R.string.no_network));
                    }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // When the box is emptied after a search, a request is made with an empty query
                // while still in search mode.
                if (!TextUtils.isEmpty(mSearchText) && TextUtils.isEmpty(s)) {
                    makeRequest(s);
                }
                // Returning false leaves the default text handling to the SearchView.
                return false;
            }
        });
        ALCToolbar.tintHeaderSearchView(mSearchItem);
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing ends the search: the search results are discarded and the browse list
                // is shown again without a new request.
                UIUtils.closeSoftKeyboard(getActivity(),
                        getActivity().getCurrentFocus());
                isSearching = false;
                mEBaySearchProductListInfo = null;
                if(mEBayProductListInfo != null){
                    // A non-null browse info is taken to mean pushEcommerceFragment has already
                    // created the list fragment.
                    mEcommerceListFragment.setProductListInfo(mEBayProductListInfo);
                }
                return true;
            }
        });
    }

    /**
     * The search state is set before the request, so the callback stores the response in the
     * search info and sends this query.
     */
    private void makeRequest(String s) {
        isSearching = true;
        mSearchText = s;
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        searchView.clearFocus();

        // The event label combines tab title and query; for example, tab "Shop" and query "shoes"
        // give "Shop > Searched <shoes>".
        GAUtils.trackEvent(String.format("%s > Searched <%s>", mFeatureTab.getTitle(), s), "Search");
        processProductListRequest(1, false);
    }


    /**
     * The refine drawer sits on the end side, the same gravity used for both the check and the
     * move.
     */
    private void toggleDrawer() {
        if(mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    public void showHostLoadingView(boolean isShow) {
        // No overlay change is made once the fragment is detached. The activity must be a
        // BaseActivity.
        if(getActivity() != null)
            ((BaseActivity)getActivity()).showLoadingView(isShow);
    }


    public MainFragment getMainFragment(){
        // The toolbar buttons rely on the parent fragment being a MainFragment; any other parent
        // fails this cast.
        return ((MainFragment)getParentFragment());
    }
}
