/*
 * Collects the string names of XML elements for theme settings, tabs, links, categories, articles,
 * comments, gallery images and accounts, plus two int parse-type codes. Everything is a public
 * static final constant and the class keeps no state.
 */
package com.belvinor.model;

/**
 * These are compile-time constants, so Java copies their values into each class that uses them;
 * after changing one, those classes must be recompiled to see the new value.
 */
public class WPParseUtils {

    // XML node keys
    public static final String XML_BGCOLOR = "bgColor";
    /**
     * Tab-related element names; the two image keys differ only by the _2x suffix.
     */
    public static final String XML_USING_LINKS_TAB = "UsingLinksTab";
    public static final String XML_USING_LATEST_TAB = "UsingLatestTab";
    public static final String XML_USING_SEARCH_TAB = "UsingSearchTab";
    public static final String XML_USING_CAT_TAB = "UsingCategoriesTab";
    public static final String XML_USING_FAVORITE_TAB = "UsingFavoritesTab";
    public static final String XML_TAB_IMAGE_URL = "imageURL";
    public static final String XML_TAB_IMAGE_2X_URL = "imageURL_2x";
    public static final String XML_TAB_IMAGE_UPDATED_DATE = "imgUpdatedDate";


    public static final String XML_HEADER_COLOR = "headerColor";
    public static final String XML_BODY_COLOR = "bodyFontColor";
    public static final String XML_TITLE_COLOR = "titleFontColor";
    public static final String XML_TITLE_FONT = "titleFont";
    public static final String XML_HEADER_BGCOLOR = "headerBGColor";
    public static final String XML_USE_ADDMOB = "useAdMob";
    public static final String XML_ADDMOB_ID = "adMobID";
    public static final String XML_GA_ID = "googleAnalyticsID";
    public static final String XML_THEME_VERSION = "version";

    /**
     * Singular and plural names pair up as an element and its container, e.g. item inside items;
     * the same pattern holds for category/categories, article/articles and comment/comments.
     */
    public static final String XML_ITEM_ROOT = "item";
    public static final String XML_ITEMS_ROOT = "items";
    public static final String XML_LINK_TARGET = "target";
    public static final String XML_LINKS_ROOT = "links";

    public static final String XML_CAT_ID = "categoryID";
    public static final String XML_CAT_NAME = "categoryName";
    public static final String XML_CAT_DESC = "categoryDescription";
    public static final String XML_CAT_ROOT = "category";
    public static final String XML_CATS_ROOT = "categories";
    public static final String XML_CAT_SELECTED = "categorySelected";
    public static final String XML_CAT_PARENT = "categoryParent";

    public static final String XML_ARTICLE_ROOT = "article";
    public static final String XML_ARTICLE_MROOT = "articles";
    public static final String XML_ARTICLE_MAX_PAGES = "max_num_pages";
    /**
     * XML_ARTICLE_TITLE and XML_TAB_TITLE share the text "title", and XML_ARTICLE_COMMENTS_COUNT
     * and XML_COMMENT_COUNT share "commentCount". They are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String XML_ARTICLE_TITLE = "title";
    public static final String XML_ARTICLE_FEATURE_IMAGE = "featureImage";
    public static final String XML_ARTICLE_DESC = "description";
    public static final String XML_ARTICLE_DATE = "pubDate";
    public static final String XML_ARTICLE_BIG_IMG = "bigImage";
    public static final String XML_ARTICLE_WEB_LINK = "webLink";
    public static final String XML_ARTICLE_GUID = "guid";
    public static final String XML_ARTICLE_GALLARY_IMGS = "galleryimages";
    public static final String XML_ARTICLE_COMMENTS_COUNT = "commentCount";
    public static final String XML_ARTICLE_ERROR = "error";
    public static final String XML_ARTICLE_ERROR_MSSG = "errorMessage";

    public static final String XML_COMMENT_ROOT = "comment";
    public static final String XML_COMMENTS_ROOT = "comments";
    public static final String XML_COMMENT_BODY = "commentContent";
    public static final String XML_COMMENT_DATE = "commentDate";
    public static final String XML_COMMENT_AUTHOR = "commentAuthor";
    public static final String XML_COMMENT_COUNT = "commentCount";
    public static final String XML_COMMENT_ID = "commentID";

    /**
     * Unlike the other keys this is an XPath expression, not a bare name: it selects every image
     * element that is a child of any galleryimages element anywhere in the document.
     */
    public static final String XML_GALLERY_IMAGES_ROOT = "//galleryimages/image";

    public static final String XML_TABS_ROOT = "tabs";
    public static final String XML_TAB_ROOT = "tab";
    public static final String XML_TAB_TITLE = "title";
    public static final String XML_TAB_TYPE = "type";
    public static final String XML_TAB_ORDER = "order";

    public static final String XML_THEME_ROOT = "theme";

    public static final String XML_HEADER_ICON = "headerLogoIcon";
    public static final String XML_HEADER_ICON_2X = "headerLogoIcon_2x";

    // API Parse Type
    public static final int PARSE_TYPE_ARTICLE_DETAIL = 2;
    /**
     * Parse type codes: article is 1 and article detail is 2, so one int can choose between the
     * two.
     */
    public static final int PARSE_TYPE_ARTICLE = 1;

    public static final String XML_ACCT_ROOT = "account";
    public static final String XML_ACCT_SITE = "accountSite";
    /**
     * XML_ACCT_ID is the plain name "id" and XML_ACAT_ID is "cid". Short, generic names like these
     * can also match elements outside the account section if looked up without the account root.
     */
    public static final String XML_ACCT_ID = "id";
    public static final String XML_ACCT_ERR_MSSG = "errMSG";
    public static final String XML_ACAT_ID = "cid";
    public static final String XML_ACCT_EMAIL = "accountEmail";
    public static final String XML_ACCT_STATE = "accountState";


    public static final String AD_MOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
}
