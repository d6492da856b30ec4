package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.favourites.FavoritesCache;
import com.belvinor.cache.favourites.OrmliteFavoritesCache;
import com.belvinor.cache.menu.MenuDetailCache;
import com.belvinor.cache.menu.OrmliteMenuDetailCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.ShareData;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * Implements ShareUtils.ShareListener so the share sheet can hand back a fragment (see
 * twitterShare) that this page pushes onto the top container.
 */
public class NewMenuDetailFragment extends NewBaseWebViewFragment implements ShareUtils.ShareListener {

    /**
     * The simple class name serves both as the log tag and as the prefix of the two argument keys
     * below, so they cannot collide with the plain keys such as "rid".
     */
    private static final String LOGID = NewMenuDetailFragment.class.getSimpleName();
    private static final String ARGUMENT_SUBMENU = LOGID + "_submenu";
    private static final String ARGUMENT_FROM_SCANNER = LOGID + "_from_scanner";

    /**
     * Full file URLs used as the img src of the tablet favorite link; the render picks one from
     * mIsItemInFavorite, so toggling a favorite needs a re-render to swap the icon.
     */
    private final String ICON_FAVORITE_ACTIVE_PATH = "file:///android_res/drawable/ic_favorite_tablet.png";
    private final String ICON_FAVORITE_NOT_ACTIVE_PATH = "file:///android_res/drawable/icon_fav_tin.png";

    private final String ICON_SHARE = "ic_share_tablet.png";
    private final String ICON_ADD_TO_CART = "btn_cart_add_new.png";
    private final String ICON_PHONE_NAME = "ic_phone.png";
    private final String ICON_MAP_PIN_NAME = "ic_map_pin.png";

    private MenuService mMenuService;
    private MenuOrderCache mMenuOrderCache;
    private SubMenu mSelectedSubMenu;
    private Tab mFeatureTab;
    private MenuDetailCache mMenuDetailCache;
    private FavoritesCache mFavoritesCache;
    /**
     * Only set by setupFooterButtonBar, which runs only on phones, so every use of this button is
     * guarded by !isTabletSize().
     */
    private MCIconButton mFavoriteFooterBtn = null;
    private boolean fromScan;
    /**
     * Inflated and added to the view container once; later renders reuse the same bar and only
     * restyle and rewire its buttons.
     */
    private View mFooterBar = null;
    /**
     * Local path of the full-size image, filled from the preview cache or from a finished
     * download; empty means no local image, and getMailAttachmentFilePath falls back to it.
     */
    private String mOriginalImgPath = "";
    /**
     * True when the current item is in the stored favorites list; set in initialize and flipped
     * only by addToFavorites and removeFromFavorites.
     */
    private boolean mIsItemInFavorite = false;
    /**
     * Detail read from MenuDetailCache at first creation; applyTheme renders it again, so it stays
     * null when nothing was cached or the fragment was restored from saved state.
     */
    private SubMenu cachedMenu;


    /**
     * The submenu and scanner flag go under the class-prefixed keys; initialize later reads
     * ARGUMENT_SUBMENU and "featureTab" from this same bundle, and hasToolbar reads
     * ARGUMENT_FROM_SCANNER.
     */
    public static NewMenuDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, SubMenu subMenu, boolean fromScanner) {
        NewMenuDetailFragment fragment = new NewMenuDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putParcelable(NewMenuDetailFragment.ARGUMENT_SUBMENU, subMenu);
        arguments.putBoolean(NewMenuDetailFragment.ARGUMENT_FROM_SCANNER, fromScanner);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Re-reads the cart count each time a "shopping_cart_badge" local broadcast arrives; it is
     * tied to the fragment's lifetime, not its view's, through onCreate and onDestroy.
     */
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance; the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver,
                new IntentFilter("shopping_cart_badge"));
        initialize();
    }

    /**
     * Builds the service and the three caches, then reads the selected item and feature tab from
     * the arguments; this must run before onActivityCreated, which uses every one of them.
     */
    private void initialize() {
        mMenuService = new RetrofitMenuService();
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
        mMenuDetailCache = new OrmliteMenuDetailCache(getContext());
        mFavoritesCache = new OrmliteFavoritesCache(getContext());

        mSelectedSubMenu = getArguments().getParcelable(ARGUMENT_SUBMENU);
        mFeatureTab = getArguments().getParcelable("featureTab");
        // The favorite check uses List.contains, so it depends on SubMenu's equals; a null list
        // from the cache leaves the flag false.
        List<SubMenu> favorites = mFavoritesCache.get(mRID);
        if (favorites != null) {
            mIsItemInFavorite = favorites.contains(mSelectedSubMenu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current item, which after a successful request is the fetched one, so a
        // restore can render it again without a network call.
        outState.putParcelable("key_sub_menu", mSelectedSubMenu);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        // Phones always get a toolbar; tablets get one only when the page was opened from the
        // scanner.
        return !isTabletSize() || getArguments().getBoolean(ARGUMENT_FROM_SCANNER, false);
    }

    private boolean isDirectory() {
        // Type names are compared case-insensitively, so "directory" and "Directory" both match.
        return mSelectedSubMenu.getSubMenuType().equalsIgnoreCase("Directory");
    }

    private boolean isMenu() {
        return mSelectedSubMenu.getSubMenuType().equalsIgnoreCase("Menu");
    }

    /**
     * True when the page was opened from the Favorite tab; the footer and the favorite toggle then
     * treat the item as already favorited.
     */
    private boolean isFavorite() {
        return mFeatureTab.getType().equalsIgnoreCase("Favorite");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isTabletSize()) {
            getWebView().setWebViewClient(new MenuWebViewClient());
        }
    }

    /**
     * Favorites are offered only when the theme defines a tab of type "Favorite".
     */
    private boolean isFavoriteEnabled() {
        Tab myTab = getThemeInfo().getTabForType("Favorite");
        if (myTab != null) {
            return true;
        } else {
            return false;
        }
    }

    // Setup mobile menu detail view's  footer bar
    private void setupFooterButtonBar() {
        // The bar is created on the first render only; later renders skip this block and just
        // update the existing buttons.
        if (mFooterBar == null) {
            mFooterBar = LayoutInflater.from(getContext()).inflate(R.layout.menu_footer_bar_mobile, null);
            mFooterBar.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
            addViewToViewContainer(mFooterBar);
        }

        // One color, the theme's header text color, is applied to every footer button.
        int itemColor = ALCUtils.getColorInt(getThemeInfo().getHeaderColor());

        FrameLayout footerFavoriteFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_favorite_frame);
        FrameLayout footerShareFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_share_frame);
        // Share and favorite frames are always shown; whether the favorite button itself shows is
        // decided below.
        UIUtils.setVisible(footerShareFrame, true);
        UIUtils.setVisible(footerFavoriteFrame, true);

        MCIconButton shareFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_share);
        shareFooterBtn.updateColor(itemColor);
        shareFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });

        mFavoriteFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_favorite);
        mFavoriteFooterBtn.updateColor(itemColor);
        mFavoriteFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavoriteClick();
            }
        });

        if (!isFavoriteEnabled()) {
            mFavoriteFooterBtn.setVisibility(View.GONE);
        }

        // There is no branch back to the default icon here; onFavoriteClick sets the default icon
        // itself when an item is removed.
        if (mIsItemInFavorite || isFavorite()) {
            mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_active_new);
        }

        // Only menu items get the add-to-cart frame, and UIUtils.setInVisible is given true for
        // items that are out of stock.
        if (isMenu()) {
            FrameLayout footerAddToCartFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_add_to_cart_frame);
            UIUtils.setInVisible(footerAddToCartFrame, !mSelectedSubMenu.isInStock());
            MCIconButton addToCartBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_add_to_cart);
            addToCartBtn.updateColor(itemColor);
            addToCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddToCartClick();
                }
            });
        }

        // Directory entries show either the combined location-and-phone pair or a single map or
        // call frame, depending on which data exist.
        if (isDirectory()) {
            FrameLayout footerLocationFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_location_frame);
            FrameLayout footerCallFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_phone_frame);
            FrameLayout footerOnlyCallFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_call_frame);
            FrameLayout footerOnlyMapFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_map_frame);

            boolean isLocation;
            boolean isCall;
            isLocation = ALCUtils.isLatLngValid(mSelectedSubMenu.getLatitude(), mSelectedSubMenu.getLongitude());
            isCall = !TextUtils.isEmpty(mSelectedSubMenu.getPhone());

            // Example: valid coordinates and an empty phone give isLocation true and isCall false,
            // so only footerOnlyMapFrame is made visible.
            if (isLocation && isCall) {
                UIUtils.setVisible(footerLocationFrame, true);
                UIUtils.setVisible(footerCallFrame, true);
            } else if (isLocation) {
                UIUtils.setVisible(footerOnlyMapFrame, true);
            } else if (isCall) {
                UIUtils.setVisible(footerOnlyCallFrame, true);
            } else {
                // With neither coordinates nor phone, the single call frame is set INVISIBLE,
                // which keeps its space in the layout.
                footerOnlyCallFrame.setVisibility(View.INVISIBLE);
            }

            // All four buttons are wired whatever frames are shown; two of them lead to
            // onLocationClick and two to onCallClick.
            MCIconButton locationFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_location);
            locationFooterBtn.updateColor(itemColor);
            locationFooterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLocationClick();
                }
            });

            MCIconButton callFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_phone);
            callFooterBtn.updateColor(itemColor);
            callFooterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallClick();
                }
            });

            MCIconButton callBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_call);
            callBtn.updateColor(itemColor);
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCallClick();
                }
            });

            MCIconButton mapBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_map);
            mapBtn.updateColor(itemColor);
            mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLocationClick();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppClient.setRecreatedActivity(getActivity());
        // Pull-to-refresh is offered on phones only; beginRefreshRequest handles it.
        setEnableSwipeToRefresh(!isTabletSize());
        // A fresh start shows the cache first and then fetches; a restore renders the saved item
        // only, with no request.
        if (savedInstanceState == null) {
            checkIfCacheAvailable();
            performMenuDetailRequest();
        } else {
            mSelectedSubMenu = savedInstanceState.getParcelable("key_sub_menu");
            setMenuInfoToTagsAndLoadInToWebView(mSelectedSubMenu);
        }
        // Both paths end here, so the cart button and theme are applied either way; with a cached
        // item, applyTheme renders it a second time right after checkIfCacheAvailable did.
        updateCartButtonVisibility();
        applyTheme(getThemeInfo());
    }

    private void checkIfCacheAvailable () {
        // The cache key is rid, tab index and title, the same key performMenuDetailRequest saves
        // under.
        cachedMenu = mMenuDetailCache.get(mRID, getTab().getIndex(), mSelectedSubMenu.getTitle());
        if (cachedMenu != null) {
            //If cached item available
            setMenuInfoToTagsAndLoadInToWebView(cachedMenu);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getToolbar().showHeaderImage(themeInfo);
        if (cachedMenu != null) {
            //If cached item available
            setMenuInfoToTagsAndLoadInToWebView(cachedMenu);
        }
    }

    /**
     * Each fragment starts as an empty string and stays empty when its data are missing, so the
     * template placeholders collapse. The parameter shadows the field: the tags are built from the
     * argument, while isDirectory, isMenu and setupFooterButtonBar read the field.
     */
    private void setMenuInfoToTagsAndLoadInToWebView(SubMenu mSelectedSubMenu) {
        String titleTag = "";
        String descTag = "";
        String priceTag = "";
        String specialPriceTag = "";
        String phoneTag = "";
        String addressTag = "";
        String imageTag = "";
        String leftOptions = "";
        String rightOptions = "";

        if (!TextUtils.isEmpty(mSelectedSubMenu.getTitle())) {
            // Titles are HTML-escaped; tablets left-align them at 26px, phones center them at 23px
            // and add a line break.
            titleTag = String.format(
                    isTabletSize()
                            ? "<div style='text-align:left; font-family:titlefont; color:%s; font-size:26px; margin-top:24px; margin-bottom:24px;'>%s</div>"
                            : "<div style='text-align:center; font-family:titlefont; color:%s; font-size:23px; margin-top:16px'>%s</div><br>",
                    ALCUtils.getColorString(getThemeInfo().getTitleFontColor()),
                    htmlText(mSelectedSubMenu.getTitle()));
        }

        if (!TextUtils.isEmpty(mSelectedSubMenu.getDescription())) {
            // The description is not escaped, so any HTML it carries reaches the page; newlines
            // become <br>. On phones the color comes from a p style rule, not from the div.
            descTag = String.format(
                    isTabletSize()
                            ? "<div style='text-align:left; font-family:bodyfont; color:%s; font-size:14px; line-height:22px;'>%s<br><br></div>"
                            : "<style type='text/css'> p {color: %s}</style> <div style='font-family:bodyfont; font-size:14px; line-height:22px;'>%s<br><br><br></div>",
                    ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                    mSelectedSubMenu.getDescription().replace("\n", "<br>"));
        }

        if (isDirectory()) {
            //Menu is Directory
            if (ALCUtils.isLatLngValid(mSelectedSubMenu.getLatitude(),
                    mSelectedSubMenu.getLongitude())
                    && !TextUtils.isEmpty(mSelectedSubMenu.getAddress())) {

                if (!isTabletSize()) {
                    addressTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-weight:bold; font-size:17px;'>%s</div>",
                            ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                            htmlText(mSelectedSubMenu.getAddress()));
                } else {
                    if (!TextUtils.isEmpty(mSelectedSubMenu.getDistanceWithUnit())) {
                        addressTag = String.format("<li><a href=\"inapp://openMapEvent\" style=\"text-decoration:none\">" +
                                        "<div class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>",
                                ICON_MAP_PIN_NAME, htmlText(mSelectedSubMenu.getDistanceWithUnit()));
                    }
                }
            }

            if (!TextUtils.isEmpty(mSelectedSubMenu.getPhone())) {
                if (!isTabletSize()) {
                    phoneTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-weight:bold; font-size:15px;'>%s</div>",
                            ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                            htmlText(mSelectedSubMenu.getPhone()));
                } else {
                    phoneTag = String.format("<li><a href='tel://%s' style='text-decoration:none'>" +
                                    "<div class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>",
                            htmlText(mSelectedSubMenu.getPhone()), ICON_PHONE_NAME, "&nbsp" + htmlText(mSelectedSubMenu.getPhone()));
                }
            }
        }

        // A valid special price shows both prices: the special one bold, the regular one struck
        // through. The tablet font shrinks for long pairs; for example "$12.99" plus "$15.00" is
        // 12 characters and gets 20px.
        if (NewMenuFragment.isPriceValid(mSelectedSubMenu.getSpecialPrice())) {
            // When staying on a special price
            if (!isTabletSize()) {
                specialPriceTag = String.format("<div style='text-align:center; font-family:titlefont; color:%s; font-weight:bold; font-size:17px;'>NOW %s</div><br>",
                        ALCUtils.getColorString(getThemeInfo().getMenuCategoryBGColor()),
                        htmlText(mSelectedSubMenu.getSpecialPrice()));

                priceTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-style:italic; text-decoration: line-through; font-size:14px;'>%s</div>",
                        ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                        htmlText(mSelectedSubMenu.getPrice()));
            } else {
                // The length is taken over both price strings joined, since they sit side by side
                // in the bottom bar.
                String fontSize = getFontSizeOnStringSize(mSelectedSubMenu.getSpecialPrice() + mSelectedSubMenu.getPrice());
                specialPriceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-weight:bold; color:#FFFFFF;'>%s</p></li>",
                        fontSize, htmlText(mSelectedSubMenu.getSpecialPrice()));

                priceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-style:italic; text-decoration:line-through;color:#FFFFFF;'>&nbsp%s&nbsp</p></li>",
                        fontSize, htmlText(mSelectedSubMenu.getPrice()));
            }

        } else {
            //When no special price available
            if (NewMenuFragment.isPriceValid(mSelectedSubMenu.getPrice())) {
                if (!isTabletSize()) {
                    priceTag = String.format("<div style='text-align:center; font-family:titlefont; color:%s; font-weight:bold; font-size:17px;'>%s" +
                            "</div>", ALCUtils.getColorString(getThemeInfo().getMenuCategoryBGColor()),
                            htmlText(mSelectedSubMenu.getPrice()));
                } else {
                    String fontSize = getFontSizeOnStringSize(mSelectedSubMenu.getPrice());
                    priceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-weight:bold; color:#FFFFFF;'>%s</p></li>",
                            fontSize, htmlText(mSelectedSubMenu.getPrice()));
                }
            }
        }

        //Image tag template differs between phone and tablet layouts
        final String HTML_IMAGE_TAG;
        if (!isTabletSize()) {
            // The doubled percent signs are escapes for the later String.format, which turns each
            // %% into a single % and fills %s with the image URL.
            HTML_IMAGE_TAG = "<tr><td align='center' width='100%%; height:100%%' class='video-thumb'>" +
                    "<img id ='img01' width='100%%' border='0' alt='Client Logo' title='' src='%s'/></td></tr>";
        } else {
            HTML_IMAGE_TAG = "<div id ='image-container'><img id='img01' src='%s' style='max-width:100%%; max-height:100%%;; width: 100%%; height: auto'/></div>";
        }

        // A media URL wins over a plain image. Online, the original image becomes a background
        // with a play overlay linking to the media URL; offline, the error image is shown instead.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getMediaURL())) {
            if (ALCUtils.checkConnection(getContext())) {
                imageTag = String.format(
                        !isTabletSize()
                                ? "<tr><td align='center' id ='img01' style=\"text-align:center;background-image:url('%s'); width:100%%; height:250px; background-repeat:no-repeat;background-size: 100%% 100%%\"><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png' style='height:auto; width:30%%;'></a></td></tr>"
                                : "<div id ='image-container' style='background:black url(%s) center no-repeat;'/><span class='Centerer'></span><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png'></a></div>",
                        htmlText(mSelectedSubMenu.getOriginalImageURL()),
                        htmlText(mSelectedSubMenu.getMediaURL()));
            } else {
                //No Network. Display loading error image.
                imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        } else if (!TextUtils.isEmpty(mSelectedSubMenu.getOriginalImageURL())) {
            // Example: menu ID "12", title "Soup" and image date "v 2" give
            // "menu12Soup_preview_v_2.png"; every slash is then removed, so a title "A/B" adds
            // "AB".
            String previewImageName = String.format("menu%s_preview_%s.png",
                    mSelectedSubMenu.getMenuID() + mSelectedSubMenu.getTitle(),
                    mSelectedSubMenu.getImageDate().replace(' ', '_')).replace("/", "");
            // Uses a cached preview when one exists. Otherwise, online, a placeholder is shown and
            // a download starts that later swaps the image through changeDetailImage; offline, the
            // error image is shown.
            if (ImageLoader.getInstance().isFileExits(previewImageName)) {
                mOriginalImgPath = ImageLoader.getInstance().getBitmapLoacation("", previewImageName);
                //Replace img tag with the cached content url
                imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(mOriginalImgPath));
            } else if (ALCUtils.checkConnection(getContext())) {
                //Replace img tag with initial loading image
                imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(ALCSettings.LOADING_DETAIL_IMAGE));
                performMenuDetailImageRequest(mSelectedSubMenu.getOriginalImageURL(), previewImageName);
            } else {
                //No Network. Display loading error image.
                imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        }

        //---------- Botom Bar Setup
        if (!isTabletSize()) {
            // On phones the actions live in the native footer; on tablets they are built below as
            // HTML list items for the bottom bar.
            setupFooterButtonBar();
        } else {
            String favTag;
            if (mIsItemInFavorite) {
                favTag = String.format("<li><a href='inapp://favorite' style='text-decoration:none'>" +
                                "<p style ='font-family: font-size:15px color:#FFFFFF'><img id='fav01' width='24px' height='24px' src='%s'/>&nbsp;</p></a></li>",
                        ICON_FAVORITE_ACTIVE_PATH);
            } else {
                favTag = String.format("<li><a href='inapp://favorite' style='text-decoration:none'>" +
                                "<p style ='font-family: font-size:15px color:#FFFFFF'><img id='fav01' width='24px' height='24px' src='%s'/>&nbsp;</p></a></li>",
                        ICON_FAVORITE_NOT_ACTIVE_PATH);
            }

            String shareTag = String.format("<li><a href='inapp://share' style='text-decoration:none'>" +
                            "<p style ='font-family: font-size:15px color:#FFFFFF'><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>",
                    ICON_SHARE);

            // The favorite link is placed before share, and only when the theme has a Favorite
            // tab.
            if (isFavoriteEnabled()) {
                leftOptions =  favTag + shareTag;
            } else {
                leftOptions = shareTag;
            }

            if (isMenu()) {
                // Menu items show add-to-cart (in stock only), then special price and price;
                // directory entries show address then phone; any other type leaves the right side
                // empty.
                String addToCart = mSelectedSubMenu.isInStock() ?
                        String.format("<li style ='border-left:none;'><a href='inapp://addToCart' style='text-decoration:none'>" +
                                        "<p style = 'font-family: font-size:15px color:#FFFFFF'><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>",
                                ICON_ADD_TO_CART) : "";

                rightOptions = addToCart + specialPriceTag + priceTag;
            } else if (isDirectory()) {
                rightOptions = addressTag + phoneTag;
            }
        }

        String finalTemplate;

        // The argument order must match the %s placeholders in each template: ten for the phone
        // one, twelve for the tablet one. Any exception here is only printed, and the WebView
        // keeps what it showed before.
        try {
            if (!isTabletSize()) {
                finalTemplate = String.format(
                        ALCUtils.getTemplateFromResourceId(R.raw.menu_detail_template),
                        getThemeInfo().getTitleFontFileName(), //FONT FAMILY
                        getThemeInfo().getBodyFontFileName(), //BODY FONT
                        ALCUtils.getColorString(getThemeInfo().getBgColor()),  //%s normalBackgroundAbsolute color
                        imageTag,  //%s HTML_IMAGE_TAG
                        titleTag,  //%s HTML_TITLE_TAG
                        addressTag, //%s HTML_ADDRESS_TAG
                        phoneTag, //%s HTML_PHONE_NO_TAG
                        priceTag, //%s HTML_PRICE_TAG
                        specialPriceTag, //%s HTML_SPESIAL_PRICE_TAG
                        descTag); //%s HTML_DESCRIPTION_TAG
            } else {
                String pageMargin;
                String imageHeight;

                // The is_portrait resource picks tighter margins and a shorter image area in
                // landscape.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    pageMargin = "48px 50px";
                    imageHeight = "445px";
                } else {
                    pageMargin = "34px 36px";
                    imageHeight = "435px";
                }

                finalTemplate = String.format(
                        getTemplate("detail_template_tablet"),
                        getThemeInfo().getTitleFontFileName(), //FONT FAMILY
                        getThemeInfo().getBodyFontFileName(), //BODY FONT
                        ALCUtils.getColorString(getThemeInfo().getBgColor()),  //% s backgroundAbsoluteColor
                        pageMargin,     // % s padding (page margin)
                        ALCUtils.getColorString(getThemeInfo().getHeaderBGColor()), // %s Bottom menu bar color
                        ALCUtils.getColorString(getThemeInfo().getBgColor()),  //%s normalBackgroundAbsolute color
                        imageHeight, //%s image height
                        imageTag,  //%s HTML_IMAGE_TAG
                        leftOptions, // %s HTML_LEFT_TAG_MENU
                        rightOptions, //%s HTML_RIGHT_TAG_MENU
                        titleTag,  //%s HTML_TITLE_TAG
                        descTag); //%s HTML_DESCRIPTION_TAG
            }

            // Every render overwrites the same file, menu_temp.html, and then reloads it. Initial
            // scale 1 together with a wide viewport and overview mode zooms the page out to fit
            // the screen width.
            FileLoader.cacheJSONResponseAsFile(finalTemplate, "menu_temp.html");
            getWebView().setInitialScale(1);
            getWebView().getSettings().setUseWideViewPort(true);
            getWebView().getSettings().setLoadWithOverviewMode(true);
            getWebView().loadUrl(FileLoader.getFilePath("menu_temp.html"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String htmlText(String value) {
        // Escapes HTML characters; a null stays null, which String.format then prints as "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Joined strings longer than 34 characters get 14px; anything shorter, empty or null gets
     * 20px.
     */
    private String getFontSizeOnStringSize(String str) {
        String fontSize;
        if (!TextUtils.isEmpty(str)) {
            MCLog.e("CharecterCount: " + str.length());
            if(str.length() > 34){
                fontSize = "14px";
            }else {
                fontSize = "20px";
            }
        }else {
            fontSize = "20px";
        }
        return fontSize;
    }

    /**
     * Shows the loading view and asks for the item's detail by rid, menu ID and an API type
     * derived from the item's type. Success caches and renders the reply; failure only stops the
     * spinners, so the page keeps cached or earlier content.
     */
    private void performMenuDetailRequest() {
        showLoadingView(true);
        mMenuService.getMenuDetailRequest(mRID, mSelectedSubMenu.getMenuID(),
                NewMenuFragment.getAPIType(mSelectedSubMenu.getSubMenuType()), new Callback<SubMenu>() {
                    @Override
                    public void onSuccess(SubMenu subMenu) {
                        // The reply is ignored once the fragment is detached, since rendering
                        // needs its context and WebView.
                        if (isAdded()) {
                            // The reply lacks these local fields, so they are copied from the
                            // current item before it is replaced; without the type, isMenu and
                            // isDirectory would not work on the new object.
                            subMenu.setSubMenuType(mSelectedSubMenu.getSubMenuType());
                            subMenu.setUsingCart(mSelectedSubMenu.isUsingCart());
                            subMenu.setThumbnailImageURL(mSelectedSubMenu.getThumbnailImageURL());
                            // The distance is read before the swap because the local object is
                            // replaced on the next lines.
                            String distanceWithUnit = mSelectedSubMenu.getDistanceWithUnit();
                            //Update Any missing data from local object.
                            subMenu.setSynopsis(mSelectedSubMenu.getSynopsis());
                            mSelectedSubMenu = subMenu;
                            mSelectedSubMenu.setDistanceWithUnit(distanceWithUnit);
                            if (mSelectedSubMenu != null && mSelectedSubMenu.isValidParse() && isAdded()
                                    && getActivity() != null) {
                                if (mSelectedSubMenu.getTitle() != null) {
                                    // Saved under the same rid, tab index and title key that
                                    // checkIfCacheAvailable reads.
                                    mMenuDetailCache.save(mSelectedSubMenu, mRID, getTab().getIndex(), mSelectedSubMenu.getTitle());
                                }

                                setMenuInfoToTagsAndLoadInToWebView(mSelectedSubMenu);
                            } else {
                                MCLog.e(getString(R.string.response_parsing_error_message));
                            }
                            setSwipeToRefreshComplete();
                            showLoadingView(false);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        setSwipeToRefreshComplete();
                        showLoadingView(false);
                    }
                });
    }

    /**
     * HttpConnection reports through a Handler created here, which binds to the calling thread's
     * looper, so the image swap runs on the thread that started the render. The ImageLoader and
     * file name are passed along; the render checks that same name with isFileExits.
     */
    private void performMenuDetailImageRequest(String url, String imageFileName) {
        HttpConnection httpConnection = new HttpConnection(getContext());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        // Image downloaded; obj holds the local file path
                        String catImage = (String) msg.obj;
                        // An empty path counts as a failure and shows the error image, as error
                        // and no-network results do.
                        if (!TextUtils.isEmpty(catImage)) {
                            mOriginalImgPath = catImage;
                            changeDetailImage(getCompletePath(mOriginalImgPath));
                        } else {
                            changeDetailImage("file:///android_res/raw/loading_error.png");
                        }
                        break;
                    case HttpConnection.DID_ERROR:
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        changeDetailImage("file:///android_res/raw/loading_error.png");
                        break;
                    default:
                        break;
                }
            }
        });
        httpConnection.bitmap(url, ImageLoader.getInstance(), imageFileName);
    }

    /**
     * Shows the toolbar cart button only for menu items whose item uses the cart; otherwise it
     * removes the button.
     */
    private void updateCartButtonVisibility() {
        if (mSelectedSubMenu != null) {
            if (mSelectedSubMenu.isUsingCart() && isMenu()) {
                // The menu uses the shopping cart
                getToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A cart click records this fragment as the cart's origin before opening
                        // the cart on top.
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));
                        MainFragment.setShoppingCartInitiatedFragmentName( NewMenuDetailFragment.class.getSimpleName());
                        addFragmentToTopContainer(NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
                        return true;
                    }
                }, 0);
                getToolbar().setToolbarRightButton1(0, null, null);
                updateCartBadge();
            } else {
                getToolbar().removeCartButton();
            }
        }
    }

    /**
     * The count comes from MenuOrderCache, which is scoped to this rid and tab index.
     */
    private void updateCartBadge() {
        if (mSelectedSubMenu.isUsingCart() && isMenu()) {
            getToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        performMenuDetailRequest();
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Reload");
    }

    /**
     * Opening from the Favorite tab counts as favorited, so a click there removes. On phones the
     * footer icon changes here at once; on tablets the add and remove paths re-render the HTML
     * icon.
     */
    private void onFavoriteClick() {
        if (isFavorite() || mIsItemInFavorite) {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "UnFavorite");
            if (!isTabletSize()) {
                mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_default_new);
            }
            removeFromFavorites();
        } else {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Favorite");
            if (!isTabletSize()) {
                mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_active_new);
            }
            addToFavorites();
        }
    }

    /**
     * Acts only when mIsItemInFavorite is set. It drops the first stored entry whose menu ID
     * matches case-insensitively and saves the whole list back.
     */
    private void removeFromFavorites() {
        MCLog.d(LOGID, "removeFromFavorites()");
        if (mIsItemInFavorite) {
            List<SubMenu> subMenuList = mFavoritesCache.get(mRID);
            if (subMenuList != null) {
                int size = subMenuList.size();
                MCLog.d(LOGID, "Size: " + size);
                for (int i = 0; i < size; i++) {
                    if (subMenuList.get(i).getMenuID().equalsIgnoreCase(mSelectedSubMenu.getMenuID())) {
                        subMenuList.remove(i);
                        // Breaking right after the removal keeps the index loop from running past
                        // the shortened list.
                        break;
                    }
                }
                mFavoritesCache.save(subMenuList, mRID);
            }
            mIsItemInFavorite = false;
            notifyFavoritesAsItModified();

            // On a phone in the Favorite tab the page is popped because the item no longer belongs
            // there; otherwise a toast is shown and the page is rendered again.
            if (isFavorite() && !isTabletSize()) {
                AppClient.popTopFragment();
            } else {
                SingleToast.makeText(getContext(), R.string.remove_to_fav_msg, Toast.LENGTH_LONG).show();
                setMenuInfoToTagsAndLoadInToWebView(mSelectedSubMenu);
            }
        }
    }

    private void addToFavorites() {
        MCLog.d(LOGID, "addToFavorites()");
        // Acts only when the item is not yet a favorite. It appends the current item (making a
        // list if none is stored), saves it and broadcasts the change.
        if (!mIsItemInFavorite) {
            if (!isTabletSize()) {
                doAddFavoriteAnimation();
            }
            List<SubMenu> subMenuList = mFavoritesCache.get(mRID);
            if (subMenuList == null)
                subMenuList = new ArrayList<>();
            subMenuList.add(mSelectedSubMenu);
            mFavoritesCache.save(subMenuList, mRID);
            
            mIsItemInFavorite = true;
            notifyFavoritesAsItModified();
            // Tablets need the re-render to swap the favorite icon inside the HTML; phones get the
            // animation above and the footer icon from onFavoriteClick.
            if (isTabletSize()) {
                SingleToast.makeText(getContext(), R.string.add_to_fav_msg, Toast.LENGTH_LONG).show();
                setMenuInfoToTagsAndLoadInToWebView(mSelectedSubMenu);
            }
        }
    }

    private void notifyFavoritesAsItModified () {
        // Other screens listening for "favourites_refresh" reload their favorites from the cache.
        Intent intent = new Intent("favourites_refresh");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    //Do animation for add to fav action
    @SuppressWarnings("deprecation")
    private void doAddFavoriteAnimation() {
        // The WebView's drawing cache serves as a snapshot to animate; with no bitmap the
        // animation is skipped and nothing else is affected.
        getWebView().setDrawingCacheEnabled(true);
        // Need to check if this deprecation has any impact
        Bitmap bm = getWebView().getDrawingCache();
        if (bm == null)
            return;
        mFavoriteAnimationImage.setImageBitmap(bm);
        DisplayMetrics metrics = new DisplayMetrics();
        float x1 = 0, y1 = 0;
        // The target point is the favorite button's right edge at the footer's top; addToFavorites
        // calls this only on phones, so the fixed 10,10 branch is not reached from the code shown.
        if (!isTabletSize()) {
            x1 = mFavoriteFooterBtn.getRight();
            y1 = mFooterBar.getTop();
        } else {
            x1 = 10;
            y1 = 10;

        }
        float x0 = 0, y0 = 0;

        mFavoriteAnimationImage.bringToFront();
        mFavoriteAnimationImage.setVisibility(View.VISIBLE);

        // fillAfter keeps the end state until the listener hides the image. The scale from 1 to 0
        // pivots at the view's top-left corner while the translate moves it from 0,0 to the
        // target, both over 750 ms, so the snapshot shrinks into the button.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFavoriteAnimationImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0);
        scale.setDuration(750);
        set.addAnimation(scale);

        TranslateAnimation translate = new TranslateAnimation(x0, x1, y0, y1);
        translate.setDuration(750);
        set.addAnimation(translate);

        mFavoriteAnimationImage.startAnimation(set);
    }

    private void onLocationClick() {
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Map");
        LatLng latLng = new LatLng(mSelectedSubMenu.getLatitude(), mSelectedSubMenu.getLongitude());
        // The map fragment gets the title, address and coordinates of the current item, with
        // "Directory" as its type.
        addFragmentToTopContainer(NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory", mSelectedSubMenu.getTitle(), mSelectedSubMenu.getAddress(), latLng));
    }

    private void onAddToCartClick() {
        // Adding to the cart needs a connection. The product options screen opens in VIEW mode
        // with only the item's ID and name; offline, the two messages are joined onto separate
        // lines in an alert.
        if (ALCUtils.checkConnection(getActivity())) {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), getString(R.string.btn_add_to_cart));
            ProductItem newProductItem = new ProductItem();
            newProductItem.setProductId(mSelectedSubMenu.getMenuID());
            newProductItem.setProductName(mSelectedSubMenu.getTitle());
            NewProductOptionsFragment productOptionsFragment = NewProductOptionsFragment.newInstance(mRID, getThemeInfo(), getTab(),
                    isTabletSize(), newProductItem, NewProductOptionsFragment.Type.VIEW);
            addFragmentToTopContainer(productOptionsFragment);
        } else {
            UIUtils.simpleMessageAlert(getActivity(), String.format("%s\n%s", getString(R.string.no_network), getString(R.string.alert_add_to_cart)));
        }
    }

    private void onCallClick() {
        String phoneNo = mSelectedSubMenu.getPhone();
        // Calls are tracked with the phone number as the label, not the item title.
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), phoneNo, "Call");
        ShareUtils shareUtils = new ShareUtils(getActivity());
        shareUtils.openPhoneDialer(phoneNo);
    }

    private void onShareClick() {
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Share");

        ShareData shareData = new ShareData();
        String link, mailBody = "";

        // An explicit share URL wins. Otherwise the link is the theme's share server URL followed
        // by /share/menu.php with the menu ID as mid and the rid as rid.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getShareURL())) {
            link = mSelectedSubMenu.getShareURL();
        } else if (mSelectedSubMenu.getSubMenuType().equalsIgnoreCase("Directory")) {
            link = String.format("%s/share/menu.php?mid=%s&rid=%s", getThemeInfo().getShareServerUrl(), mSelectedSubMenu.getMenuID(), mRID);
        } else {
            link = String.format("%s/share/menu.php?mid=%s&rid=%s", getThemeInfo().getShareServerUrl(), mSelectedSubMenu.getMenuID(), mRID);
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(mailBody);
        // The mail body is HTML: title, link and description, separated by line breaks, then a
        // price line.
        strBuilder.append(String.format("<br><font font-size='12px'>%s</font><br><br>%s" +
                        "<br><br>%s<br><br>",
                mSelectedSubMenu.getTitle(),
                link,
                mSelectedSubMenu.getDescription()));

        // A non-empty special price shows the regular price struck through and "NOW" with the
        // special price in red; otherwise the regular price is appended as is.
        if(!TextUtils.isEmpty(mSelectedSubMenu.getSpecialPrice())){
            strBuilder.append(String.format("<strike>%s</strike> <font color='red'>NOW %s</font><br>",
                    mSelectedSubMenu.getPrice(),
                    mSelectedSubMenu.getSpecialPrice()));
        } else{
            strBuilder.append(mSelectedSubMenu.getPrice());
            strBuilder.append("<br>");
        }

        mailBody = strBuilder.toString();

        shareData.setTitle(mSelectedSubMenu.getTitle());
        shareData.setDescription(mSelectedSubMenu.getSynopsis());
        shareData.setLink(link);
        shareData.setMailBody(mailBody);
        shareData.setMailSubject(mSelectedSubMenu.getTitle());
        shareData.setMailTo("");
        shareData.setMailAttachment(getMailAttachmentFilePath());
        shareData.setImageURL(mSelectedSubMenu.getOriginalImageURL());
        shareData.setFbImageURL("");
        // Facebook gets a link share with no image URL, while SMS carries only the link.
        shareData.setFbShareType(ShareUtils.ShareType.LINK);
        shareData.setSmsBody(link);

        ShareUtils mShareUtils = new ShareUtils(getActivity(), shareData, getThemeInfo(), this);
        mShareUtils.showShareOptionView(getContext(), ShareUtils.OptionMenuType.COMMON);
    }

    @Override
    public void twitterShare(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    /**
     * With a media URL, it looks for a thumbnail named "menu<ID>_thumbnail_<imageDate>.png" (no
     * title, spaces kept) and moves it to the SD card. Otherwise it moves the known original
     * image. An empty move result falls back to mOriginalImgPath, and with no image at all the
     * path stays "".
     */
    private String getMailAttachmentFilePath() {
        String filePath = "";
        if (mSelectedSubMenu.getMediaURL().length() > 0) {
            String imageName = String.format("menu%s_thumbnail_%s.png", mSelectedSubMenu.getMenuID(),
                    mSelectedSubMenu.getImageDate());
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(ImageLoader.getInstance().getBitmapLoacation("", imageName));
            if (sdFilePath.length() > 0) {
                filePath = sdFilePath;
            } else {
                filePath = mOriginalImgPath;
            }
        } else if (mOriginalImgPath.length() != 0) {
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(mOriginalImgPath);
            if (sdFilePath.length() > 0) {
                filePath = sdFilePath;
            } else {
                filePath = mOriginalImgPath;
            }
        }

        return filePath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is tracked on every resume, not only on first display.
        GAUtils.trackDetailPageView(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the loading view with the view, since a request may still be running when the view
        // goes away.
        showLoadingView(false);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver never outlives the fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

    private class MenuWebViewClient extends NewBaseWebViewFragment.DetailWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                MCLog.d(LOGID, "URL :" + url);
                if (url.equalsIgnoreCase("inapp://favorite")) {
                    onFavoriteClick();
                } else if (url.equalsIgnoreCase("inapp://share")) {
                    onShareClick();
                } else if (url.equalsIgnoreCase("inapp://addToCart")) {
                    onAddToCartClick();
                } else if (url.equalsIgnoreCase("inapp://openMapEvent")) {
                    onLocationClick();
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
            // An empty or null URL also returns true, so the WebView does not navigate for it.
            return true;
        }
    }
}
