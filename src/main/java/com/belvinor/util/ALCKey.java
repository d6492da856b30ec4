/*
 * Holds only public static final String constants and no methods, giving one shared spelling for
 * string keys and action names so that code writing a value and code reading it back use the same
 * text. Each constant is a compile-time constant, so the Java compiler copies its literal into
 * every class that uses it; after a value changes, those classes must be recompiled or they keep
 * the old text. Keys match only by string equality, so two constants with equal values are
 * interchangeable wherever only the string is compared.
 */
package com.belvinor.util;

/**
 * Has no state and no declared constructor; members are reached statically, as in
 * ALCKey.KEY_RESULT, so no instance is needed for any of them.
 */
public class ALCKey {

    /**
     * Changing a value below alters the text seen by whatever stores or looks up data under it,
     * while renaming only the Java identifier leaves that text unchanged.
     */
    public static final String KEY_NOTIFICATION_INFO = "notification_info";
    public static final String KEY_IS_THEME_UPDATED = "key_is_theme_updated";
    public static final String KEY_MENU_ORDER_SETTINGS = "menu_order_setting";

    /**
     * Values mix two spellings, some with a key_ prefix and some without, so the identifier prefix
     * KEY_ does not tell whether the string starts with key_; this one is just result.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_IS_FROM_BACKGROUND = "key_is_coming_from_background";
    public static final String KEY_FEATURE_ACTIVITY_CLASS_NAME = "key_feature_activity_class_name";
    public static final String KEY_SUB_MENU_TYPE = "key_sub_menu_type";
    public static final String KEY_MENU_CATEGORY = "key_menu_category";
    public static final String KEY_THEME_INFO = "key_theme_info";
    /**
     * KEY_RSS_INFO, KEY_RSS_ITEMS and KEY_RSS hold three different strings, rss_info, rss_items
     * and rss, so none can stand in for another.
     */
    public static final String KEY_RSS_INFO = "rss_info";
    public static final String KEY_PRODUCT_ITEM = "product_item";
    public static final String KEY_PRODUCT_ID = "product_id";

    public static final String KEY_RSS_ITEMS = "rss_items";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_ENTRY_TYPE = "entry_type";
    public static final String KEY_BRANCH_INFO = "branch_info";
    public static final String KEY_SELECTED_CATEGORY = "selected_category";
    public static final String KEY_SELECTED_SUB_MENU_ID = "selected_sub_menu_id";
    public static final String KEY_MENU_CATEGORY_SIZE = "menu_category_size";

    public static final String KEY_WP_CATEGORIES = "wp_categories";
    public static final String KEY_WP_API = "wp_api";
    public static final String KEY_POST = "key_post";
    public static final String KEY_POST_INFO = "post_info";
    public static final String KEY_POST_COMMENTS_INFO = "post_comments_info";
    public static final String KEY_BRANCH = "key_branch";
    public static final String KEY_BRANCH_INDEX = "key_branch_index";

    public static final String KEY_MENU_INFO = "key_menu_info";
    public static final String KEY_IS_GPS = "is_gps";
    public static final String KEY_CURRENT_LOCATION = "current_location";
    public static final String KEY_LAT_LNG = "lat_lng";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_HIDE_TOOLBAR = "key_hide_toolbar";
    public static final String KEY_SELECTED_BRANCH = "selected_branch";

    public static final String KEY_TOTAL_PAGES = "total_pages";
    public static final String KEY_CURRENT_PAGE = "current_page";
    public static final String KEY_ARTICLES = "articles";
    public static final String KEY_IS_FROM_SCAN = "is_from_scan";
    public static final String KEY_IS_FROM_SEARCH = "key_is_from_search";
    public static final String KEY_SEARCH_QUERY = "key_search_query";
    public static final String KEY_SUB_MENU = "key_sub_menu";
    public static final String KEY_SUB_MENU_LIST = "key_sub_menu_list";

    public static final String KEY_LAUNCH_URL = "launch_url";
    public static final String KEY_LAUNCH_HTML = "launch_html";
    public static final String KEY_CURRENT_PAGE_INDEX = "key_current_page_index";
    public static final String KEY_TAB = "key_tab";
    public static final String KEY_TAB_NAME = "key_tab_name";
    public static final String KEY_TAB_INDEX = "key_tab_index";


    public static final String KEY_TAB_TYPE = "key_tab_type";
    public static final String KEY_EVENT_INFO = "key_event_info";
    public static final String KEY_EVENT = "key_event";

    public static final String KEY_ALBUM_INFO = "key_album_info";
    public static final String KEY_ALBUM_ID = "key_album_id";
    public static final String KEY_TAB_POSITION = "key_tab_position";
    public static final String KEY_ARTICLE_DETAIL = "key_article_detail";
    public static final String KEY_ARTICLE = "key_article";
    public static final String KEY_ARTICLE_INFO = "article_info";
    /**
     * The value ends in article, singular, unlike the identifier, so any code that spells the key
     * out as text must use key_search_article.
     */
    public static final String KEY_SEARCH_ARTICLES = "key_search_article";
    public static final String KEY_EVENT_ID = "key_event_id";
    public static final String KEY_LINKS_INFO = "links_info";

    /**
     * The identifier mentions banner but the text is only key_scale, so searching for a literal
     * containing banner will not find this key.
     */
    public static final String KEY_BANNER_SCALE = "key_scale";
    public static final String KEY_FREESTYLE_INFO = "key_freestyle_info";
    public static final String KEY_BANNER = "key_banner";
    public static final String KEY_COMMENTS = "comments";
    public static final String KEY_RSS = "rss";
    public static final String KEY_GALLERY_INFO = "key_gallery_info";
    public static final String KEY_GALLERY_TYPE = "key_gallery_type";
    public static final String KEY_ERROR_MESSAGE = "key_error_message";

    public static final String KEY_ECOMMERCE_MODULE_TYPE = "key_ecommerce_module_type";
    public static final String KEY_ECOMMERCE_LIST_INFO = "key_ecommerce_list_info" ;
    public static final String KEY_ECOMMERCE_REFINE_SETTINGS = "key_ecommerce_refine_settings";
    public static final String KEY_PRODUCT_ITEM_POSITION = "product_item_position";

    public static final String KEY_ECOMMERCE_SEARCH_LIST_INFO = "key_ecommerce_search_list_info" ;
    public static final String KEY_ECOMMERCE_DETAIL_INFO = "key_ecommerce_detail_info" ;
    public static final String KEY_ECOMMERCE_DETAIL_LIST = "key_ecommerce_detail_list" ;
    public static final String KEY_IMAGES = "key_images";
    public static final String KEY_SELECTED_IMAGE_POSITION = "key_selected_image_position";
    public static final String KEY_CONFIG = "key_config";
    public static final String KEY_ORDER_COMPLETE = "order_complete";
    public static final String KEY_ORDER_HISTORY = "order_history";

    public static final String KEY_SHIPPING_ADDRESS = "shipping_address";

    public static final String KEY_COUPON = "key_coupon";
    public static final String KEY_COUPONS_INFO = "key_coupons_info";
    public static final String KEY_SHOPPING_CART = "shopping_cart";

    /**
     * Identifiers starting with PREF_ hold values in several styles: upper case here and for the
     * cart count, snake case for the keys just below, and a dotted form for the cart time, so no
     * single naming rule covers their text.
     */
    public static final String PREF_NOTIFICATION_PENDING = "NOTIFICATION_PENDING";
    /**
     * Uses camel case, paypalPaymentTicket, unlike the snake-case values around it; lookups must
     * match that case exactly, since String equality is case-sensitive.
     */
    public static final String PAYPAL_PAYMENT_TICKET = "paypalPaymentTicket";
    /**
     * The value, ticket_order_history_items, contains order, which the identifier leaves out.
     */
    public static final String KEY_TICKET_HISTORY_ITEMS = "ticket_order_history_items";
    public static final String PREF_KEY_RID = "restaurant_id";
    public static final String PREF_KEY_USER_EMAIL = "user_email";

    public static final String PREF_IS_BILLING_DETAIL_ENABLED = "is_billing_detail_enabled";
    public static final String PREF_IS_DELIVERY_DETAIL_ENABLED = "is_delivery_detail_enabled";


    public static final String KEY_SHOPPING_CART_INFO = "shopping_cart_info";
    /**
     * Is written with dots and the word bag rather than underscores and cart, so its text differs
     * in form from KEY_SHOPPING_CART_INFO just above despite the shared identifier stem.
     */
    public static final String PREF_SHOPPING_CART_LAST_UPDATED_TIME = "shopping.bag.last.updated.time";
    public static final String KEY_ADD_TYPE = "key_add_type";
    public static final String PREF_CART_COUNT ="CART_COUNT" ;
    public static final String KEY_ADMIN_EMAIL = "key_admin_email_id";
    public static final String KEY_REDIRECT_URL = "redirect_url";
    /**
     * Equals KEY_ADDRESS, both being address, so a text comparison against either constant also
     * succeeds for the other.
     */
    public static final String INTENT_ACTION_ADDRESS = "address";
    /**
     * The value is singular, comment, while KEY_COMMENTS holds comments, so the two stay distinct
     * strings.
     */
    public static final String INTENT_ACTION_COMMENTS = "comment";
    public static final String INTENT_ACTION_NEW_POST_COMMENT_ADDED = "new_post_comment_added";
    public static final String INTENT_ACTION_FINISH_INITIATOR_ACTIVITY = "finish_initiator_activity";

    public static final String INTENT_ACTION_START_LOGIN_ACTIVITY = "start_login_activity";

    public static final String INTENT_ACTION_SHOW_PRIVATE_VIEW = "show_private_view";
    public static final String INTENT_ACTION_SHOW_ERROR_VIEW = "show_error_view";
    public static final String INTENT_ACTION_SHOW_ACCOUNT_EXPIRE_VIEW = "show_account_expire_view";
    public static final String INTENT_ACTION_THEME_FETCH_COMPLETED = "theme_fetch_completed";
    public static final String INTENT_ACTION_THEME_FETCH_STARTED = "theme_fetch_started";
    public static final String INTENT_ACTION_LOAD_TAB_ITEM = "load_tab_item";
    public static final String INTENT_ACTION_ERROR_VIEW_RELOAD_CLICK = "error_view_reload_click";
    public static final String INTENT_ACTION_BACK_TO_CONTAINER = "back_to_container";
    public static final String INTENT_ACTION_SHOPPING_CART_BADGE = "shopping_cart_badge";
    public static final String INTENT_ACTION_PERSONAL_DETAIL = "personal_detail";
    public static final String INTENT_ACTION_PAYPAL_TICKET = "paypal_ticketing";
    public static final String INTENT_ACTION_FREESTYLE_LOAD_COMPLETED = "freestyle_load_completed";
    public static final String INTENT_ACTION_LEFT_SLIDING_LOAD_COMPLETED = "left_sliding_load_completed" ;
    public static final String INTENT_ACTION_WEB_PAYMENT = "web_payment" ;
    /**
     * Carries a KEY_ prefix among INTENT_ACTION_ names; it and its failure counterpart only begin
     * with web_payment, the full value of INTENT_ACTION_WEB_PAYMENT, so an equality check keeps
     * all three apart while a prefix check would not.
     */
    public static final String KEY_WEB_PAYMENT_SUCCESS = "web_payment_success";
    public static final String KEY_WEB_PAYMENT_FAILURE = "web_payment_failure";
    public static final String INTENT_ACTION_PRODUCT_OPTION_EDIT = "product_option_edit";
    public static final String KEY_PRODUCT_OPTION_TYPE = "product_option_type";
    public static final String INTENT_ACTION_PRIVATE_MODE_SUCCESS = "private_mode_success";
    public static final String INTENT_ACTION_LOGIN_SUCCESS = "login_success";

    public static final String KEY_PREVIEW_APP = "preview_app";
    public  static  final String KEY_IS_TABLET_SIZE = "is_tablet_size";
    public static final String INTENT_ACTION_FAVOURITES_REFRESH = "favourites_refresh";
    /**
     * The value, is_notification_badge_required, reads differently from the identifier, so code
     * matching on text has to use this exact phrase.
     */
    public static final String PREF_KEY_NOTIFICATION_BADGE = "is_notification_badge_required";
    public static final String PREF_KEY_IS_APP_FIRST_RUN = "first_run";
    public static final String KEY_MENU_CAT_ID = "key_menu_cat_id";

    public static final String KEY_HANDLING_CLASS_NAME = "handling_class_name";
    public static final String KEY_IS_FROM_LAUNCHER = "key_is_from_launcher";
    public static final String KEY_MENU_CAT_TITLE = "key_menu_cat_title";
    public static final String KEY_MENU_CAT_LIST = "key_menu_cat_list";
    public static final String KEY_VIEW_TYPE = "view_type";
    public static final String KEY_ORDER_NO = "order_no";
    public static final String KEY_ORIENTATION_CHANGED = "orientation_changed";

    /**
     * Holds key_rid, a different string from PREF_KEY_RID, so the two never match each other even
     * though both identifiers end in RID.
     */
    public static final String KEY_RID = "key_rid";
    /**
     * Follows the key_is_coming_from_ form of KEY_IS_FROM_BACKGROUND, while KEY_IS_FROM_LAUNCHER
     * and KEY_IS_FROM_SEARCH use key_is_from_ and KEY_IS_FROM_SCAN has no key_ part at all, so
     * these flags cannot be built from one shared pattern.
     */
    public static final String KEY_IS_FROM_START = "key_is_coming_from_start";
    /**
     * The text begins with order_history, the full value of KEY_ORDER_HISTORY; equality keeps them
     * apart, but a startsWith check for the shorter one would also accept this key.
     */
    public static final String KEY_ORDER_HISTORY_TAB_SELECTED = "order_history_tab_selected" ;
    public static final String KEY_IS_NORMAL_APP = "key_is_normal_app";
}
