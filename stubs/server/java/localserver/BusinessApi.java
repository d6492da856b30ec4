/*
 * Stands in for the business's server: the V2 API (/v2/*.php) the app reads its content from
 * (theme, menus and directories, e-commerce products, coupons, events, gallery, links, locations,
 * stamps, banners, RSS, WordPress-like articles, guest book, notifications, about us, mobile
 * website) and posts to (guest book posts
 * and comments, menu orders, redeemed coupons, collected stamps, install counts, private-mode
 * passcode). Content comes from data/<rid>/; what is posted is kept in the server's store.
 */
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Routes each request to one handler by path prefix and file name. Business content is read
 * through s from data files, and what the app posts goes into s's named maps and lists: installs,
 * guestbook, redeemed_coupons, stamps, stamp_rewards, menu_orders and wp_comments. The handlers
 * share find, filter and page for lookups and paging, and the three date formatters for the time
 * fields they return.
 */
final class BusinessApi {

    /**
     * Items per page that page() gets from the guest book (posts and comments), the gallery, menu
     * lists and the /wp/ article and comment lists. E-commerce reads its page size from the shop
     * data instead, and my_orders passes 20.
     */
    private static final int GUESTBOOK_PAGE = 10;
    private static final int GALLERY_PAGE = 24;
    private static final int MENU_PAGE = 20;
    private static final int WP_PAGE = 10;

    private final LocalServer s;

    BusinessApi(LocalServer s) {
        this.s = s;
    }

    /**
     * The order of the checks matters. The /wp/ and /v2/site/ pages, preview sign-in and the web
     * payment pages are answered before the rid check, so they work without a rid parameter. Every
     * other name needs a business that s knows. Names that no branch claims fall through to
     * content(), which answers not found for files it does not list.
     */
    Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/wp/")) return wordpress(r);
        if (p.startsWith("/v2/site/")) return site(r);
        // Assumes a path starting with /v2/: the first four characters are cut off whatever they
        // are, e.g. /v2/menu_order/pay_now.php gives menu_order/pay_now.php.
        String name = p.substring("/v2/".length());
        if (name.equals("get_rid.php") || name.equals("simulator/template_accounts.php")) return previewLogin(r, name);
        // This must come before the menu_order/ branch below, whose prefix also matches the
        // web_pay names.
        if (name.startsWith("menu_order/web_pay")) return webPay(r, name.substring("menu_order/".length()));
        String rid = r.p("rid");
        // An unknown rid gets a 404 carrying the app's Error and ErrMSG fields instead of content.
        if (!s.hasBusiness(rid)) return Resp.json(404, Json.obj("Error", 1, "ErrMSG", "Unknown business"));
        if (name.equals("theme.php")) return theme(rid);
        if (name.equals("appCount.php") || name.equals("privateMode.php")) return appInitiation(r, rid, name);
        if (name.startsWith("guestbook_")) return guestBook(r, rid, name);
        // Both coupons.php and coupon_redeem.php start with coupon. The older apis/ path is
        // matched by its full name.
        if (name.startsWith("coupon") || name.equals("apis/coupon_redeem.php")) return coupons(r, rid, name);
        if (name.equals("branches.php") || name.equals("stampcard.php") || name.equals("get_stamp.php")) return stamps(r, rid, name);
        // This must come before the plain menu prefix on the next line, which would also match
        // menu_order/ names.
        if (name.startsWith("menu_order/")) return menuOrder(r, rid, name.substring("menu_order/".length()));
        // Catches menus.php, menu_detail.php, menu_search.php and any other name that starts with
        // menu. menus() decides which it is and answers not found for the rest.
        if (name.startsWith("menu")) return menus(r, rid, name);
        if (name.startsWith("e_commerce/")) return ecommerce(r, rid, name.substring("e_commerce/".length()));
        if (name.equals("albums.php") || name.equals("gallery.php")) return gallery(r, rid, name);
        if (name.equals("events.php") || name.equals("event_detail.php")) return events(r, rid, name);
        if (name.equals("rss.php") || name.equals("rss_feed.php")) return rss(r, rid, name);
        if (name.equals("notification_history.php")) return notifications(r, rid);
        // Answers with the URL templates the app fills in to reach the /wp/<rid>/ pages that
        // wordpress() serves.
        if (name.equals("wordpress.php")) return Resp.json(wordpressApi(rid));
        return content(r, rid, name);
    }

    // ---------------------------------------------------------------- theme and plain content

    private Resp theme(String rid) throws Exception {
        Map<String, Object> theme = Json.map(s.data(rid + "/theme.json"));
        // This server cannot vouch for the business's account, so it never reports it as valid
        // (the app treats 1 as valid and shows its "account expired" screen otherwise).
        theme.put("AccountState", 0);
        return Resp.json(theme);
    }

    /** Modules whose answer is a data file as it stands: about us, banners, links, contact, ... */
    private Resp content(Req r, String rid, String name) throws Exception {
        String file;
        // contact.php is served from locations.json. Names not listed here answer not found before
        // any file is read.
        if (name.equals("aboutus.php")) file = "aboutus.json";
        else if (name.equals("banners.php")) file = "banners.json";
        else if (name.equals("links.php")) file = "links.json";
        else if (name.equals("contact.php")) file = "locations.json";
        else if (name.equals("mobile_website.php")) file = "mobile_website.json";
        else if (name.equals("freestyle_layout.php")) file = "freestyle.json";
        else return Resp.notFound();
        Object o = s.data(rid + "/" + file);
        // A business without this data file answers not found rather than an empty object.
        if (o == null) return Resp.notFound();
        // With ver set, only the Version, API_Version and Swiping fields of the file are sent, and
        // the content itself is left out.
        if (r.has("ver")) return Resp.json(Json.obj("Version", Json.map(o).get("Version"), "API_Version", Json.map(o).get("API_Version"),
                "Swiping", Json.map(o).get("Swiping")));
        return Resp.json(o);
    }

    /** Static pages of a business (about us HTML, mobile website): /v2/site/<rid>/<file>. */
    private Resp site(Req r) throws Exception {
        // Example: /v2/site/abc/about.html gives rid abc and reads abc/site/about.html. A path
        // with no second slash, or whose first part is not a known business, is not found.
        String rest = r.path.substring("/v2/site/".length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !s.hasBusiness(rest.substring(0, slash))) return Resp.notFound();
        String text = s.dataText(rest.substring(0, slash) + "/site/" + rest.substring(slash + 1));
        if (text == null) return Resp.notFound();
        // Sent as HTML text, not wrapped in JSON like the other answers.
        return Resp.text(200, "text/html; charset=utf-8", text);
    }

    /** Preview-app sign-in (business owner's e-mail and password) and the list of businesses. */
    private Resp previewLogin(Req r, String name) throws Exception {
        // Walks the data directory and adds one apps entry for each directory that hasBusiness
        // accepts. The business whose owner e-mail matches (ignoring case) and whose pw_md5 equals
        // the MD5 of pw becomes found.
        List<Object> apps = new ArrayList<Object>();
        String found = "";
        java.io.File[] dirs = s.dataDir.toFile().listFiles();
        if (dirs != null) {
            // Sorting fixes the order of the apps list by directory name. If several owners match,
            // found is overwritten, so the last one in name order wins.
            java.util.Arrays.sort(dirs);
            for (java.io.File d : dirs) {
                if (!d.isDirectory() || !s.hasBusiness(d.getName())) continue;
                Map<String, Object> b = Json.map(s.data(d.getName() + "/business.json"));
                Map<String, Object> owner = Json.map(b.get("owner"));
                // The && short-circuits, so a request without a pw parameter never matches and md5
                // is not called.
                if (Json.str(owner.get("email")).equalsIgnoreCase(r.p("email")) && r.has("pw")
                        && LocalServer.md5(r.p("pw")).equals(owner.get("pw_md5"))) {
                    found = d.getName();
                }
                apps.add(Json.obj("rid", d.getName(), "label", b.get("name"), "icon", b.get("icon")));
            }
        }
        // get_rid.php answers only the matched rid, which is an empty string when nobody matched.
        // The template accounts page gets the whole list.
        if (name.equals("get_rid.php")) return Resp.json(Json.obj("API_Version", "4", "RestaurantID", found));
        return Resp.json(Json.obj("title", "Businesses", "showApps", true, "apps", apps));
    }

    private Resp appInitiation(Req r, String rid, String name) throws Exception {
        if (name.equals("appCount.php")) {
            // installs maps each rid to the list of udids counted for it.
            Map<String, Object> installs = s.map("installs");
            List<Object> devices = Json.list(installs.get(rid));
            // Putting the list back makes the map hold the very list that the next lines add to.
            installs.put(rid, devices);
            String udid = r.p("udid");
            // An empty udid is never counted and answers success false. A repeated udid answers
            // new_install false. count is the number of distinct udids, e.g. three devices
            // followed by a repeat of the first still gives count 3.
            boolean isNew = !udid.isEmpty() && !devices.contains(udid);
            if (isNew) devices.add(udid);
            return Resp.json(Json.obj("success", !udid.isEmpty(), "new_install", isNew, "count", devices.size()));
        }
        // privateMode.php: the app sends the MD5 of the passcode the user typed.
        Map<String, Object> b = Json.map(s.data(rid + "/business.json"));
        // The digest is compared ignoring case, so both upper- and lower-case hex pass. With no
        // passcode parameter the answer is Status "false", Error 1.
        boolean ok = r.has("passcode") && r.p("passcode").equalsIgnoreCase(Json.str(b.get("passcode_md5")));
        return Resp.json(Json.obj("Status", ok ? "true" : "false", "Error", ok ? 0 : 1));
    }

    // ---------------------------------------------------------------- guest book

    private List<Object> posts(String rid) throws Exception {
        // The guestbook map holds each business's post list. The first call for a rid seeds it
        // from the posts in guestbook.json. Later calls return the stored list, so the posts and
        // comments added below build on it.
        Map<String, Object> all = s.map("guestbook");
        if (!all.containsKey(rid)) {
            Object data = s.data(rid + "/guestbook.json");
            all.put(rid, Json.list(Json.map(data).get("posts")));
        }
        return Json.list(all.get(rid));
    }

    private Resp guestBook(Req r, String rid, String name) throws Exception {
        List<Object> posts = posts(rid);
        if (name.equals("guestbook_list.php")) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : posts) {
                // Each post in the answer carries CommentsCount, the size of its comments list as
                // a string, in place of the comments themselves.
                Map<String, Object> p = Json.map(Json.copy(o));
                p.put("CommentsCount", String.valueOf(Json.list(p.remove("comments")).size()));
                out.add(p);
            }
            // Posts are stored in the order they were added. Reversing puts the newest first
            // before paging, e.g. page 2 of 25 posts holds the 11th to 20th newest.
            Collections.reverse(out);
            Map<String, Object> resp = page(out, r.p("page"), GUESTBOOK_PAGE, "post", "post_per_page", "total_post_count");
            resp.put("gps", true);
            return Resp.json(resp);
        }
        if (name.equals("guestbook_comments.php")) {
            // pid is compared with each post's Pid as text. The comments list below is read from
            // the stored post.
            Map<String, Object> post = find(posts, "Pid", r.p("pid"));
            // In these guest book answers error_no "0" marks a failure and "1" a success.
            if (post == null) return Resp.json(Json.obj("error_no", "0", "error_message", "Post not found"));
            // The reverse works on a new ArrayList, so the stored comments stay oldest first while
            // the reply shows the newest first.
            List<Object> comments = new ArrayList<Object>(Json.list(post.get("comments")));
            Collections.reverse(comments);
            return Resp.json(page(comments, r.p("page"), GUESTBOOK_PAGE, "post", "comment_per_page", "total_comment_count"));
        }
        // An empty Username is stored as Guest, for both comments and posts.
        String user = r.p("Username").isEmpty() ? "Guest" : r.p("Username");
        // Comments need a non-blank Description. add_post is exempt here because an image alone
        // can make a post, which is checked further down.
        if (r.p("Description").trim().isEmpty() && !name.equals("guestbook_add_post.php")) {
            return Resp.json(Json.obj("msg", "", "error_no", "0", "error_message", "Description is empty"));
        }
        if (name.equals("guestbook_add_comment.php")) {
            Map<String, Object> post = find(posts, "Pid", r.p("pid"));
            if (post == null) return Resp.json(Json.obj("msg", "", "error_no", "0", "error_message", "Post not found"));
            List<Object> comments = Json.list(post.get("comments"));
            // Putting the list back makes the post hold the very list the new comment is appended
            // to.
            post.put("comments", comments);
            comments.add(Json.obj("Cid", String.valueOf(s.next("guestbook-comment", 1000)), "Description", r.p("Description"),
                    "DateTime", utc(new Date()), "Username", user, "UserImageUrl", r.p("UserImageUrl"),
                    "UserID", r.p("UserID"), "UserType", r.p("UserType")));
            // comment_cnt is the post's comment count including the one just added.
            return Resp.json(Json.obj("msg", "Comment added", "error_no", "1", "error_message", "",
                    "comment_cnt", String.valueOf(comments.size())));
        }
        if (name.equals("guestbook_add_post.php")) {
            // An uploaded file part named image takes precedence over an image URL parameter. The
            // URL that keepUpload returns fills both the big and the thumbnail URLs.
            byte[] image = r.files.get("image");
            if (r.p("Description").trim().isEmpty() && image == null) {
                return Resp.json(Json.obj("msg", "", "error_no", "0", "error_message", "Nothing to post"));
            }
            String url = image != null ? s.keepUpload(image) : r.p("image");
            // New posts get their Pid from the guest-book-post counter, a UTC PostTime,
            // ImageAspect 1.0 and an empty comments list. They are appended, so the list answer
            // shows them first.
            posts.add(Json.obj("Pid", String.valueOf(s.next("guestbook-post", 100)), "Description", r.p("Description"),
                    "BigImageUrl", url, "ThumbImageUrl", url, "PostTime", utc(new Date()), "Username", user,
                    "UserImageUrl", r.p("UserImageUrl"), "UserID", r.p("UserID"), "UserType", r.p("UserType"),
                    "Latitude", Json.num(r.p("Latitude")), "Longitude", Json.num(r.p("Longitude")),
                    "ImageAspect", 1.0, "comments", new ArrayList<Object>()));
            return Resp.json(Json.obj("msg", "Post added", "error_no", "1", "error_message", "", "comment_cnt", "0"));
        }
        // Any other guestbook_ name is not found.
        return Resp.notFound();
    }

    // ---------------------------------------------------------------- coupons

    private Resp coupons(Req r, String rid, String name) throws Exception {
        // The list answer is the coupons file with the current server_time and the rid added to
        // it.
        Map<String, Object> data = Json.map(s.data(rid + "/coupons.json"));
        if (name.equals("coupons.php")) {
            data.put("server_time", serverTime(new Date()));
            data.put("rid", rid);
            return Resp.json(data);
        }
        // coupon_redeem.php (and the apis/ path the old screens use)
        Map<String, Object> coupon = find(Json.list(data.get("Promotions")), "PromotionID", r.p("pid"));
        int error;
        // Error codes: 2 for an unknown promotion or a missing udid, 3 for an expired coupon, 1
        // for one already redeemed by this device, and 0 for one redeemed now. Expiry compares
        // yyyy-MM-dd text, which sorts like the dates it holds, so a coupon stays valid through
        // its expiry day. This holds as long as PromoExpiryDate is written the same way.
        if (coupon == null || r.p("udid").isEmpty()) {
            error = 2;
        } else if (Json.str(coupon.get("PromoExpiryDate")).compareTo(day(new Date())) < 0) {
            error = 3;
        } else {
            // Redemptions are keyed rid|pid|udid, so a single-use coupon is refused only for the
            // same device, coupon and business.
            String key = rid + "|" + r.p("pid") + "|" + r.p("udid");
            List<Object> redeemed = s.list("redeemed_coupons");
            // Only a PromoRedeemType of None (any case) allows repeats. Any other value, including
            // a missing one, makes the coupon single-use. A repeat redemption of a None coupon
            // adds the same key to the list again.
            boolean once = !"None".equalsIgnoreCase(Json.str(coupon.get("PromoRedeemType")));
            error = once && redeemed.contains(key) ? 1 : 0;
            if (error == 0) redeemed.add(key);
        }
        return Resp.json(Json.obj("API_Version", "4", "pid", r.p("pid"), "rid", rid, "udid", r.p("udid"), "Error", error));
    }

    // ---------------------------------------------------------------- stamps

    private Resp stamps(Req r, String rid, String name) throws Exception {
        Map<String, Object> data = Json.map(s.data(rid + "/stamps.json"));
        if (name.equals("branches.php")) {
            // The branches answer is the stamps file without its cards map, so no card's
            // passcode_md5 is sent.
            data.remove("cards");
            return Resp.json(data);
        }
        // bid picks a branch, and that branch's StampCardID is the key into the cards map. An
        // unknown bid leaves cid empty.
        Map<String, Object> branch = find(Json.list(data.get("Branches")), "BranchID", r.p("bid"));
        String cid = branch == null ? "" : Json.str(branch.get("StampCardID"));
        Map<String, Object> card = Json.map(Json.map(data.get("cards")).get(cid));
        Map<String, Object> info = Json.obj("API_Version", "4", "Version", data.get("Version"), "rid", rid,
                "bid", r.p("bid"), "udid", r.p("udid"), "cid", cid, "server_time", serverTime(new Date()));
        // A missing branch, an empty card or a missing udid answers success false with Error 3.
        // Otherwise stampcard.php just reports the stored count.
        if (branch == null || card.isEmpty() || r.p("udid").isEmpty()) {
            info.put("success", false);
            info.put("Error", 3);
            return Resp.json(info);
        }
        info.put("StampCardID", cid);
        info.put("StampCardType", card.get("StampCardType"));
        info.put("StampExpiryDate", card.get("StampExpiryDate"));
        info.put("StampCardOffer", card.get("StampCardOffer"));
        // Stamp counts are kept in the stamps map under rid|cid|udid, so each device has its own
        // count per card.
        Map<String, Object> collected = s.map("stamps");
        String key = rid + "|" + cid + "|" + r.p("udid");
        int count = (int) Json.num(collected.get(key));
        int error = 0;
        // get_stamp.php error codes: 1 for a card past StampExpiryDate (the same day-text
        // comparison as coupons), 3 when a cid is sent that is not this branch's card, and 2 for a
        // wrong passcode. pcode passes either as the stored digest itself or as a plain passcode
        // whose MD5 matches, in both cases ignoring case.
        if (name.equals("get_stamp.php")) {
            String pcode = r.p("pcode");
            String want = Json.str(card.get("passcode_md5"));
            if (Json.str(card.get("StampExpiryDate")).compareTo(day(new Date())) < 0) {
                error = 1;
            } else if (!r.p("cid").isEmpty() && !r.p("cid").equals(cid)) {
                error = 3;
            } else if (!pcode.equalsIgnoreCase(want) && !LocalServer.md5(pcode).equalsIgnoreCase(want)) {
                error = 2;
            } else {
                count++;
                // A full card earns the offer and starts again.
                if (count >= (int) Json.num(card.get("StampCardType"))) {
                    s.list("stamp_rewards").add(Json.obj("key", key, "date", serverTime(new Date())));
                    count = 0;
                }
                // Only a successful stamp writes the count back. On any error the reply carries
                // the stored count unchanged.
                collected.put(key, count);
            }
        }
        info.put("StampCollected", count);
        info.put("Error", error);
        info.put("success", true);
        return Resp.json(info);
    }

    // ---------------------------------------------------------------- menus

    private Map<String, Object> menuData(String rid, String type) throws Exception {
        // A type of directory (any case) reads directory.json. Every other type, including none,
        // reads menu.json.
        Object o = s.data(rid + "/" + ("directory".equalsIgnoreCase(type) ? "directory.json" : "menu.json"));
        return o == null ? null : Json.map(o);
    }

    /** A menu item as the list screens see it (without its ordering options). */
    private static Map<String, Object> listItem(Object item) {
        Map<String, Object> m = Json.map(Json.copy(item));
        // List screens get items without options. Options are sent only by
        // menu_order/product_options.php.
        m.remove("options");
        return m;
    }

    private Resp menus(Req r, String rid, String name) throws Exception {
        Map<String, Object> menu = menuData(rid, r.p("type"));
        if (menu == null) return Resp.notFound();
        List<Object> items = Json.list(menu.get("items"));
        // head holds the menu's version and cart fields. With ver set it is the whole answer.
        Map<String, Object> head = Json.obj("API_Version", menu.get("API_Version"), "Version", menu.get("Version"),
                "CategoryType", menu.get("CategoryType"), "usingCart", menu.get("usingCart"));
        if (r.has("ver")) return Resp.json(head);
        if (name.equals("menu_detail.php")) {
            // mid is compared with each item's MenuID as text. A missing item is not found.
            Map<String, Object> item = find(items, "MenuID", r.p("mid"));
            return item == null ? Resp.notFound() : Resp.json(listItem(item));
        }
        List<Object> found = new ArrayList<Object>();
        if (name.equals("menu_search.php")) {
            // Search is a case-insensitive substring match on title and Synopsis joined with a
            // space, so an empty search string matches every item.
            String q = r.p("search").toLowerCase(Locale.ROOT);
            for (Object o : items) {
                Map<String, Object> m = Json.map(o);
                if ((Json.str(m.get("title")) + " " + Json.str(m.get("Synopsis"))).toLowerCase(Locale.ROOT).contains(q)) found.add(listItem(m));
            }
        } else if (!name.equals("menus.php")) {
            // Any other name starting with menu is not found.
            return Resp.notFound();
        } else if (r.p("cid").isEmpty() || r.p("cid").equals("0")) {
            // Both kinds list categories with their items: a multi-tier menu ("M") shows the
            // categories first, a single-tier one its items under category headers on one screen.
            if (!Json.list(menu.get("Categories")).isEmpty()) {
                List<Object> cats = new ArrayList<Object>();
                for (Object c : Json.list(menu.get("Categories"))) {
                    Map<String, Object> cat = Json.map(Json.copy(c));
                    List<Object> sub = new ArrayList<Object>();
                    for (Object id : Json.list(cat.remove("items"))) {
                        Map<String, Object> item = find(items, "MenuID", Json.str(id));
                        if (item != null) sub.add(listItem(item));
                    }
                    cat.put("subMenu", sub);
                    cats.add(cat);
                }
                head.put("Categories", cats);
                head.put("current_page", 1);
                head.put("total_page_count", 1);
                head.put("total_record_count", cats.size());
                head.put("record_per_page", cats.size());
                return Resp.json(head);
            }
            // A menu with no categories lists all its items, paged like a search.
            for (Object o : items) found.add(listItem(o));
        } else {
            // A category id lists that category's items in the category's own order. Unknown ids
            // in it are skipped, and an unknown category is not found.
            Map<String, Object> cat = find(Json.list(menu.get("Categories")), "CategoryId", r.p("cid"));
            if (cat == null) return Resp.notFound();
            for (Object id : Json.list(cat.get("items"))) {
                Map<String, Object> item = find(items, "MenuID", Json.str(id));
                if (item != null) found.add(listItem(item));
            }
        }
        // putAll adds submenus and the paging fields to head. page()'s API_Version "4" also
        // overwrites the menu's own API_Version here.
        head.putAll(page(found, r.p("page"), MENU_PAGE, "submenus", "record_per_page", "total_record_count"));
        return Resp.json(head);
    }

    // ---------------------------------------------------------------- menu ordering

    private Resp menuOrder(Req r, String rid, String name) throws Exception {
        Map<String, Object> menu = menuData(rid, "menu");
        // order_settings from the menu file supplies the currency fields, the payment methods and
        // the branches that the answers below use.
        Map<String, Object> settings = Json.map(menu == null ? null : menu.get("order_settings"));
        // Every ordering answer carries this server_maintenance block, whose status is always
        // false.
        Map<String, Object> off = Json.obj("status", false, "message", "");
        if (name.equals("product_options.php")) {
            Map<String, Object> item = menu == null ? null : find(Json.list(menu.get("items")), "MenuID", r.p("mid"));
            if (item == null) return Resp.notFound();
            return Resp.json(Json.obj("server_maintenance", off, "item_name", item.get("title"),
                    "item_image", item.get("thumbnailImageURL"), "orderSettings", settings,
                    "productOptions", item.get("options")));
        }
        // pay_now.php creates orders. The names below it read or change orders already stored in
        // menu_orders.
        if (name.equals("pay_now.php")) return payNow(r, rid, menu, settings);
        List<Object> orders = s.list("menu_orders");
        if (name.equals("my_orders.php")) {
            List<Object> items = new ArrayList<Object>();
            for (Object o : orders) {
                Map<String, Object> order = Json.map(o);
                // my_orders lists only this business's orders for the requesting udid and leaves
                // out PENDING ones. The reverse puts the newest first.
                if (!rid.equals(order.get("rid")) || !r.p("udid").equals(order.get("udid")) || "PENDING".equals(order.get("status"))) continue;
                items.add(Json.obj("orderNumber", order.get("orderNumber"), "status", order.get("status"),
                        "caption", order.get("caption"), "currencyCode", settings.get("currencyCode"),
                        "currencySymbol", settings.get("currencySymbol"), "totalPrice", order.get("totalPrice"),
                        "orderDatetime", order.get("orderDatetime")));
            }
            Collections.reverse(items);
            // pg and currentPage count from 0 here (the app sends pg=0 first and asks for the next
            // page while currentPage + 1 < totalPageNumber).
            Map<String, Object> pg = page(items, String.valueOf((int) Json.num(r.p("pg")) + 1), 20, "items", "perPage", "totalCount");
            return Resp.json(Json.obj("server_maintenance", off, "currentPage", Json.str((Integer) pg.get("current_page") - 1),
                    "totalPageNumber", Json.str(pg.get("total_page_count")), "totalCount", Json.str(pg.get("totalCount")),
                    "items", pg.get("items")));
        }
        // The other names find the order by its on parameter. An order that belongs to another
        // business is treated as not found.
        Map<String, Object> order = find(orders, "orderNumber", r.p("on"));
        if (order == null || !rid.equals(order.get("rid"))) {
            return Resp.json(Json.obj("success", false, "message", "Order not found", "status", false, "server_maintenance", off));
        }
        if (name.equals("order_cancel.php")) {
            // Only a PENDING order can be cancelled. The reply's status is false either way, and
            // the message tells which case happened.
            boolean cancel = "PENDING".equals(order.get("status"));
            if (cancel) order.put("status", "CANCELED");
            return Resp.json(Json.obj("status", false, "message", cancel ? "Order cancelled" : "Order can no longer be cancelled"));
        }
        if (name.equals("order_complete.php")) {
            if ("PENDING".equals(order.get("status"))) {
                // Cash orders are placed unpaid; no payment by any other method goes through here.
                if ("cash".equals(order.get("paymentMethod"))) {
                    // A pending cash order becomes UNSERVED, which orderComplete reports as
                    // placed, and it keeps the app's rawData. Orders that are no longer pending
                    // are answered as they stand.
                    order.put("status", "UNSERVED");
                    order.put("rawData", r.p("rawData"));
                } else {
                    return Resp.json(Json.obj("success", false, "message", "The payment could not be verified",
                            "server_maintenance", off));
                }
            }
        }
        // order_complete.php and my_orders_detail.php both answer with the order
        return Resp.json(orderComplete(s, order));
    }

    /** An order as the OrderComplete answer (success once it is placed). */
    static Map<String, Object> orderComplete(LocalServer s, Map<String, Object> order) throws Exception {
        // placed is true for any status except PENDING and CANCELED, e.g. UNSERVED. Only then is
        // the language file's message_on_order sent.
        boolean placed = !"PENDING".equals(order.get("status")) && !"CANCELED".equals(order.get("status"));
        Map<String, Object> language = Json.map(s.data(Json.str(order.get("rid")) + "/order_language.json"));
        return Json.obj("success", placed, "message", placed ? Json.str(language.get("message_on_order")) : "",
                "server_maintenance", Json.obj("status", false, "message", ""),
                "language", language, "orderInfo", orderInfo(order, s.baseUrl()));
    }

    private static Map<String, Object> orderInfo(Map<String, Object> o, String base) {
        // Flattens a stored order, and the cart bag it was placed with, into the app's orderInfo
        // fields.
        Map<String, Object> bag = Json.map(o.get("bag"));
        Map<String, Object> billing = Json.map(bag.get("billingInfo"));
        // deliveryType pickup shows Pick Up, shipping shows Shipping, and anything else an empty
        // string. pickupDateTime is the pickup time as a whole number. The QR image URL is built
        // from the order number under the server's base URL.
        return Json.obj("orderNumber", o.get("orderNumber"), "status", o.get("status"),
                "orderDatetime", o.get("orderDatetime"), "itemCount", String.valueOf(Json.list(bag.get("items")).size()),
                "currencyCode", o.get("currencyCode"), "totalPrice", o.get("totalPrice"),
                "paymentMethod", o.get("paymentMethod"), "comment", Json.str(bag.get("comment")),
                "deliveryType", "pickup".equals(bag.get("deliveryType")) ? "Pick Up" : "shipping".equals(bag.get("deliveryType")) ? "Shipping" : "",
                "pickupDateTime", (long) Json.num(Json.map(bag.get("pickupInfo")).get("time")),
                "billingAddress1", Json.str(billing.get("address")), "shippingAddress", Json.str(Json.map(bag.get("shippingInfo")).get("address")),
                "branchName", Json.str(o.get("branchName")), "branchAddress", "", "qrcode", base + "images/qr_" + o.get("orderNumber") + ".png",
                "items", bag.get("items"));
    }

    private Resp payNow(Req r, String rid, Map<String, Object> menu, Map<String, Object> settings) throws Exception {
        // The cart arrives as JSON text in the JSON parameter, and its items, payment method,
        // branch and totals are read from it.
        Map<String, Object> bag = Json.map(Json.tryParse(r.p("JSON")));
        List<Object> bagItems = Json.list(bag.get("items"));
        String method = Json.str(bag.get("selectedPaymentMethod"));
        Map<String, Object> fail = Json.obj("success", false, "goto", "cart", "server_maintenance", Json.obj("status", false, "message", ""));
        // An empty cart, or a business with no menu file, sends the app back to the cart step.
        if (menu == null || bagItems.isEmpty()) {
            fail.put("message", "Your cart is empty");
            return Resp.json(fail);
        }
        // The chosen method must be one of the type values in order_settings paymentMethod.
        // Otherwise the app is sent to the payment step.
        if (find(Json.list(settings.get("paymentMethod")), "type", method) == null) {
            fail.put("message", "Please choose a payment method");
            fail.put("goto", "payment");
            return Resp.json(fail);
        }
        // The server prices the cart from its own menu; a cart priced lower than that is refused.
        double subtotal = 0;
        double clientSubtotal = 0;
        for (Object o : bagItems) {
            Map<String, Object> it = Json.map(o);
            // Each cart line must name an existing MenuID. Only an explicit inStock false refuses
            // an item; an item without inStock counts as in stock.
            Map<String, Object> item = find(Json.list(menu.get("items")), "MenuID", Json.str(it.get("productId")));
            if (item == null || Boolean.FALSE.equals(item.get("inStock"))) {
                fail.put("message", Json.str(it.get("productName")) + " is not available");
                return Resp.json(fail);
            }
            Map<String, Object> options = Json.map(item.get("options"));
            Map<String, Object> price = find(Json.list(Json.map(options.get("price")).get("prices")), "name",
                    Json.str(Json.map(it.get("selectedPrice")).get("name")));
            // The unit price is the price option whose name matches selectedPrice, or the item's
            // Price when no option matches.
            double unit = price != null ? Json.num(price.get("price")) : Json.num(item.get("Price"));
            // Each chosen addon facet adds its price when both the addon's caption and the facet's
            // name are found in the menu. Unknown ones add nothing. selectedFacet is read when
            // present, otherwise options.
            for (Object a : Json.list(it.get("selectedAddons"))) {
                Map<String, Object> addon = find(Json.list(options.get("addon")), "caption", Json.str(Json.map(a).get("caption")));
                Object chosen = Json.map(a).containsKey("selectedFacet") ? Json.map(a).get("selectedFacet") : Json.map(a).get("options");
                for (Object f : Json.list(chosen)) {
                    Map<String, Object> opt = addon == null ? null : find(Json.list(addon.get("options")), "name", Json.str(Json.map(f).get("name")));
                    if (opt != null) unit += Json.num(opt.get("price"));
                }
            }
            // A quantity below 1 counts as 1. Example: a unit of 4.50 plus a 0.50 addon at
            // quantity 2 adds 10.00 to subtotal.
            subtotal += unit * Math.max(1, Json.num(it.get("quantity")));
            clientSubtotal += Json.num(it.get("subTotalPrice"));
        }
        // The items' own prices are compared (the subTotalPrice parameter leaves out an included tax).
        if (clientSubtotal + 0.01 < subtotal) {
            fail.put("message", "Prices have changed, please check your cart");
            return Resp.json(fail);
        }
        // The order number is "ON" followed by the value from the menu-order counter.
        String on = "ON" + s.next("menu-order", 10000);
        // totalPrice is taken from the parameter when present, otherwise from the bag, and written
        // with two decimals and a dot, e.g. 12.5 gives 12.50. It is stored as sent, not recomputed
        // from subtotal.
        String total = String.format(Locale.ROOT, "%.2f", Json.num(r.has("totalPrice") ? r.p("totalPrice") : bag.get("totalPrice")));
        // The order is stored as PENDING. branchName comes from the order_settings branch whose id
        // matches the bag's selectedBranch.
        s.list("menu_orders").add(Json.obj("orderNumber", on, "rid", rid, "udid", r.p("udid"), "member_id", r.p("member_id"),
                "status", "PENDING", "paymentMethod", method, "caption", bagItems.size() + " item(s)",
                "currencyCode", settings.get("currencyCode"), "subTotalPrice", subtotal, "taxAmount", Json.num(r.p("taxAmount")),
                "totalPrice", total, "orderDatetime", System.currentTimeMillis() / 1000, "bag", bag,
                "branchName", Json.str(Json.map(find(Json.list(settings.get("branches")), "id", Json.str(bag.get("selectedBranch")))).get("name"))));
        Map<String, Object> info = Json.obj("method", method, "order_no", on, "cardtypes", new ArrayList<Object>());
        // The gateway account the business keeps with the method (PayPal client id, Judo id/token/secret).
        info.putAll(Json.map(find(Json.list(settings.get("paymentMethod")), "type", method).get("payment_info")));
        if (method.equals("web")) {
            // For web the app gets the payment page's address carrying rid and order number, plus
            // the done and failed URLs it watches for. The reason follows reason=.
            String base = s.baseUrl() + "v2/menu_order/";
            info.put("redirect_url", base + "web_pay.php?rid=" + rid + "&on=" + on);
            info.put("success_trigger", base + "web_pay_done.php");
            info.put("failure_trigger", base + "web_pay_failed.php?reason=");
        }
        if (method.equals("dps")) {
            // The merchant's DPS account (PxPost and PxPay credentials) as the gateway knows it.
            Map<String, Object> dps = find(Json.list(Json.map(s.data("dps.json")).get("accounts")), "rid", rid);
            for (String k : new String[] {"username", "password", "pxpay_username", "pxpay_key", "cardtypes"}) if (dps != null) info.put(k, dps.get(k));
        }
        return Resp.json(Json.obj("success", true, "message", "", "goto", "", "order_no", on, "method", method,
                "payment_info", info, "server_maintenance", Json.obj("status", false, "message", "")));
    }

    /**
     * Stand-in for the web payment page: declines. The app shows what follows the failure trigger
     * in the address as it is (undecoded), so the reason is one word.
     */
    private Resp webPay(Req r, String name) throws Exception {
        String base = s.baseUrl() + "v2/menu_order/";
        // web_pay.php always redirects straight to the failed URL with reason Declined, so a web
        // order stays PENDING.
        if (name.equals("web_pay.php")) return Resp.redirect(base + "web_pay_failed.php?reason=Declined");
        boolean done = name.equals("web_pay_done.php");
        // web_pay_done.php and any other web_pay name answer a small HTML page. Only
        // web_pay_done.php says the payment was received.
        return Resp.text(200, "text/html; charset=utf-8", "<html><body><p>" + (done ? "Payment received" : "Payment declined") + "</p></body></html>");
    }

    // ---------------------------------------------------------------- e-commerce

    /** <module>/list.php (pages of products, search text, refine filter) and <module>/detail.php. */
    private Resp ecommerce(Req r, String rid, String name) throws Exception {
        int slash = name.indexOf('/');
        Map<String, Object> shop = slash < 0 ? null : Json.map(Json.map(s.data(rid + "/ecommerce.json")).get(name.substring(0, slash)));
        if (shop == null || shop.isEmpty()) return Resp.notFound();
        List<Object> products = Json.list(shop.get("products"));
        if (name.endsWith("/detail.php")) {
            Map<String, Object> p = find(products, "productId", r.p("pid"));
            if (p == null) return Resp.notFound();
            // The detail rows, in order: a Details header, Price, one text row per spec,
            // Description as long text when present, a Product page html row, and a Shipping
            // extension holding the shop's shipping rows.
            List<Object> details = Json.arr(Json.obj("label", "Details", "type", "header"), Json.obj("label", "Price", "type", "text", "value", p.get("price")));
            for (Object o : Json.list(p.get("specs"))) details.add(Json.obj("label", Json.map(o).get("label"), "type", "text", "value", Json.map(o).get("value")));
            if (p.containsKey("description")) details.add(Json.obj("label", "Description", "type", "longtext", "value", p.get("description")));
            details.add(Json.obj("label", "Product page", "type", "html"));
            List<Object> shipping = new ArrayList<Object>();
            for (Object o : Json.list(shop.get("shipping"))) {
                Map<String, Object> d = Json.map(Json.copy(o));
                // Free-shipping products deliver everywhere at no charge.
                if (Boolean.TRUE.equals(p.get("free_shipping")) && "text".equals(d.get("type"))) d.put("value", "Free");
                shipping.add(d);
            }
            details.add(Json.obj("label", "Shipping", "type", "extension", "subItems", shipping));
            // Without an images list, one image URL is built from the product id under the
            // server's base URL.
            List<Object> images = p.containsKey("images") ? Json.list(p.get("images")) : Json.arr(s.baseUrl() + "images/shop_" + p.get("productId") + ".png");
            return Resp.json(Json.obj("productName", p.get("productName"), "detailURL", Json.str(shop.get("product_page")) + p.get("productId"),
                    "images", images, "details", details, "server_maintenance", Json.obj("status", false, "message", "")));
        }
        if (!name.endsWith("/list.php")) return Resp.notFound();
        // The app sends the chosen refine values as {"Refine":[{"key":..,"values":[..]}]}.
        List<Object> refine = Json.list(Json.map(Json.tryParse(r.p("JSON"))).get("Refine"));
        // A blank search matches every product. Every refine entry must also pass for a product to
        // be kept.
        String q = r.p("search").trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<Object>();
        for (Object o : products) {
            Map<String, Object> p = Json.map(o);
            boolean keep = (Json.str(p.get("productName")) + " " + Json.str(p.get("additionalInfo"))).toLowerCase(Locale.ROOT).contains(q);
            for (Object f : refine) {
                String key = Json.str(Json.map(f).get("key"));
                List<Object> values = Json.list(Json.map(f).get("values"));
                // Each refine entry's type comes from the shop's refinement with the same key. An
                // unknown key falls to the value-list case.
                String type = Json.str(Json.map(find(Json.list(shop.get("refinements")), "key", key)).get("type"));
                if (type.equals("price") && values.size() >= 2) {
                    // [currency,] min, max; a bound of 0 is no bound.
                    double min = Json.num(values.get(values.size() - 2)), max = Json.num(values.get(values.size() - 1)), amount = Json.num(p.get("amount"));
                    keep &= amount >= min && (max <= 0 || amount <= max);
                } else if (type.equals("boolean")) {
                    // A boolean refinement keeps only products whose field under that key is true.
                    keep &= Boolean.TRUE.equals(p.get(key));
                } else {
                    // Other refinements keep a product when its field, as text, is one of the
                    // chosen values.
                    keep &= values.contains(Json.str(p.get(key)));
                }
            }
            if (!keep) continue;
            Map<String, Object> item = Json.obj("productId", p.get("productId"), "productName", p.get("productName"), "price", p.get("price"),
                    "additionalInfo", p.get("additionalInfo"), "productImageUrl", s.baseUrl() + "images/shop_" + p.get("productId") + ".png",
                    "productDetailUrl", Json.str(shop.get("product_page")) + p.get("productId"));
            found.add(item);
        }
        // The page number comes from pg, not page, and the shop's page_size sets how many products
        // go on each page.
        Map<String, Object> pg = page(found, r.p("pg"), (int) Json.num(shop.get("page_size")), "products", "per_page", "total_count");
        // The paging numbers go out as strings, together with the shop's refinements and
        // shoppingCart.
        return Resp.json(Json.obj("current_page", Json.str(pg.get("current_page")), "total_page_count", Json.str(pg.get("total_page_count")),
                "refinements", shop.get("refinements"), "products", pg.get("products"), "shoppingCart", shop.get("shoppingCart")));
    }

    // ---------------------------------------------------------------- gallery, events, rss, notifications

    private Resp gallery(Req r, String rid, String name) throws Exception {
        Map<String, Object> data = Json.map(s.data(rid + "/albums.json"));
        List<Object> albums = Json.list(data.get("albums"));
        if (name.equals("albums.php")) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : albums) {
                Map<String, Object> a = Json.map(Json.copy(o));
                // In the album list, each album carries a photocount in place of its photos.
                a.put("photocount", Json.list(a.remove("photos")).size());
                out.add(a);
            }
            return Resp.json(Json.obj("Version", data.get("Version"), "albums", out));
        }
        Map<String, Object> album = find(albums, "album_id", r.p("album_id"));
        if (album == null) return Resp.notFound();
        // An album's photos are paged 24 at a time, and the album name, album id and the file's
        // Version are added.
        Map<String, Object> resp = page(Json.list(album.get("photos")), r.p("page"), GALLERY_PAGE, "photo", "photo_per_page", "total_image_count");
        resp.put("album_name", album.get("albumname"));
        resp.put("album_id", album.get("album_id"));
        resp.put("Version", data.get("Version"));
        return Resp.json(resp);
    }

    private Resp events(Req r, String rid, String name) throws Exception {
        Map<String, Object> data = Json.map(s.data(rid + "/events.json"));
        if (name.equals("events.php")) {
            // With ver set, only the version fields are sent, not the events.
            if (r.has("ver")) return Resp.json(Json.obj("Version", data.get("Version"), "API_Version", data.get("API_Version")));
            return Resp.json(data);
        }
        // eid is compared with each event's NewsID as text.
        Map<String, Object> ev = find(Json.list(data.get("Events")), "NewsID", r.p("eid"));
        return ev == null ? Resp.notFound() : Resp.json(ev);
    }

    private Resp rss(Req r, String rid, String name) throws Exception {
        if (name.equals("rss.php")) return Resp.json(s.data(rid + "/rss.json"));
        // The id must consist only of letters, digits, underscores or hyphens before it names
        // rss/feed<id>.xml, so it cannot add slashes or dots. Any other id is not found.
        String feed = r.p("id").matches("[0-9A-Za-z_-]+") ? s.dataText(rid + "/rss/feed" + r.p("id") + ".xml") : null;
        return feed == null ? Resp.notFound() : Resp.text(200, "application/rss+xml; charset=utf-8", feed);
    }

    private Resp notifications(Req r, String rid) throws Exception {
        Map<String, Object> data = Json.map(s.data(rid + "/notifications.json"));
        List<Object> out = new ArrayList<Object>();
        for (Object o : Json.list(data.get("History"))) {
            Map<String, Object> n = Json.map(o);
            // member_id is removed from every entry before sending. An entry without one goes to
            // everyone, and an entry with one goes only to that member.
            Object to = n.remove("member_id");
            if (to == null || Json.str(to).equals(r.p("member_id"))) out.add(n);
        }
        data.put("History", out);
        return Resp.json(data);
    }

    // ---------------------------------------------------------------- WordPress-like articles

    private Map<String, Object> wordpressApi(String rid) {
        // Server is this rid's /wp/ base, and each %@ marks a place the app fills in.
        return Json.obj("API_Version", "4", "Server", s.baseUrl() + "wp/" + rid + "/",
                "Latest", "latest.php?page=%@", "Search", "search.php?q=%@&page=%@", "Categories", "categories.php",
                "Articles", "articles.php?cid=%@&page=%@", "ArticleDetail", "article.php?id=%@",
                "Comments", "comments.php?id=%@&page=%@", "PostComment", "post_comment.php");
    }

    private List<Object> wpComments(String rid) throws Exception {
        // Comments are loaded from wordpress.json into the wp_comments map on first use for a rid.
        // They stay there, so posted comments add to them.
        Map<String, Object> all = s.map("wp_comments");
        if (!all.containsKey(rid)) all.put(rid, Json.list(Json.map(s.data(rid + "/wordpress.json")).get("comments")));
        return Json.list(all.get(rid));
    }

    private Resp wordpress(Req r) throws Exception {
        // Splitting on / gives an empty first part: /wp/abc/latest.php gives "", wp, abc,
        // latest.php. Fewer than four parts means there is no operation.
        String[] parts = r.path.split("/");
        if (parts.length < 4 || !s.hasBusiness(parts[2])) return Resp.notFound();
        String rid = parts[2];
        String op = parts[3];
        Map<String, Object> data = Json.map(s.data(rid + "/wordpress.json"));
        List<Object> articles = Json.list(data.get("articles"));
        List<Object> comments = wpComments(rid);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (op.equals("article.php")) {
            Map<String, Object> a = find(articles, "guid", r.p("id"));
            x.append("<article>").append(el("api_version", "4"));
            if (a == null) {
                // In these XML answers error 0 marks a failure and 1 a success.
                x.append(el("error", "0")).append(el("errorMessage", "Article not found"));
            } else {
                x.append(el("title", a.get("title"))).append(el("webLink", a.get("webLink")))
                        .append(el("description", a.get("description"))).append("<galleryimages>");
                for (Object g : Json.list(a.get("galleryimages"))) {
                    x.append("<image>").append(el("caption", Json.map(g).get("caption"))).append(el("path", Json.map(g).get("path"))).append("</image>");
                }
                // commentCount counts the stored comments whose articleID equals the id, including
                // ones posted here.
                x.append("</galleryimages>").append(el("commentCount", String.valueOf(filter(comments, "articleID", r.p("id")).size())))
                        .append(el("error", "1")).append(el("errorMessage", ""));
            }
            return xml(x.append("</article>"));
        }
        if (op.equals("comments.php")) {
            List<Object> list = filter(comments, "articleID", r.p("id"));
            // Comments are paged 10 at a time, and max_num_comment_pages is page()'s total page
            // count.
            Map<String, Object> pg = page(list, r.p("page"), WP_PAGE, "list", "per", "count");
            x.append("<comments>").append(el("error", "1")).append(el("errorMessage", ""))
                    .append(el("max_num_comment_pages", Json.str(pg.get("total_page_count"))));
            for (Object o : Json.list(pg.get("list"))) {
                Map<String, Object> c = Json.map(o);
                x.append("<comment>").append(el("commentID", c.get("commentID"))).append(el("commentAuthor", c.get("commentAuthor")))
                        .append(el("commentContent", c.get("commentContent"))).append(el("commentDate", c.get("commentDate"))).append("</comment>");
            }
            return xml(x.append("</comments>"));
        }
        if (op.equals("post_comment.php")) {
            Map<String, Object> a = find(articles, "guid", r.p("aid"));
            // Checks run in order (article, author, an @ in the e-mail, body), and the first
            // failure becomes errorMessage.
            String error = a == null ? "Article not found" : r.p("author").trim().isEmpty() ? "Name is required"
                    : !r.p("email").contains("@") ? "A valid e-mail is required" : r.p("body").trim().isEmpty() ? "Comment is empty" : null;
            if (error == null) {
                // Comment ids come from the wp-comment counter. The date is written in the
                // server's local time.
                comments.add(Json.obj("articleID", r.p("aid"), "commentID", String.valueOf(s.next("wp-comment", 500)),
                        "commentAuthor", r.p("author"), "email", r.p("email"), "commentContent", r.p("body"),
                        "commentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
            }
            return xml(x.append("<response>").append(el("error", error == null ? "1" : "0")).append(el("errorMessage", error == null ? "" : error)).append("</response>"));
        }
        List<Object> list;
        String cid = "", key = "";
        // latest.php and categories.php both start from all articles, but categories.php writes
        // only the categories and skips the article list below.
        if (op.equals("latest.php") || op.equals("categories.php")) {
            list = new ArrayList<Object>(articles);
        } else if (op.equals("articles.php")) {
            cid = r.p("cid");
            list = filter(articles, "categoryID", cid);
        } else if (op.equals("search.php")) {
            key = r.p("q");
            list = new ArrayList<Object>();
            for (Object o : articles) {
                Map<String, Object> a = Json.map(o);
                // Search is a case-insensitive substring match on title and description.
                if ((Json.str(a.get("title")) + " " + Json.str(a.get("description"))).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) list.add(a);
            }
        } else {
            return Resp.notFound();
        }
        Map<String, Object> pg = page(list, r.p("page"), WP_PAGE, "list", "per", "count");
        x.append("<articles>").append(el("api_version", "4")).append(el("cid", cid)).append(el("keyWord", key))
                .append(el("max_num_pages", Json.str(pg.get("total_page_count")))).append(el("error", "1")).append(el("errorMessage", ""))
                .append("<categories>");
        for (Object o : Json.list(data.get("categories"))) {
            Map<String, Object> c = Json.map(o);
            x.append("<category>").append(el("categoryID", c.get("categoryID"))).append(el("categoryName", c.get("categoryName")))
                    .append(el("categoryDescription", c.get("categoryDescription"))).append("</category>");
        }
        x.append("</categories>");
        if (!op.equals("categories.php")) {
            for (Object o : Json.list(pg.get("list"))) {
                Map<String, Object> a = Json.map(o);
                x.append("<article>").append(el("guid", a.get("guid"))).append(el("title", a.get("title")))
                        .append(el("featureImage", a.get("featureImage"))).append(el("description", Json.str(a.get("description")).replaceAll("<[^>]+>", "")))
                        .append(el("pubDate", a.get("pubDate"))).append(el("webLink", a.get("webLink"))).append("</article>");
            }
        }
        return xml(x.append("</articles>"));
    }

    private static Resp xml(StringBuilder x) {
        return Resp.text(200, "text/xml; charset=utf-8", x.toString());
    }

    private static String el(String tag, Object value) {
        // Escapes &, < and > so a value cannot open or close elements. & goes first so the
        // entities added for < and > are not escaped again.
        String v = Json.str(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + v + "</" + tag + ">";
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> find(List<Object> list, String key, String value) {
        // Compares value with Json.str of each entry's field and returns the first match. A null
        // value matches nothing.
        for (Object o : list) {
            Map<String, Object> m = Json.map(o);
            if (value != null && value.equals(Json.str(m.get(key)))) return m;
        }
        return null;
    }

    /**
     * Keeps the list order. Unlike find, value must not be null, since value.equals is called on
     * it.
     */
    static List<Object> filter(List<Object> list, String key, String value) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : list) if (value.equals(Json.str(Json.map(o).get(key)))) out.add(o);
        return out;
    }

    /** One page (1-based; page 0 or empty means the first) with the usual paging fields. */
    static Map<String, Object> page(List<Object> all, String pageParam, int per, String listKey, String perKey, String countKey) {
        // Example with 25 items and 10 per page: pages is (25 + 9) / 10 = 3, page 3 starts at 20
        // and holds 5 items, and page 5 starts at the clamped index 25 and is empty.
        int page = Math.max(1, (int) Json.num(pageParam));
        int pages = Math.max(1, (all.size() + per - 1) / per);
        int from = Math.min(all.size(), (page - 1) * per);
        return Json.obj("API_Version", "4", "current_page", page, perKey, per, "total_page_count", pages,
                countKey, all.size(), listKey, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + per))));
    }

    /**
     * Formats in the JVM's default time zone with its numeric offset and English day and month
     * names.
     */
    static String serverTime(Date d) {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(d);
    }

    /**
     * Gives day text in the default time zone for the coupon and stamp expiry comparisons.
     */
    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);
    }

    /**
     * Guest book times are written in UTC, whatever the server's time zone.
     */
    static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}
