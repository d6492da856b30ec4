/*
 * Holds request parameter names and relative API path templates, and getCompleteURL prefixes a
 * path with the base address from ALCSettings. The templates carry %s slots for String.format,
 * filled in the order they appear.
 */
package com.belvinor.service;

import com.belvinor.util.ALCSettings;

public class PuttiService {

    /**
     * Each value is the literal key text, which differs from the constant name, e.g. PASSWORD is
     * "pw".
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "pw";
    public static final String BID = "bid";
    public static final String PID = "pid";
    public static final String PASSCODE = "passcode";
    public static final String UDID = "udid";
    public static final String RID = "rid";

    /**
     * Templates with no placeholder, such as login, pay_now or coupon_redeem, need no formatting.
     * The rest need at least as many arguments as they have slots, or String.format throws
     * MissingFormatArgumentException.
     */
    public static class Endpoint {
        /**
         * Example: formatting with "12", "3", "x", "20" gives
         * "v2/menus.php?rid=12&cid=3&type=x&no=20&api_ver=4"; menu_version is the same path with
         * &ver=T appended.
         */
        public static final String menu = "v2/menus.php?rid=%s&cid=%s&type=%s&no=%s&api_ver=4";
        public static final String menu_version = "v2/menus.php?rid=%s&cid=%s&type=%s&no=%s&api_ver=4&ver=T";
        public static final String menu_detail = "v2/menu_detail.php?rid=%s&mid=%s&type=%s&api_ver=4";
        public static final String sub_menu = "v2/menus.php?rid=%s&cid=%s&type=%s&page=%s&no=%s&api_ver=4";
        /**
         * String.format does no URL encoding, so a search term with spaces, '&' or '=' must be
         * encoded before it goes into the search slot.
         */
        public static final String menu_search = "v2/menu_search.php?rid=%s&type=%s&page=%s&search=%s&no=%s&api_ver=4";
        public static final String theme = "v2/theme.php?rid=%s&device=%s&api_ver=4";
        public static final String wordpress = "v2/wordpress.php?rid=%s";
        public static final String albums = "v2/albums.php?rid=%s&no=%s";
        public static final String gallery = "v2/gallery.php?rid=%s&album_id=%s&page=%s&no=%s";
        public static final String mobile_website = "v2/mobile_website.php?rid=%s";
        public static final String links = "v2/links.php?rid=%s&no=%s";
        public static final String mobile_website_no = "v2/mobile_website.php?rid=%s&no=%s";
        public static final String contacts = "v2/contact.php?rid=%s&no=%s";
        public static final String rss = "v2/rss.php?rid=%s&api_ver=3&no=%s";
        public static final String events = "v2/events.php?api_ver=3&rid=%s&no=%s";
        public static final String events_version = "v2/events.php?api_ver=3&rid=%s&no=%s&ver=T";
        public static final String event_detail = "v2/event_detail.php?rid=%s&eid=%s";
        public static final String about_us = "v2/aboutus.php?rid=%s&no=%s";
        public static final String banners = "v2/banners.php?rid=%s&no=%s&api_ver=4";
        public static final String coupons = "v2/coupons.php?rid=%s&no=%s&api_ver=4";
        public static final String branches = "v2/branches.php?rid=%s&no=%s&api_ver=4";
        public static final String coupon_redeem = "v2/apis/coupon_redeem.php";
        public static final String guestbook_posts = "v2/guestbook_list.php?rid=%s&page=%s&no=%s";
        public static final String pay_now = "v2/menu_order/pay_now.php";
        /**
         * pg uses %d, so it takes an integer; passing a String there throws
         * IllegalFormatConversionException.
         */
        public static final String my_orders = "v2/menu_order/my_orders.php?rid=%s&udid=%s&pg=%d&lang=eng";
        public static final String my_orders_detail = "v2/menu_order/my_orders_detail.php?rid=%s&lang=eng&on=%s";
        public static final String order_payment = "v2/menu_order/order_complete.php";
        public static final String order_cancel = "v2/menu_order/order_cancel.php?on=%s&rid=%s";
        public static final String stamp = "v2/stampcard.php";
        public static final String guestbook_comments = "v2/guestbook_comments.php?rid=%s&page=%s&pid=%s";
        public static final String guestbook_add_post = "v2/guestbook_add_post.php";
        public static final String guestbook_add_comment = "v2/guestbook_add_comment.php";
        public static final String freestyle = "v2/freestyle_layout.php?rid=%s&device=%s";
        public static final String freestyle_version = "v2/freestyle_layout.php?rid=%s&device=%s&ver=T";
        public static final String login = "v2/get_rid.php";
        public static final String private_mode = "v2/privateMode.php";
        public static final String preview_apps = "v2/simulator/template_accounts.php";
        public static final String notification_history = "v2/notification_history.php?rid=%s";
        public static final String product_options = "v2/menu_order/product_options.php?rid=%s&mid=%s&lang=eng";
        public static final String app_install_count = "v2/appCount.php?rid=%s&udid=%s&os=android";
        /**
         * Here %s fills a path segment, not a query value, so the argument chooses the directory
         * under v2/e_commerce.
         */
        public static final String eCommerce = "v2/e_commerce/%s/list.php";
        public static final String eCommerce_detail = "v2/e_commerce/%s/detail.php";
    }

    /**
     * This is plain concatenation with no separator; the paths have no leading '/', so any slash
     * must come from API_ALC_V2. If the full URL is built before formatting, any '%' in the base
     * also becomes a format character.
     */
    public static String getCompleteURL(String endpoint) {
        return String.format("%s%s", ALCSettings.API_ALC_V2, endpoint);
    }
}
