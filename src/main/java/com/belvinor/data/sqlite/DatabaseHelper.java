/*
 * Owns the app's SQLite database file through ORMLite. It defines one table for each of 47 model
 * classes, rebuilds all of them whenever the schema version rises, and hands out a lazily cached
 * DAO per class. Android's open-helper machinery calls onCreate on first open and onUpgrade when
 * the stored version is below DATABASE_VERSION. onUpgrade drops every table and then reuses
 * onCreate, so the two class lists must stay in step. Callers get DAOs through the getters, each
 * of which fetches its DAO once via getDao and keeps it in a field until close resets that field
 * to null.
 */
package com.belvinor.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvinor.data.model.DbAboutUs;
import com.belvinor.data.model.DbAlbums;
import com.belvinor.data.model.DbBanner;
import com.belvinor.data.model.DbBannerInfo;
import com.belvinor.data.model.DbBranchesResponse;
import com.belvinor.data.model.DbBusiness;
import com.belvinor.data.model.DbEcommerceInfo;
import com.belvinor.data.model.DbEventResponse;
import com.belvinor.data.model.DbFavorites;
import com.belvinor.data.model.DbFreestyle;
import com.belvinor.data.model.DbFreestyleInfo;
import com.belvinor.data.model.DbGalleryResponse;
import com.belvinor.data.model.DbJSONMenuOrderSettings;
import com.belvinor.data.model.DbJSONShoppingBag;
import com.belvinor.data.model.DbLinks;
import com.belvinor.data.model.DbLocationBranch;
import com.belvinor.data.model.DbLocationBranchInfo;
import com.belvinor.data.model.DbMenuCategory;
import com.belvinor.data.model.DbMenuDetail;
import com.belvinor.data.model.DbMenuInfo;
import com.belvinor.data.model.DbMobileWebsite;
import com.belvinor.data.model.DbNotification;
import com.belvinor.data.model.DbOrderComplete;
import com.belvinor.data.model.DbOrderHistory;
import com.belvinor.data.model.DbOrderHistoryItem;
import com.belvinor.data.model.DbPhoto;
import com.belvinor.data.model.DbPost;
import com.belvinor.data.model.DbPostInfo;
import com.belvinor.data.model.DbPromotionInfo;
import com.belvinor.data.model.DbPromotions;
import com.belvinor.data.model.DbRSSInfo;
import com.belvinor.data.model.DbRss;
import com.belvinor.data.model.DbRssItem;
import com.belvinor.data.model.DbStamp;
import com.belvinor.data.model.DbStampBranch;
import com.belvinor.data.model.DbSubMenu;
import com.belvinor.data.model.DbTab;
import com.belvinor.data.model.DbThemeInfo;
import com.belvinor.data.model.DbTicket;
import com.belvinor.data.model.DbTicketHistory;
import com.belvinor.data.model.DbTicketHistoryDetailItem;
import com.belvinor.data.model.DbTicketHistoryItem;
import com.belvinor.data.model.DbWPArticle;
import com.belvinor.data.model.DbWPArticleDetailResponse;
import com.belvinor.data.model.DbWPArticlesResponse;
import com.belvinor.data.model.DbWPCategory;
import com.belvinor.data.model.DbWPImage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Extends OrmLiteSqliteOpenHelper, which supplies getDao and the ConnectionSource handed to
 * onCreate and onUpgrade; one instance backs every DAO below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name under which SQLite stores the database in the app's private databases directory;
     * changing it makes the next open start from a new empty file and run onCreate there.
     */
    private static final String DATABASE_NAME = "putti.db";

    /**
     * Schema version written into the database file. When an installed file carries a lower
     * number, for example 38 against 39, onUpgrade runs and rebuilds every table empty. This must
     * be raised whenever any model class changes its columns, because tables are only rebuilt on a
     * version change.
     */
    private static final int DATABASE_VERSION = 39;

    /**
     * Log tag, which resolves to the simple class name DatabaseHelper.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Each DAO field below caches the result of getDao for one model class. Null means it has not
     * been requested yet or close has cleared it, and the matching getter fills it on next use.
     */
    private Dao<DbAboutUs, Long> mDbAboutUsDao = null;
    private Dao<DbEventResponse, Long> mDbEventResponseDao = null;
    private Dao<DbFreestyleInfo, Long> mDbFreestyleInfoDao = null;
    private Dao<DbFreestyle, Long> mDbFreestyleDao = null;
    private Dao<DbAlbums, Long> mDbAlbumDao = null;
    private Dao<DbMobileWebsite, Long> mDbMobileWebsiteDao = null;
    private Dao<DbNotification, Long> mDbNotificationDao = null;
    private Dao<DbBannerInfo, Long> mDbBannerInfoDao = null;
    private Dao<DbBanner, Long> mDbBannerDao = null;
    private Dao<DbPostInfo, Long> mDbPostInfoDao = null;
    private Dao<DbPost, Long> mDbPostDao = null;
    private Dao<DbPhoto, Long> mDbPhotoDao = null;
    /**
     * Holds the DAO for DbGalleryResponse, although the name drops the Response part.
     */
    private Dao<DbGalleryResponse, Long> mDbGalleryDao = null;
    private Dao<DbWPArticlesResponse, Long> mDbWPArticlesResponseDao = null;
    private Dao<DbWPArticle, Long> mDbWPArticleDao = null;
    private Dao<DbWPCategory, Long> mDbWPCategoryDao = null;
    /**
     * Holds the DbWPArticleDetailResponse DAO; the field lacks the WP prefix, but its getter is
     * getDbWPArticleDetailResponseDao.
     */
    private Dao<DbWPArticleDetailResponse, Long> mDbArticleDetailResponseDao = null;
    private Dao<DbWPImage, Long> mDbWPImageDao = null;
    private Dao<DbThemeInfo, Long> mDbThemeInfoDao = null;
    /**
     * Holds the DAO for DbBusiness, the first table onCreate builds; the ID in the name has no
     * separate class behind it.
     */
    private Dao<DbBusiness, Long> mDbBusinessIDDao = null;
    private Dao<DbTab, Long> mDbTabDao = null;
    private Dao<DbLocationBranchInfo, Long> mDbLocationBranchInfoDao = null;
    private Dao<DbLocationBranch, Long> mDbLocationBranchDao = null;
    private Dao<DbRSSInfo, Long> mDbRSSInfoDao = null;
    private Dao<DbRss, Long> mDbRssDao = null;
    private Dao<DbRssItem, Long> mDbRssItemDao = null;
    private Dao<DbMenuInfo, Long> mDbMenuInfoDao = null;
    private Dao<DbMenuCategory, Long> mDbMenuCategoryDao = null;
    private Dao<DbSubMenu, Long> mDbSubMenuDao = null;
    private Dao<DbBranchesResponse, Long> mDbBranchesResponseDao = null;
    private Dao<DbStampBranch, Long> mDbStampBranchDao = null;
    private Dao<DbStamp, Long> mDbStampDao = null;
    private Dao<DbOrderHistoryItem, Long> mDbOrderHistoryItemDao = null;
    private Dao<DbOrderHistory, Long> mDbOrderHistoryDao = null;
    private Dao<DbPromotions, Long> mDbPromotionsDao = null;
    private Dao<DbPromotionInfo, Long> mDbPromotionInfoDao = null;

    private Dao<DbTicketHistoryItem, Long> mDbTicketHistoryItemDao = null;
    private Dao<DbTicketHistory, Long> mDbTicketHistoryDao = null;

    private Dao<DbMenuDetail, Long> mDbMenuDetailDao = null;
    /**
     * Holds the DbFavorites DAO; the field and getter spell it Favourites while the model class
     * spells it Favorites.
     */
    private Dao<DbFavorites, Long> mDbFavouritesDao = null;
    private Dao<DbOrderComplete, Long> mDbOrderCompleteDao = null;
    private Dao<DbJSONShoppingBag, Long> mDbJSONShoppingBagDao = null;
    private Dao<DbJSONMenuOrderSettings, Long> mDbJSONMenuOrderSettingsDao = null;
    private Dao<DbEcommerceInfo, Long> mDbEcommerceInfoDao = null;
    /**
     * Holds the DAO for DbTicketHistoryDetailItem; the field and its getter leave out the Item
     * suffix.
     */
    private Dao<DbTicketHistoryDetailItem, Long> mDbTicketHistoryDetailDao = null;
    private Dao<DbTicket, Long> mDbTicketDao = null;
    private Dao<DbLinks, Long> mDbLinksDao = null;
    
    /**
     * Passes a null cursor factory, so SQLite's default cursors are used. DATABASE_VERSION is
     * compared with the version stored in the file when the database is first opened, not when
     * this constructor runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file has no version yet. createTable issues a plain CREATE TABLE for
     * each annotated class, so it would throw if a table already existed; this is why onUpgrade
     * drops everything before calling back here. A new model class needs a line here and a
     * matching drop line in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DbBusiness.class);
            TableUtils.createTable(connectionSource, DbAboutUs.class);
            TableUtils.createTable(connectionSource, DbEventResponse.class);
            TableUtils.createTable(connectionSource, DbLinks.class);
            TableUtils.createTable(connectionSource, DbFreestyleInfo.class);
            TableUtils.createTable(connectionSource, DbFreestyle.class);
            TableUtils.createTable(connectionSource, DbAlbums.class);
            TableUtils.createTable(connectionSource, DbMobileWebsite.class);
            TableUtils.createTable(connectionSource, DbNotification.class);
            TableUtils.createTable(connectionSource, DbBannerInfo.class);
            TableUtils.createTable(connectionSource, DbBanner.class);
            TableUtils.createTable(connectionSource, DbPostInfo.class);
            TableUtils.createTable(connectionSource, DbPost.class);
            TableUtils.createTable(connectionSource, DbPhoto.class);
            TableUtils.createTable(connectionSource, DbGalleryResponse.class);
            TableUtils.createTable(connectionSource, DbWPArticlesResponse.class);
            TableUtils.createTable(connectionSource, DbWPArticle.class);
            TableUtils.createTable(connectionSource, DbWPCategory.class);
            TableUtils.createTable(connectionSource, DbWPArticleDetailResponse.class);
            TableUtils.createTable(connectionSource, DbWPImage.class);
            TableUtils.createTable(connectionSource, DbThemeInfo.class);
            TableUtils.createTable(connectionSource, DbTab.class);
            TableUtils.createTable(connectionSource, DbLocationBranchInfo.class);
            TableUtils.createTable(connectionSource, DbLocationBranch.class);
            TableUtils.createTable(connectionSource, DbRSSInfo.class);
            TableUtils.createTable(connectionSource, DbRss.class);
            TableUtils.createTable(connectionSource, DbRssItem.class);
            TableUtils.createTable(connectionSource, DbMenuInfo.class);
            TableUtils.createTable(connectionSource, DbMenuCategory.class);
            TableUtils.createTable(connectionSource, DbSubMenu.class);
            TableUtils.createTable(connectionSource, DbBranchesResponse.class);
            TableUtils.createTable(connectionSource, DbStampBranch.class);
            TableUtils.createTable(connectionSource, DbStamp.class);
            TableUtils.createTable(connectionSource, DbOrderHistoryItem.class);
            TableUtils.createTable(connectionSource, DbOrderHistory.class);
            TableUtils.createTable(connectionSource, DbPromotions.class);
            TableUtils.createTable(connectionSource, DbPromotionInfo.class);
            TableUtils.createTable(connectionSource, DbTicketHistoryItem.class);
            TableUtils.createTable(connectionSource, DbTicketHistory.class);
            TableUtils.createTable(connectionSource, DbMenuDetail.class);
            TableUtils.createTable(connectionSource, DbFavorites.class);
            TableUtils.createTable(connectionSource, DbOrderComplete.class);
            TableUtils.createTable(connectionSource, DbJSONShoppingBag.class);
            TableUtils.createTable(connectionSource, DbJSONMenuOrderSettings.class);
            TableUtils.createTable(connectionSource, DbTicketHistoryDetailItem.class);
            TableUtils.createTable(connectionSource, DbEcommerceInfo.class);
            TableUtils.createTable(connectionSource, DbTicket.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so the failure is logged and
            // rethrown unchecked. The framework's open call then fails, and because the new
            // version is not recorded, creation is tried again on the next open.
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Ignores oldVersion and newVersion. Any rise in version, whether 38 to 39 or 1 to 39, drops
     * all 47 tables and recreates them empty via onCreate, so every row stored before the upgrade
     * is gone afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes dropTable ignore errors. A table the old schema never had, such
            // as one for a class added later, therefore does not stop the upgrade. The classes are
            // dropped in the same order that onCreate builds them.
            TableUtils.dropTable(connectionSource, DbBusiness.class, true);
            TableUtils.dropTable(connectionSource, DbAboutUs.class, true);
            TableUtils.dropTable(connectionSource, DbEventResponse.class, true);
            TableUtils.dropTable(connectionSource, DbLinks.class, true);
            TableUtils.dropTable(connectionSource, DbFreestyleInfo.class, true);
            TableUtils.dropTable(connectionSource, DbFreestyle.class, true);
            TableUtils.dropTable(connectionSource, DbAlbums.class, true);
            TableUtils.dropTable(connectionSource, DbMobileWebsite.class, true);
            TableUtils.dropTable(connectionSource, DbNotification.class, true);
            TableUtils.dropTable(connectionSource, DbBannerInfo.class, true);
            TableUtils.dropTable(connectionSource, DbBanner.class, true);
            TableUtils.dropTable(connectionSource, DbPostInfo.class, true);
            TableUtils.dropTable(connectionSource, DbPost.class, true);
            TableUtils.dropTable(connectionSource, DbPhoto.class, true);
            TableUtils.dropTable(connectionSource, DbGalleryResponse.class, true);
            TableUtils.dropTable(connectionSource, DbWPArticlesResponse.class, true);
            TableUtils.dropTable(connectionSource, DbWPArticle.class, true);
            TableUtils.dropTable(connectionSource, DbWPCategory.class, true);
            TableUtils.dropTable(connectionSource, DbWPArticleDetailResponse.class, true);
            TableUtils.dropTable(connectionSource, DbWPImage.class, true);
            TableUtils.dropTable(connectionSource, DbThemeInfo.class, true);
            TableUtils.dropTable(connectionSource, DbTab.class, true);
            TableUtils.dropTable(connectionSource, DbLocationBranchInfo.class, true);
            TableUtils.dropTable(connectionSource, DbLocationBranch.class, true);
            TableUtils.dropTable(connectionSource, DbRSSInfo.class, true);
            TableUtils.dropTable(connectionSource, DbRss.class, true);
            TableUtils.dropTable(connectionSource, DbRssItem.class, true);
            TableUtils.dropTable(connectionSource, DbMenuInfo.class, true);
            TableUtils.dropTable(connectionSource, DbMenuCategory.class, true);
            TableUtils.dropTable(connectionSource, DbSubMenu.class, true);
            TableUtils.dropTable(connectionSource, DbBranchesResponse.class, true);
            TableUtils.dropTable(connectionSource, DbStampBranch.class, true);
            TableUtils.dropTable(connectionSource, DbStamp.class, true);
            TableUtils.dropTable(connectionSource, DbOrderHistoryItem.class, true);
            TableUtils.dropTable(connectionSource, DbOrderHistory.class, true);
            TableUtils.dropTable(connectionSource, DbPromotions.class, true);
            TableUtils.dropTable(connectionSource, DbPromotionInfo.class, true);
            TableUtils.dropTable(connectionSource, DbTicketHistoryItem.class, true);
            TableUtils.dropTable(connectionSource, DbTicketHistory.class, true);
            TableUtils.dropTable(connectionSource, DbMenuDetail.class, true);
            TableUtils.dropTable(connectionSource, DbFavorites.class, true);
            TableUtils.dropTable(connectionSource, DbOrderComplete.class, true);
            TableUtils.dropTable(connectionSource, DbJSONShoppingBag.class, true);
            TableUtils.dropTable(connectionSource, DbJSONMenuOrderSettings.class, true);
            TableUtils.dropTable(connectionSource, DbTicketHistoryDetailItem.class, true);
            TableUtils.dropTable(connectionSource, DbEcommerceInfo.class, true);
            TableUtils.dropTable(connectionSource, DbTicket.class, true);
            // Recreation must come after all the drops, because createTable on a table that still
            // exists would throw and abort the upgrade.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Handled as in onCreate: the error is logged, then rethrown unchecked so the open
            // fails rather than going on with a partial schema.
            Log.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * After the base close releases the connection source, every cached DAO field is reset to
     * null, so a later getter call on this helper goes through getDao again rather than returning
     * a cached DAO. All 47 fields must be listed here; any field left out keeps its DAO after
     * closing.
     */
    @Override
    public void close() {
        super.close();

        mDbAboutUsDao = null;
        mDbEventResponseDao = null;
        mDbFreestyleInfoDao = null;
        mDbFreestyleDao = null;
        mDbAlbumDao = null;
        mDbMobileWebsiteDao = null;
        mDbNotificationDao = null;
        mDbBannerInfoDao = null;
        mDbBannerDao = null;
        mDbPostInfoDao = null;
        mDbPostDao = null;
        mDbPhotoDao = null;
        mDbGalleryDao = null;
        mDbWPArticlesResponseDao = null;
        mDbWPArticleDao = null;
        mDbWPCategoryDao = null;
        mDbArticleDetailResponseDao = null;
        mDbWPImageDao = null;
        mDbThemeInfoDao = null;
        mDbTabDao = null;
        mDbLocationBranchInfoDao = null;
        mDbLocationBranchDao = null;
        mDbRSSInfoDao = null;
        mDbRssDao = null;
        mDbRssItemDao = null;
        mDbMenuInfoDao = null;
        mDbMenuCategoryDao = null;
        mDbSubMenuDao = null;
        mDbBranchesResponseDao = null;
        mDbStampBranchDao = null;
        mDbStampDao = null;
        mDbOrderHistoryItemDao = null;
        mDbOrderHistoryDao = null;
        mDbPromotionsDao = null;
        mDbPromotionInfoDao = null;
        mDbTicketHistoryDao = null;
        mDbTicketHistoryItemDao = null;
        mDbMenuDetailDao = null;
        mDbFavouritesDao = null;
        mDbOrderCompleteDao = null;
        mDbJSONShoppingBagDao = null;
        mDbJSONMenuOrderSettingsDao = null;
        mDbEcommerceInfoDao = null;
        mDbTicketHistoryDetailDao = null;
        mDbTicketDao = null;
        mDbBusinessIDDao = null;
        mDbLinksDao = null;
    }

    /**
     * Returns the DbAboutUs DAO, calling getDao only while the field is null; later calls return
     * the same cached object until close clears it.
     */
    public Dao<DbAboutUs, Long> getDbAboutUsDao() throws SQLException {
        if (mDbAboutUsDao == null) {
            mDbAboutUsDao = getDao(DbAboutUs.class);
        }

        return mDbAboutUsDao;
    }

    /**
     * If getDao throws SQLException, the field stays null and the exception reaches the caller, so
     * the next call simply tries again.
     */
    public Dao<DbEventResponse, Long> getDbEventResponseDao() throws SQLException {
        if (mDbEventResponseDao == null) {
            mDbEventResponseDao = getDao(DbEventResponse.class);
        }

        return mDbEventResponseDao;
    }

    /**
     * DbLinks DAO; its table is fourth in onCreate's list, right after DbEventResponse, even
     * though its field is declared last.
     */
    public Dao<DbLinks, Long> getDbLinksDao() throws SQLException {
        if (mDbLinksDao == null) {
            mDbLinksDao = getDao(DbLinks.class);
        }

        return mDbLinksDao;
    }
    
    /**
     * Same lazy pattern for DbFreestyleInfo: the first call does the lookup through getDao, and
     * each later call is only a null check.
     */
    public Dao<DbFreestyleInfo, Long> getDbFreestyleInfoDao() throws SQLException {
        if (mDbFreestyleInfoDao == null) {
            mDbFreestyleInfoDao = getDao(DbFreestyleInfo.class);
        }

        return mDbFreestyleInfoDao;
    }

    /**
     * Returns the DAO for DbFreestyle, which is separate from the DbFreestyleInfo DAO because each
     * model class maps to its own table.
     */
    public Dao<DbFreestyle, Long> getDbFreestyleDao() throws SQLException {
        if (mDbFreestyleDao == null) {
            mDbFreestyleDao = getDao(DbFreestyle.class);
        }

        return mDbFreestyleDao;
    }

    /**
     * Named in the singular but typed on DbAlbums; the cached value lives in mDbAlbumDao.
     */
    public Dao<DbAlbums, Long> getDbAlbumDao() throws SQLException {
        if (mDbAlbumDao == null) {
            mDbAlbumDao = getDao(DbAlbums.class);
        }

        return mDbAlbumDao;
    }

    /**
     * DbMobileWebsite DAO, kept in mDbMobileWebsiteDao after the first successful getDao call.
     */
    public Dao<DbMobileWebsite, Long> getDbMobileWebsiteDao() throws SQLException {
        if (mDbMobileWebsiteDao == null) {
            mDbMobileWebsiteDao = getDao(DbMobileWebsite.class);
        }

        return mDbMobileWebsiteDao;
    }

    /**
     * Returns the DbNotification DAO; because onUpgrade empties its table, reads through it after
     * a version rise start from no rows.
     */
    public Dao<DbNotification, Long> getDbNotificationDao() throws SQLException {
        if (mDbNotificationDao == null) {
            mDbNotificationDao = getDao(DbNotification.class);
        }

        return mDbNotificationDao;
    }
    
    /**
     * Returns the cached DAO for DbBannerInfo, whose table onCreate builds just before DbBanner's.
     */
    public Dao<DbBannerInfo, Long> getDbBannerInfoDao() throws SQLException {
        if (mDbBannerInfoDao == null) {
            mDbBannerInfoDao = getDao(DbBannerInfo.class);
        }

        return mDbBannerInfoDao;
    }

    /**
     * DbBanner DAO: a null mDbBannerDao triggers getDao, and any other value is returned
     * unchanged.
     */
    public Dao<DbBanner, Long> getDbBannerDao() throws SQLException {
        if (mDbBannerDao == null) {
            mDbBannerDao = getDao(DbBanner.class);
        }

        return mDbBannerDao;
    }

    /**
     * DbPostInfo DAO, fetched on first request and reused afterward.
     */
    public Dao<DbPostInfo, Long> getDbPostInfoDao() throws SQLException {
        if (mDbPostInfoDao == null) {
            mDbPostInfoDao = getDao(DbPostInfo.class);
        }

        return mDbPostInfoDao;
    }

    /**
     * Returns the DbPost DAO; it follows the DbPostInfo getter just as the DbPost table follows
     * DbPostInfo in onCreate.
     */
    public Dao<DbPost, Long> getDbPostDao() throws SQLException {
        if (mDbPostDao == null) {
            mDbPostDao = getDao(DbPost.class);
        }

        return mDbPostDao;
    }
    
    /**
     * DbPhoto DAO, cached in mDbPhotoDao until close sets it back to null.
     */
    public Dao<DbPhoto, Long> getDbPhotoDao() throws SQLException {
        if (mDbPhotoDao == null) {
            mDbPhotoDao = getDao(DbPhoto.class);
        }

        return mDbPhotoDao;
    }

    /**
     * Returns the DAO for DbGalleryResponse even though the getter name says only Gallery.
     */
    public Dao<DbGalleryResponse, Long> getDbGalleryDao() throws SQLException {
        if (mDbGalleryDao == null) {
            mDbGalleryDao = getDao(DbGalleryResponse.class);
        }

        return mDbGalleryDao;
    }
    
    /**
     * DbWPArticlesResponse DAO; note the plural Articles, which sets it apart from the DbWPArticle
     * getter below.
     */
    public Dao<DbWPArticlesResponse, Long> getDbWPArticlesResponseDao() throws SQLException {
        if (mDbWPArticlesResponseDao == null) {
            mDbWPArticlesResponseDao = getDao(DbWPArticlesResponse.class);
        }

        return mDbWPArticlesResponseDao;
    }

    /**
     * Returns the DbWPArticle DAO, fetched lazily like the rest.
     */
    public Dao<DbWPArticle, Long> getDbWPArticleDao() throws SQLException {
        if (mDbWPArticleDao == null) {
            mDbWPArticleDao = getDao(DbWPArticle.class);
        }

        return mDbWPArticleDao;
    }

    /**
     * DbWPCategory DAO, obtained through getDao on first use.
     */
    public Dao<DbWPCategory, Long> getDbWPCategoryDao() throws SQLException {
        if (mDbWPCategoryDao == null) {
            mDbWPCategoryDao = getDao(DbWPCategory.class);
        }

        return mDbWPCategoryDao;
    }

    /**
     * Reads and fills the field mDbArticleDetailResponseDao, so a rename of either the field or
     * the getter must keep the two paired, including in close.
     */
    public Dao<DbWPArticleDetailResponse, Long> getDbWPArticleDetailResponseDao() throws SQLException {
        if (mDbArticleDetailResponseDao == null) {
            mDbArticleDetailResponseDao = getDao(DbWPArticleDetailResponse.class);
        }

        return mDbArticleDetailResponseDao;
    }

    /**
     * DbWPImage DAO, cached once the first getDao call returns.
     */
    public Dao<DbWPImage, Long> getDbWPImageDao() throws SQLException {
        if (mDbWPImageDao == null) {
            mDbWPImageDao = getDao(DbWPImage.class);
        }

        return mDbWPImageDao;
    }

    /**
     * Returns the DbThemeInfo DAO; its table is rebuilt empty on every version rise like all the
     * others.
     */
    public Dao<DbThemeInfo, Long> getDbThemeInfoDao() throws SQLException {
        if (mDbThemeInfoDao == null) {
            mDbThemeInfoDao = getDao(DbThemeInfo.class);
        }

        return mDbThemeInfoDao;
    }

    /**
     * Returns the DbBusiness DAO through the field mDbBusinessIDDao, whose reset is the
     * second-to-last line of close.
     */
    public Dao<DbBusiness, Long> getDbBusinessIDDao() throws SQLException {
        if (mDbBusinessIDDao == null) {
            mDbBusinessIDDao = getDao(DbBusiness.class);
        }

        return mDbBusinessIDDao;
    }

    /**
     * DbTab DAO, cached after the first lookup.
     */
    public Dao<DbTab, Long> getDbTabDao() throws SQLException {
        if (mDbTabDao == null) {
            mDbTabDao = getDao(DbTab.class);
        }

        return mDbTabDao;
    }

    /**
     * Returns the DAO for DbLocationBranchInfo, which is kept apart from the DbLocationBranch DAO
     * below.
     */
    public Dao<DbLocationBranchInfo, Long> getDbLocationBranchInfoDao() throws SQLException {
        if (mDbLocationBranchInfoDao == null) {
            mDbLocationBranchInfoDao = getDao(DbLocationBranchInfo.class);
        }

        return mDbLocationBranchInfoDao;
    }

    /**
     * DbLocationBranch DAO, fetched lazily into mDbLocationBranchDao.
     */
    public Dao<DbLocationBranch, Long> getDbLocationBranchDao() throws SQLException {
        if (mDbLocationBranchDao == null) {
            mDbLocationBranchDao = getDao(DbLocationBranch.class);
        }

        return mDbLocationBranchDao;
    }

    /**
     * Returns the DbRSSInfo DAO; the class name uses RSS in capitals, while DbRss and DbRssItem
     * below do not.
     */
    public Dao<DbRSSInfo, Long> getDbRSSInfoDao() throws SQLException {
        if (mDbRSSInfoDao == null) {
            mDbRSSInfoDao = getDao(DbRSSInfo.class);
        }

        return mDbRSSInfoDao;
    }

    /**
     * DbRss DAO, cached on first use.
     */
    public Dao<DbRss, Long> getDbRssDao() throws SQLException {
        if (mDbRssDao == null) {
            mDbRssDao = getDao(DbRss.class);
        }

        return mDbRssDao;
    }

    /**
     * Returns the DbRssItem DAO, obtained the same way as DbRss.
     */
    public Dao<DbRssItem, Long> getDbRssItemDao() throws SQLException {
        if (mDbRssItemDao == null) {
            mDbRssItemDao = getDao(DbRssItem.class);
        }

        return mDbRssItemDao;
    }

    /**
     * DbMenuInfo DAO, fetched through getDao while its field is null.
     */
    public Dao<DbMenuInfo, Long> getDbMenuInfoDao() throws SQLException {
        if (mDbMenuInfoDao == null) {
            mDbMenuInfoDao = getDao(DbMenuInfo.class);
        }

        return mDbMenuInfoDao;
    }

    /**
     * Returns the DbMenuCategory DAO, cached until close.
     */
    public Dao<DbMenuCategory, Long> getDbMenuCategoryDao() throws SQLException {
        if (mDbMenuCategoryDao == null) {
            mDbMenuCategoryDao = getDao(DbMenuCategory.class);
        }

        return mDbMenuCategoryDao;
    }

    /**
     * DbSubMenu DAO; its table is created right after DbMenuCategory's.
     */
    public Dao<DbSubMenu, Long> getDbSubMenuDao() throws SQLException {
        if (mDbSubMenuDao == null) {
            mDbSubMenuDao = getDao(DbSubMenu.class);
        }

        return mDbSubMenuDao;
    }

    /**
     * Returns the DbBranchesResponse DAO, separate from the location-branch DAOs above.
     */
    public Dao<DbBranchesResponse, Long> getDbBranchesResponseDao() throws SQLException {
        if (mDbBranchesResponseDao == null) {
            mDbBranchesResponseDao = getDao(DbBranchesResponse.class);
        }

        return mDbBranchesResponseDao;
    }

    /**
     * DbStampBranch DAO, lazily fetched and then reused.
     */
    public Dao<DbStampBranch, Long> getDbStampBranchDao() throws SQLException {
        if (mDbStampBranchDao == null) {
            mDbStampBranchDao = getDao(DbStampBranch.class);
        }

        return mDbStampBranchDao;
    }

    /**
     * Returns the DbStamp DAO; a failed getDao leaves the field null so the next call retries.
     */
    public Dao<DbStamp, Long> getDbStampDao() throws SQLException {
        if (mDbStampDao == null) {
            mDbStampDao = getDao(DbStamp.class);
        }

        return mDbStampDao;
    }

    /**
     * DbOrderHistoryItem DAO, cached in mDbOrderHistoryItemDao.
     */
    public Dao<DbOrderHistoryItem, Long> getDbOrderHistoryItemDao() throws SQLException {
        if (mDbOrderHistoryItemDao == null) {
            mDbOrderHistoryItemDao = getDao(DbOrderHistoryItem.class);
        }

        return mDbOrderHistoryItemDao;
    }

    /**
     * Returns the DbOrderHistory DAO; its table is created just after the item table.
     */
    public Dao<DbOrderHistory, Long> getDbOrderHistoryDao() throws SQLException {
        if (mDbOrderHistoryDao == null) {
            mDbOrderHistoryDao = getDao(DbOrderHistory.class);
        }

        return mDbOrderHistoryDao;
    }

    /**
     * DbPromotions DAO, fetched on first request.
     */
    public Dao<DbPromotions, Long> getDbPromotionsDao() throws SQLException {
        if (mDbPromotionsDao == null) {
            mDbPromotionsDao = getDao(DbPromotions.class);
        }

        return mDbPromotionsDao;
    }

    /**
     * Returns the DbPromotionInfo DAO, whose table follows DbPromotions in both the create and
     * drop lists.
     */
    public Dao<DbPromotionInfo, Long> getDbPromotionInfoDao() throws SQLException {
        if (mDbPromotionInfoDao == null) {
            mDbPromotionInfoDao = getDao(DbPromotionInfo.class);
        }

        return mDbPromotionInfoDao;
    }

    /**
     * DbTicketHistoryItem DAO, cached after its first lookup.
     */
    public Dao<DbTicketHistoryItem, Long> getDbTicketHistoryItemDao() throws SQLException {
        if (mDbTicketHistoryItemDao == null) {
            mDbTicketHistoryItemDao = getDao(DbTicketHistoryItem.class);
        }

        return mDbTicketHistoryItemDao;
    }

    /**
     * Returns the DbTicketHistory DAO; close clears this field just before the item field, while
     * the declarations list them the other way round, and either order works because each reset is
     * independent.
     */
    public Dao<DbTicketHistory, Long> getDbTicketHistoryDao() throws SQLException {
        if (mDbTicketHistoryDao == null) {
            mDbTicketHistoryDao = getDao(DbTicketHistory.class);
        }

        return mDbTicketHistoryDao;
    }

    /**
     * DbMenuDetail DAO, kept apart from the menu info, category and sub-menu DAOs above.
     */
    public Dao<DbMenuDetail, Long> getDbMenuDetailDao() throws SQLException {
        if (mDbMenuDetailDao == null) {
            mDbMenuDetailDao = getDao(DbMenuDetail.class);
        }

        return mDbMenuDetailDao;
    }

    /**
     * Returns the DAO for DbFavorites through the differently spelled field mDbFavouritesDao.
     */
    public Dao<DbFavorites, Long> getDbFavouritesDao() throws SQLException {
        if (mDbFavouritesDao == null) {
            mDbFavouritesDao = getDao(DbFavorites.class);
        }

        return mDbFavouritesDao;
    }

    /**
     * DbOrderComplete DAO, obtained lazily.
     */
    public Dao<DbOrderComplete, Long> getDbOrderCompleteDao() throws SQLException {
        if (mDbOrderCompleteDao == null) {
            mDbOrderCompleteDao = getDao(DbOrderComplete.class);
        }

        return mDbOrderCompleteDao;
    }

    /**
     * Returns the DbJSONShoppingBag DAO, cached in mDbJSONShoppingBagDao.
     */
    public Dao<DbJSONShoppingBag, Long> getDbJSONShoppingBagDao() throws SQLException {
        if (mDbJSONShoppingBagDao == null) {
            mDbJSONShoppingBagDao = getDao(DbJSONShoppingBag.class);
        }

        return mDbJSONShoppingBagDao;
    }

    /**
     * DbJSONMenuOrderSettings DAO, fetched once and then reused.
     */
    public Dao<DbJSONMenuOrderSettings, Long> getDbJSONMenuOrderSettingsDao() throws SQLException {
        if (mDbJSONMenuOrderSettingsDao == null) {
            mDbJSONMenuOrderSettingsDao = getDao(DbJSONMenuOrderSettings.class);
        }

        return mDbJSONMenuOrderSettingsDao;
    }

    /**
     * Returns the DAO for DbTicketHistoryDetailItem; the getter name drops the Item suffix.
     */
    public Dao<DbTicketHistoryDetailItem, Long> getDbTicketHistoryDetailDao() throws SQLException {
        if (mDbTicketHistoryDetailDao == null) {
            mDbTicketHistoryDetailDao = getDao(DbTicketHistoryDetailItem.class);
        }

        return mDbTicketHistoryDetailDao;
    }

    /**
     * DbEcommerceInfo DAO; its table comes after DbTicketHistoryDetailItem's in onCreate.
     */
    public Dao<DbEcommerceInfo, Long> getDbEcommerceInfoDao() throws SQLException {
        if (mDbEcommerceInfoDao == null) {
            mDbEcommerceInfoDao = getDao(DbEcommerceInfo.class);
        }

        return mDbEcommerceInfoDao;
    }

    /**
     * DbTicket DAO, the last table in both onCreate and onUpgrade. Adding a model class takes a
     * field, a getter like this one, a reset in close and a line in each of those two lists.
     */
    public Dao<DbTicket, Long> getDbTicketDao() throws SQLException {
        if (mDbTicketDao == null) {
            mDbTicketDao = getDao(DbTicket.class);
        }

        return mDbTicketDao;
    }
}
