package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.ShareData;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * The lifecycle order matters: onCreate reads the arguments and favorite state, onActivityCreated
 * either requests detail or rebuilds from saved state, and every later rebuild goes through
 * setMenuInfoToTagsAndLoadInToWebView.
 */
public class MenuDetailFragment extends BaseWebViewFragment {
    /**
     * Tag passed to the debug log calls in the favorite and URL handling code.
     */
    private final String LOGID = MenuDetailFragment.class.getSimpleName();

    private final String ICON_FAVORITE_ACTIVE_PATH = "file:///android_res/drawable/ic_favorite_tablet.png";
    private final String ICON_FAVORITE_NOT_ACTIVE_PATH = "file:///android_res/drawable/icon_fav_tin.png";
    private final String ICON_SHARE = "ic_share_tablet.png";
    private final String ICON_ADD_TO_CART = "btn_cart_add_new.png";
    private final String ICON_PHONE_NAME = "ic_phone.png";
    private final String ICON_MAP_PIN_NAME = "ic_map_pin.png";

    /**
     * Created in onCreate and used only by performMenuDetailRequest.
     */
    private MenuService mMenuRequests;

    /**
     * Item being shown; it is replaced by the server response on each successful request and by
     * the saved copy on restore.
     */
    private SubMenu mSelectedSubMenu;
    /**
     * Tab that opened this page; its title labels every analytics event, and a type of "Favorite"
     * makes the page treat the item as already favorited.
     */
    private Tab mFeatureTab;

    /**
     * The footer views are only created on phone-size containers and stay null on tablet;
     * mFooterBar is inflated once and reused by later rebuilds.
     */
    private MCIconButton mFavoriteFooterBtn = null;
    private View mFooterBar = null;
    /**
     * Local path of the downloaded or cached detail image, used as the share mail attachment; an
     * empty string means no local image is known.
     */
    private String mOriginalImgPath = "";
    /**
     * Favorite membership loaded from FileLoader in onCreate and flipped only by addToFavorites
     * and removeFromFavorites.
     */
    private boolean mIsItemInFavorite = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the fragment instance, not just its view.
        mMenuRequests = new RetrofitMenuService();
        // Register a broadcast receiver for shopping cart badge updates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));

        // The arguments must hold the sub menu, theme and tab under these keys, since the null
        // checks below are absent and mSelectedSubMenu is dereferenced right away.
        mSelectedSubMenu = getArguments().getParcelable("key_sub_menu");
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");

        // Membership is decided by menu ID only, so a stored favorite with the same ID counts even
        // if its other fields differ.
        mIsItemInFavorite = FileLoader.isMenuInFavorites(mSelectedSubMenu.getMenuID());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the sub menu is saved, because onCreate reads the theme and tab again from the
        // arguments; the saved copy holds the latest server detail, so a restore does not need a
        // new request.
        outState.putParcelable("key_sub_menu", mSelectedSubMenu);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        // A toolbar is used on phone-size containers or when the page was opened with the
        // is_from_scan flag; in every other case this returns false.
        if (MainFragment.isFragmentContainerPhoneSize || getArguments().getBoolean("is_from_scan", false))
            return true;

        return false;
    }

    private boolean isDirectory() {
        // The type checks compare case-insensitively, so "menu" and "MENU" both match; a null type
        // would throw here.
        return mSelectedSubMenu.getSubMenuType().equalsIgnoreCase("Directory");
    }

    private boolean isMenu() {
        return mSelectedSubMenu.getSubMenuType().equalsIgnoreCase("Menu");
    }

    private boolean isFavorite() {
        return mFeatureTab.getType().equalsIgnoreCase("Favorite");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (MainFragment.isFragmentContainerTabletSize)
            getWebView().setWebViewClient(new MenuWebViewClient());
    }

    /**
     * Runs on every phone rebuild; the footer is inflated and added to the container only once,
     * and the frame visibilities and click listeners are set again each time.
     */
    private void setupFooterButtonBar() {
        if (mFooterBar == null) {
            mFooterBar = LayoutInflater.from(getActivity()).inflate(R.layout.menu_footer_bar_mobile, null);
            mFooterBar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
            addViewToViewContainer(mFooterBar);
        }

        FrameLayout footerFavoriteFrame = (FrameLayout)mFooterBar.findViewById(R.id.footer_favorite_frame);
        FrameLayout footerShareFrame = (FrameLayout)mFooterBar.findViewById(R.id.footer_share_frame);

        UIUtils.setVisible(footerShareFrame, true);
        UIUtils.setVisible(footerFavoriteFrame, true);

        MCIconButton shareFooterBtn = (MCIconButton)mFooterBar.findViewById(R.id.btn_footer_share);
        shareFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick();
            }
        });

        mFavoriteFooterBtn = (MCIconButton)mFooterBar.findViewById(R.id.btn_footer_favorite);
        mFavoriteFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFavoriteClick();
            }
        });

        // The active icon is shown when the item is stored as a favorite or the page was opened
        // from the favorites tab, matching the test onFavoriteClick uses to decide removal.
        if (mIsItemInFavorite || isFavorite())
            mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_active_new);

        if (isMenu()) {
            FrameLayout footerAddToCartFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_add_to_cart_frame);
            // The cart frame's visibility follows stock, with the negated in-stock flag passed to
            // UIUtils.setInVisible.
            UIUtils.setInVisible(footerAddToCartFrame, !mSelectedSubMenu.isInStock());

            MCIconButton addToCartBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_add_to_cart);
            addToCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddToCartClick();
                }
            });
        }

        if (isDirectory()) {
            FrameLayout footerLocationFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_location_frame);
            FrameLayout footerCallFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_phone_frame);
            FrameLayout footerOnlyCallFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_call_frame);
            FrameLayout footerOnlyMapFrame = (FrameLayout) mFooterBar.findViewById(R.id.footer_map_frame);
            // Location needs valid coordinates and call needs a non-empty phone; the four cases
            // below show either the paired map and phone frames, a single map frame, a single call
            // frame, or for neither, the call frame set to INVISIBLE so it keeps its layout space.
            boolean isLocation = ALCUtils.isLatLngValid(mSelectedSubMenu.getLatitude(), mSelectedSubMenu.getLongitude());
            boolean isCall = !TextUtils.isEmpty(mSelectedSubMenu.getPhone());
            if (isLocation && isCall) {
                UIUtils.setVisible(footerLocationFrame, true);
                UIUtils.setVisible(footerCallFrame, true);
            } else if (isLocation) {
                UIUtils.setVisible(footerOnlyMapFrame, true);
            } else if (isCall) {
                UIUtils.setVisible(footerOnlyCallFrame, true);
            } else {
                footerOnlyCallFrame.setVisibility(View.INVISIBLE);
            }

            // Listeners are attached to all four buttons whatever case was chosen; map and call
            // each have two buttons, one in the paired layout and one in the single layout,
            // leading to the same handler.
            MCIconButton locationFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_location);
            locationFooterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLocationClick();
                }
            });

            MCIconButton callFooterBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_footer_phone);
            callFooterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallClick();
                }
            });

            MCIconButton callBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_call);
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallClick();
                }
            });

            MCIconButton mapBtn = (MCIconButton) mFooterBar.findViewById(R.id.btn_map);
            mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLocationClick();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the current activity to AppClient before any fragment navigation from this page
        // can happen.
        AppClient.setRecreatedActivity(getActivity());

        // Swipe to refresh is enabled only on phone-size containers.
        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);

        updateCartButtonVisibility();

        // A first creation fetches from the network, while a restore rebuilds the page from the
        // saved sub menu without a request.
        if (savedInstanceState == null) {
            // On the first time here so perform request.
            performMenuDetailRequest();
        }
        else {
            mSelectedSubMenu = savedInstanceState.getParcelable("key_sub_menu");
            setMenuInfoToTagsAndLoadInToWebView();
        }
    }

    /**
     * Builds every HTML fragment as a string that defaults to empty, so any template slot whose
     * data is missing gets an empty string instead of stray markup; the page is then rebuilt from
     * scratch on each call.
     */
    private void setMenuInfoToTagsAndLoadInToWebView() {
        String titleTag = "", descTag = "", priceTag = "", specialPriceTag = "";
        String phoneTag = "", addressTag = "", imageTag = "";
        String leftOptions = "", rightOptions = "";

        // Title, address and phone are HTML-encoded, but the description below is inserted as is
        // with newlines turned into br tags, so markup inside a description renders.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getTitle())) {
            titleTag = String.format(MainFragment.isFragmentContainerTabletSize?
                    "<div style='text-align:left; font-family:titlefont; color:%s; font-size:26px; margin-top:24px; margin-bottom:24px;'>%s</div>" :
                    "<div style='text-align:center; font-family:titlefont; color:%s; font-size:23px; margin-top:16px'>%s</div><br>",
                    ALCUtils.getColorString(mThemeInfo.getTitleFontColor()),
                    TextUtils.htmlEncode(mSelectedSubMenu.getTitle()));
        }
        if (!TextUtils.isEmpty(mSelectedSubMenu.getDescription())) {
            // The phone variant colors paragraphs through a style block, while the tablet variant
            // sets the color on the div itself.
            descTag = String.format(MainFragment.isFragmentContainerTabletSize?
                    "<div style='text-align:left; font-family:bodyfont; color:%s; font-size:14px; line-height:22px;'>%s<br><br></div>" :
                    "<style type='text/css'> p {color: %s}</style> <div style='font-family:bodyfont; font-size:14px; line-height:22px;'>%s<br><br><br></div>",
                    ALCUtils.getColorString(mThemeInfo.getBodyFontColor()),
                    mSelectedSubMenu.getDescription().replace("\n", "<br>"));
        }

        if (isDirectory()) {
            // An address is shown only when the coordinates are valid and the address is
            // non-empty; phone prints the address text, tablet prints the distance as a link that
            // MenuWebViewClient turns into onLocationClick, and tablet shows nothing if the
            // distance is empty.
            if (ALCUtils.isLatLngValid(mSelectedSubMenu.getLatitude(), mSelectedSubMenu.getLongitude())
                    && !TextUtils.isEmpty(mSelectedSubMenu.getAddress())) {
                if (MainFragment.isFragmentContainerPhoneSize) {
                    addressTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-weight:bold; font-size:17px;'>%s</div>",
                            ALCUtils.getColorString(mThemeInfo.getBodyFontColor()),
                            TextUtils.htmlEncode(mSelectedSubMenu.getAddress()));
                } else if (!TextUtils.isEmpty(mSelectedSubMenu.getDistanceWithUnit())) {
                    addressTag = String.format("<li><a href=\"inapp://openMapEvent\" style=\"text-decoration:none\"><div class=\"detail-button-div\">" +
                                    "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/>" +
                                    "<p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>",
                            ICON_MAP_PIN_NAME,
                            mSelectedSubMenu.getDistanceWithUnit());
                }
            }
            if (!TextUtils.isEmpty(mSelectedSubMenu.getPhone())) {
                if (MainFragment.isFragmentContainerPhoneSize) {
                    phoneTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-weight:bold; font-size:15px;'>%s</div>",
                            ALCUtils.getColorString(mThemeInfo.getBodyFontColor()),
                            TextUtils.htmlEncode(mSelectedSubMenu.getPhone()));
                } else {
                    phoneTag = String.format("<li><a href='tel://%s' style='text-decoration:none'><div class=\"detail-button-div\">" +
                                    "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/>" +
                                    "<p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>",
                            TextUtils.htmlEncode(mSelectedSubMenu.getPhone()),
                            ICON_PHONE_NAME,
                            "&nbsp" + TextUtils.htmlEncode(mSelectedSubMenu.getPhone()));
                }
            }
        }

        // When a valid special price exists both tags are filled: on phone the special price reads
        // "NOW" in the category color above the regular price struck through.
        if (MenuFragment.isPriceValid(mSelectedSubMenu.getSpecialPrice())) {
            if (MainFragment.isFragmentContainerPhoneSize) {
                specialPriceTag = String.format("<div style='text-align:center; font-family:titlefont; color:%s; font-weight:bold; font-size:17px;'>NOW %s</div><br>",
                        ALCUtils.getColorString(mThemeInfo.getMenuCategoryBGColor()),
                        mSelectedSubMenu.getSpecialPrice());
                priceTag = String.format("<div style='text-align:center; font-family:bodyfont; color:%s; font-style:italic; text-decoration: line-through; font-size:14px;'>%s</div>",
                        ALCUtils.getColorString(mThemeInfo.getBodyFontColor()),
                        mSelectedSubMenu.getPrice());
            } else {
                // Both prices share one font size chosen from their combined length, for example
                // "$12.00" plus "$15.00" is 12 characters and gives 20px, while anything longer
                // than 34 gives 14px.
                String fontSize = getFontSizeOnStringSize(mSelectedSubMenu.getSpecialPrice() + mSelectedSubMenu.getPrice());
                specialPriceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-weight:bold; color:#FFFFFF;'>" +
                        "%s</p></li>",
                        fontSize,
                        mSelectedSubMenu.getSpecialPrice());
                priceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-style:italic; text-decoration:line-through;" +
                                "color:#FFFFFF;'>&nbsp%s&nbsp</p></li>",
                        fontSize,
                        mSelectedSubMenu.getPrice());
            }
        }
        else {
            // Without a special price the regular price is shown alone, and only if MenuFragment
            // accepts it as valid.
            if (MenuFragment.isPriceValid(mSelectedSubMenu.getPrice())) {
                if (MainFragment.isFragmentContainerPhoneSize) {
                    priceTag = String.format("<div style='text-align:center; font-family:titlefont; color:%s; font-weight:bold; font-size:17px;'>%s</div>",
                            ALCUtils.getColorString(mThemeInfo.getMenuCategoryBGColor()),
                            mSelectedSubMenu.getPrice());
                }
                else {
                    String fontSize = getFontSizeOnStringSize(mSelectedSubMenu.getPrice());
                    priceTag = String.format("<li style='border-left:none;'><p style ='font-family:titlefont; font-size:%s; font-weight:bold; color:#FFFFFF;'>" +
                                    "%s</p></li>",
                            fontSize,
                            mSelectedSubMenu.getPrice());
                }
            }
        }

        // Percent signs are doubled because this string is itself passed to String.format later,
        // leaving one %s slot for the image source.
        String HTML_IMAGE_TAG = MainFragment.isFragmentContainerPhoneSize?
                "<tr><td align='center' width='100%%; height:100%%' class='video-thumb'>" +
                        "<img id ='img01' width='100%%' border='0' alt='Client Logo' title='' src='%s'/>" +
                        "</td></tr>" :
                "<div id ='image-container'>" +
                        "<img id='img01' src='%s' style='max-width:100%%; max-height:100%%;; width: 100%%; height: auto'/></div>";
        // A media URL turns the image into a video thumbnail: the original image is the background
        // and a play overlay links to the media URL; offline, the error image is shown instead.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getMediaURL())) {
            if (ALCUtils.checkConnection(getActivity())) {
                imageTag = String.format(MainFragment.isFragmentContainerPhoneSize?
                        "<tr><td align='center' id ='img01' " +
                                "style=\"text-align:center;background-image:url('%s'); " +
                                "width:100%%; height:250px; background-repeat:no-repeat;background-size: 100%% 100%%\">" +
                                "<a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png' style='height:auto; width:30%%;'></a>" +
                                "</td></tr>" :
                        "<div id ='image-container' style='background:black url(%s) center no-repeat;'/><span class='Centerer'></span>" +
                                "<a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png'></a>" +
                                "</div>",
                        mSelectedSubMenu.getOriginalImageURL(),
                        mSelectedSubMenu.getMediaURL());
            } else {
                imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        } else {
            if (!TextUtils.isEmpty(mSelectedSubMenu.getOriginalImageURL())) {
                // The cached preview name combines menu ID and image date with spaces replaced by
                // underscores, so menu ID 42 and image date "a b" give menu42_preview_a_b.png.
                String previewImageName = String.format("menu%s_preview_%s.png", mSelectedSubMenu.getMenuID(),
                        mSelectedSubMenu.getImageDate().replace(' ', '_'));
                // Cached preview used at once; otherwise, when online, a loading placeholder is
                // shown and performMenuDetailImageRequest swaps in the real image when the
                // download ends; offline gives the error image.
                if (ImageLoader.getInstance().isFileExits(previewImageName)) {
                    mOriginalImgPath = ImageLoader.getInstance().getBitmapLoacation("", previewImageName);
                    imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(mOriginalImgPath));
                } else {
                    if (ALCUtils.checkConnection(getActivity())) {
                        imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(ALCSettings.LOADING_DETAIL_IMAGE));
                        performMenuDetailImageRequest(mSelectedSubMenu.getOriginalImageURL(), previewImageName);
                    } else {
                        imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
                    }
                }
            }
        }

        // Phone places the actions in the native footer, tablet places them as list items in the
        // left and right option areas of the template.
        if (MainFragment.isFragmentContainerPhoneSize) {
            setupFooterButtonBar();
        }
        else {
            // The tablet favorite icon depends on mIsItemInFavorite alone, unlike the phone
            // footer, which also checks the tab type.
            String favTag = mIsItemInFavorite? String.format("<li><a href='inapp://favorite' style='text-decoration:none'><p style ='font-family: font-size:15px color:#FFFFFF'>" +
                            "<img id='fav01' width='24px' height='24px' src='%s'/>&nbsp;</p></a></li>",
                    ICON_FAVORITE_ACTIVE_PATH) :
                    String.format("<li><a href='inapp://favorite' style='text-decoration:none'><p style ='font-family: font-size:15px color:#FFFFFF'>" +
                                    "<img id='fav01' width='24px' height='24px' src='%s'/>&nbsp;</p></a></li>",
                            ICON_FAVORITE_NOT_ACTIVE_PATH);
            String shareTag = String.format("<li><a href='inapp://share' style='text-decoration:none'><p style ='font-family: font-size:15px color:#FFFFFF'>" +
                            "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>",
                    ICON_SHARE);
            leftOptions = favTag + shareTag;

            if (isMenu()) {
                // The add-to-cart link appears only for in-stock items, and the right side order
                // is cart, special price, then regular price.
                String cartTag = mSelectedSubMenu.isInStock()? String.format("<li style ='border-left:none;'><a href='inapp://addToCart' style='text-decoration:none'>" +
                                "<p style = 'font-family: font-size:15px color:#FFFFFF'><img id='' width='24px' height='24px' " +
                                "src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>",
                        ICON_ADD_TO_CART) : "";
                rightOptions =  cartTag + specialPriceTag + priceTag;
            }
            else if (isDirectory()) {
                // Directory items show the distance link and phone link on the right; other types
                // leave both option areas empty apart from the left favorite and share links.
                rightOptions =  addressTag + phoneTag;
            }
        }

        // Any exception from loading the template, formatting or writing the file is printed and
        // the web view keeps whatever it showed before.
        try {
            String finalTemplate;
            if (MainFragment.isFragmentContainerPhoneSize) {
                // The argument order must match the template's slots exactly: title font, body
                // font, background color, image, title, address, phone, price, special price,
                // description.
                finalTemplate = String.format(getTemplate("menu_detail_template"),
                        mThemeInfo.getTitleFontFileName(),
                        mThemeInfo.getBodyFontFileName(),
                        ALCUtils.getColorString(mThemeInfo.getBgColor()),
                        imageTag,
                        titleTag,
                        addressTag,
                        phoneTag,
                        priceTag,
                        specialPriceTag,
                        descTag);
            }
            else {
                String pageMargin, imageHeight;
                // Margins and image height depend on the is_portrait boolean resource, so one
                // template serves both orientations.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    pageMargin = "48px 50px";
                    imageHeight = "445px";
                } else {
                    pageMargin = "34px 36px";
                    imageHeight = "435px";
                }
                finalTemplate = String.format(getTemplate("detail_template_tablet"),
                        mThemeInfo.getTitleFontFileName(),
                        mThemeInfo.getBodyFontFileName(),
                        ALCUtils.getColorString(mThemeInfo.getBgColor()),
                        pageMargin,
                        ALCUtils.getColorString(mThemeInfo.getHeaderBGColor()),
                        ALCUtils.getColorString(mThemeInfo.getBgColor()),
                        imageHeight,
                        imageTag,
                        leftOptions,
                        rightOptions,
                        titleTag,
                        descTag);
            }

            // Each build overwrites the same menu_temp.html file, and the web view loads it by
            // file path.
            FileLoader.cacheJSONResponseAsFile(finalTemplate, "menu_temp.html");
            getWebView().loadUrl(FileLoader.getFilePath("menu_temp.html"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 20px for null, empty or short input and 14px once the length exceeds 34; a length of
     * exactly 34 still gives 20px.
     */
    private String getFontSizeOnStringSize(String string) {
        String fontSize = "20px";

        if (!TextUtils.isEmpty(string)) {
            // Logs the character count at error level on every call.
            MCLog.e("CharecterCount: " + string.length());
            fontSize = string.length() > 34? "14px" : "20px";
        }

        return fontSize;
    }

    /**
     * Shows the loading view, then both callbacks end the refresh and hide the loading view unless
     * the fragment has been detached.
     */
    private void performMenuDetailRequest() {
        showLoadingView(true);

        mMenuRequests.getMenuDetailRequest(mThemeInfo.getRID(), mSelectedSubMenu.getMenuID(),
                MenuFragment.getAPIType(mSelectedSubMenu.getSubMenuType()),
                new Callback<SubMenu>() {
                    @Override
                    public void onSuccess(SubMenu result) {
                        // The response takes the type and cart flag of the current item before
                        // replacing it, so isMenu, isDirectory and the cart checks keep working on
                        // the new object.
                        SubMenu subMenu = result;
                        subMenu.setSubMenuType(mSelectedSubMenu.getSubMenuType());
                        subMenu.setUsingCart(mSelectedSubMenu.isUsingCart());

                        mSelectedSubMenu = subMenu;

                        // A detached fragment returns early without touching views, since
                        // getString and the web view need an attached activity.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        // A response that fails to parse is only logged; the page is not rebuilt
                        // and the previous content stays.
                        if (mSelectedSubMenu == null || !mSelectedSubMenu.isValidParse() || !isAdded() || getActivity() == null) {
                            MCLog.e(getString(R.string.response_parsing_error_message));
                        }
                        else {
                            setMenuInfoToTagsAndLoadInToWebView();
                        }

                        setSwipeToRefreshComplete();
                        showLoadingView(false);
                    }

                    @Override
                    public void onFailure(PuttiException puttiException) {
                        // On failure only the indicators are stopped; the page keeps its previous
                        // content and no message is shown.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        setSwipeToRefreshComplete();
                        showLoadingView(false);
                    }
                });
    }

    private void performMenuDetailImageRequest(String imgUrl, String outputFileName) {
        // The Handler is created on the calling thread's looper, which is the main thread here, so
        // handleMessage can update the page directly.
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        // On success msg.obj is the saved file path; storing it lets the share
                        // action attach the image later.
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            // Path of the downloaded original image.
                            mOriginalImgPath = result;
                            changeDetailImage(getCompletePath(mOriginalImgPath));
                        } else {
                            changeDetailImage("file:///android_res/raw/loading_error.png");
                        }
                        break;
                    case HttpConnection.DID_ERROR:
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        // Download errors and lack of connectivity both show the error image, and
                        // other message codes are ignored.
                        changeDetailImage("file:///android_res/raw/loading_error.png");
                        break;
                }
            }
        });
        httpConnection.bitmap(imgUrl, ImageLoader.getInstance(), outputFileName);
    }

    /**
     * The cart button appears only when the item uses the cart and is a menu; its click records
     * this fragment's name for the cart flow, logs the event and pushes a ShoppingCartFragment
     * with the theme.
     */
    private void updateCartButtonVisibility() {
        if (mSelectedSubMenu != null) {
            if (mSelectedSubMenu.isUsingCart() && isMenu()) {
                getToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));
                        MainFragment.setShoppingCartInitiatedFragmentName(MenuDetailFragment.class.getSimpleName());
                        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        AppClient.pushAddFragment(shoppingCartFragment, bundle, true);
                        return true;
                    }
                }, 0);

                // Clears the first right toolbar button so it does not sit beside the cart button.
                getToolbar().setToolbarRightButton1(0, null, null);
                updateCartBadge();
            }
            else {
                getToolbar().removeCartButton();
            }
        }
    }

    /**
     * Uses the same condition as updateCartButtonVisibility, so the receiver never writes a count
     * to a hidden cart button.
     */
    private void updateCartBadge() {
        if (mSelectedSubMenu.isUsingCart() && isMenu())
            getToolbar().updateCartNumber(MenuFragment.getCartCount());
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        // A pull to refresh repeats the full detail request, which ends the refresh in its
        // callbacks.
        performMenuDetailRequest();

        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Reload");
    }

    private void onFavoriteClick() {
        // The phone footer icon is switched before the stored list changes; on tablet the icon
        // changes through the page rebuild inside removeFromFavorites or addToFavorites.
        if (isFavorite() || mIsItemInFavorite) {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "UnFavorite");
            if (MainFragment.isFragmentContainerPhoneSize)
                mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_default_new);
            removeFromFavorites();
        }
        else {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Favorite");
            if (MainFragment.isFragmentContainerPhoneSize)
                mFavoriteFooterBtn.setImageResource(R.drawable.btn_favorite_active_new);
            addToFavorites();
        }
    }

    private void removeFromFavorites() {
        MCLog.d(LOGID, "removeFromFavorites()");

        // Works only when mIsItemInFavorite is set; it removes the first stored entry whose menu
        // ID matches case-insensitively, casting each entry to SubMenu, then saves the whole list
        // back.
        if (mIsItemInFavorite) {
            ArrayList<MultiTierMenu> subMenuList = FileLoader.getFavorites();
            int size = subMenuList.size();
            MCLog.d(LOGID, "Size: " + size);

            for (int i = 0; i < size; i++) {
                SubMenu subMenu = (SubMenu) subMenuList.get(i);
                if (subMenu.getMenuID().equalsIgnoreCase(mSelectedSubMenu.getMenuID())) {
                    subMenuList.remove(i);
                    break;
                }
            }
            FileLoader.saveToFavorites(subMenuList);
            mIsItemInFavorite = false;
            notifyFavoritesAsItModified();

            // On phone, an item removed from within the favorites tab closes its page; otherwise a
            // toast is shown and the page is rebuilt so the tablet favorite icon switches.
            if (isFavorite() && MainFragment.isFragmentContainerPhoneSize) {
                AppClient.popTopFragment();
            }
            else {
                SingleToast.makeText(getActivity(), R.string.remove_to_fav_msg, Toast.LENGTH_LONG).show();
                setMenuInfoToTagsAndLoadInToWebView();
            }
        }
    }

    private void addToFavorites() {
        MCLog.d(LOGID, "addToFavorites()");

        // Runs only when the item is not stored yet, so repeated taps cannot add duplicates
        // through this path.
        if (!mIsItemInFavorite) {
            if (MainFragment.isFragmentContainerPhoneSize) {
                // The animation starts from a snapshot of the current page before the list is
                // saved.
                doAddFavoriteAnimation();
            }

            ArrayList<MultiTierMenu> subMenuList = FileLoader.getFavorites();
            subMenuList.add(mSelectedSubMenu);
            FileLoader.saveToFavorites(subMenuList);
            mIsItemInFavorite = true;
            notifyFavoritesAsItModified();

            // Tablet needs the rebuild to switch its HTML favorite icon; phone already switched
            // its footer icon in onFavoriteClick.
            if (MainFragment.isFragmentContainerTabletSize) {
                SingleToast.makeText(getActivity(), R.string.add_to_fav_msg, Toast.LENGTH_LONG).show();
                setMenuInfoToTagsAndLoadInToWebView();
            }
        }
    }

    private void notifyFavoritesAsItModified() {
        // Tells other listeners through the local broadcast manager that the stored favorites
        // changed.
        Intent intent = new Intent("favourites_refresh");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void doAddFavoriteAnimation() {
        // Snapshot of the web view shrinks and moves towards the favorite button.
        getWebView().setDrawingCacheEnabled(true);
        // A null drawing cache skips the whole animation.
        Bitmap bm = getWebView().getDrawingCache();
        if (bm != null) {
            mFavoriteAnimationImage.setImageBitmap(bm);

            DisplayMetrics displayResolution = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayResolution);

            float startX, startY, endX, endY;
            // On phone the snapshot travels to the right edge of the favorite button at the top of
            // the footer; the tablet endpoint of 10,10 is only a fixed point.
            if (MainFragment.isFragmentContainerPhoneSize) {
                endX = mFavoriteFooterBtn.getRight();
                endY = mFooterBar.getTop();
            }
            else {
                endX = 10;
                endY = 10;
            }
            startX = 0;
            startY = 0;

            mFavoriteAnimationImage.bringToFront();
            mFavoriteAnimationImage.setVisibility(View.VISIBLE);

            // Passing false lets the scale and translate keep their own interpolators, and
            // fill-after holds the final state until onAnimationEnd hides the image.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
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

            // The snapshot shrinks from full size to zero on both axes while moving, and both
            // parts last 750 ms so they end together.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
            scaleAnimation.setDuration(750);
            animationSet.addAnimation(scaleAnimation);

            TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
            translateAnimation.setDuration(750);
            animationSet.addAnimation(translateAnimation);
            mFavoriteAnimationImage.startAnimation(animationSet);
        }
    }

    private void onLocationClick() {
        // Opens a map in directory mode with the title, address and coordinates of this item.
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Map");

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putString("view_type", "Directory");
        bundle.putString("key_title", mSelectedSubMenu.getTitle());
        bundle.putString("address", mSelectedSubMenu.getAddress());
        LatLng latLng = new LatLng(mSelectedSubMenu.getLatitude(), mSelectedSubMenu.getLongitude());
        bundle.putParcelable("lat_lng", latLng);
        AppClient.pushAddFragment(new MapFragment(), bundle, true);
    }

    private void onAddToCartClick() {
        // Offline shows an alert that combines the no-network and add-to-cart messages; online
        // opens the product options screen in VIEW mode with only the product ID and name filled.
        if (ALCUtils.checkConnection(getActivity())) {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), getString(R.string.btn_add_to_cart));

            ProductItem newProductItem = new ProductItem();
            newProductItem.setProductId(mSelectedSubMenu.getMenuID());
            newProductItem.setProductName(mSelectedSubMenu.getTitle());

            Bundle bundle = new Bundle();
            bundle.putParcelable("product_item", newProductItem);
            bundle.putSerializable("product_option_type", ProductOptionsFragment.Type.VIEW);
            bundle.putParcelable("key_theme_info", mThemeInfo);
            AppClient.pushAddFragment(new ProductOptionsFragment(), bundle, true);
        }
        else {
            UIUtils.simpleMessageAlert(getActivity(), String.format("%s\n%s", getString(R.string.no_network), getString(R.string.alert_add_to_cart)));
        }
    }

    private void onCallClick() {
        // The phone number, not the item title, is sent as the analytics label.
        String phoneNo = mSelectedSubMenu.getPhone();
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), phoneNo, "Call");
        ShareUtils shareUtils = new ShareUtils(getActivity());
        shareUtils.openPhoneDialer(phoneNo);
    }

    private void onShareClick() {
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle(), "Share");

        ShareData shareData = new ShareData();

        String mailBody = "";
        String link;
        // A server-given share URL wins; otherwise the link is built from the share server, menu
        // ID and RID, so server S, menu 7 and RID 3 give S/share/menu.php?mid=7&rid=3.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getShareURL())) {
            link = mSelectedSubMenu.getShareURL();
        } else {
            link = String.format("%s/share/menu.php?mid=%s&rid=%s", mThemeInfo.getShareServerUrl(),
                    mSelectedSubMenu.getMenuID(),
                    mThemeInfo.getRID());
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(mailBody);
        // The mail body is HTML holding title, link and description, each followed by blank lines.
        strBuilder.append(String.format("<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>",
                mSelectedSubMenu.getTitle(),
                link,
                mSelectedSubMenu.getDescription()));

        // A non-empty special price adds the struck-through regular price next to "NOW" and the
        // special price; otherwise the regular price is added alone.
        if (!TextUtils.isEmpty(mSelectedSubMenu.getSpecialPrice())) {
            strBuilder.append(String.format("<strike>%s</strike> <font color='red'>NOW %s</font><br>",
                    mSelectedSubMenu.getPrice(),
                    mSelectedSubMenu.getSpecialPrice()));
        } else {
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
        // The attachment is a local file path, or an empty string when no local image is known.
        shareData.setMailAttachment(getMailAttachmentFilePath());
        shareData.setImageURL(mSelectedSubMenu.getOriginalImageURL());
        shareData.setFbImageURL("");
        shareData.setFbShareType(ShareUtils.ShareType.LINK);
        // The SMS text is only the link.
        shareData.setSmsBody(link);

        ShareUtils mShareUtils = new ShareUtils(getActivity(), shareData, mThemeInfo, null);
        mShareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
    }

    /**
     * For video items the thumbnail file, named from menu ID and image date with spaces kept, is
     * moved to the SD card; otherwise the downloaded original is moved. If the move returns an
     * empty path the original local path is used, and with no local image the result is empty.
     */
    private String getMailAttachmentFilePath() {
        String filePath = "";
        if (mSelectedSubMenu.getMediaURL().length() > 0) {
            String imageName = String.format("menu%s_thumbnail_%s.png", mSelectedSubMenu.getMenuID(), mSelectedSubMenu.getImageDate());
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(ImageLoader.getInstance().getBitmapLoacation("", imageName));
            if (sdFilePath.length() > 0) {
                filePath = sdFilePath;
            } else {
                filePath = mOriginalImgPath;
            }
        } else {
            if (mOriginalImgPath.length() != 0) {
                String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(mOriginalImgPath);
                if (sdFilePath.length() > 0) {
                    filePath = sdFilePath;

                } else {
                    filePath = mOriginalImgPath;
                }
            }
        }

        return filePath;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a page view on every resume, not only on first display.
        GAUtils.trackDetailPageView(mFeatureTab.getTitle(), mSelectedSubMenu.getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the loading view when the view goes away so it is not left showing.
        showLoadingView(false);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the superclass tears down, while the activity is
        // still available for the LocalBroadcastManager lookup.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();

        // Asks ImageLoader to clear its SD card files.
        ImageLoader.getInstance().clearSDCardFiles();
    }

    // Receives shopping cart badge updates.
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on "shopping_cart_badge" refreshes the badge count from MenuFragment.
            updateCartBadge();
        }
    };

    private class MenuWebViewClient extends DetailWebViewClient {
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
            }

            // Handled links and empty URLs return true, so the web view does not try to navigate
            // to them.
            return true;
        }
    }
}
