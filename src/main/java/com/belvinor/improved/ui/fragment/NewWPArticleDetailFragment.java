package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPImage;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.wordpress.OrmliteWPArticleDetailResponseCache;
import com.belvinor.cache.wordpress.WPArticleDetailResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.GalleryType;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class NewWPArticleDetailFragment extends NewBaseWebViewFragment implements ShareUtils.ShareListener {

    private static final String TAG = NewWPArticleDetailFragment.class.getSimpleName();
    /**
     * Of all the argument keys, only this key and ARGUMENT_ARTICLE are read in this class, in
     * onCreate.
     */
    private static final String ARGUMENT_WP_API = "wpiApi";
    private static final String ARGUMENT_ARTICLE = "article";
    private static final String STATE_ARTICLE_DETAIL = "articleDetail";

    private WPAPI mWPAPI;
    private Article mArticle;
    /**
     * Null until a request succeeds or the cache has a hit; the share action and the rendered page
     * both depend on it being set.
     */
    private WPArticleDetailResponse mArticleDetail;
    private ArticleService mArticleService;
    private WPArticleDetailResponseCache mArticleDetailResponseCache;

    public NewWPArticleDetailFragment() {
    }

    /**
     * The rid, themeInfo, featureTab and isTabletSize entries use literal keys; the WP API and
     * article are stored under this class's own constants.
     */
    public static NewWPArticleDetailFragment newInstance(String rid, ThemeInfo t, Tab tab, boolean isTabletSize, WPAPI wpi, Article article) {
        NewWPArticleDetailFragment fragment = new NewWPArticleDetailFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", t);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARGUMENT_WP_API, wpi);
        args.putParcelable(ARGUMENT_ARTICLE, article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which holds when the fragment is built through
        // newInstance.
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        mArticle = getArguments().getParcelable(ARGUMENT_ARTICLE);
        mArticleService = new RetrofitArticleService();
        mArticleDetailResponseCache = new OrmliteWPArticleDetailResponseCache(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This can store null if no request has completed yet.
        outState.putParcelable(STATE_ARTICLE_DETAIL, mArticleDetail);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getWebView().setWebViewClient(new WPViewClient());
        setHeaderButtons();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation, including a recreation, starts a fresh network request.
        performArticleDetailRequest();
        applyTheme(getThemeInfo());
    }

    private void loadArticleFromCache() {
        // The server and path are joined before formatting, so the path must carry the placeholder
        // for the guid, e.g. path "/detail/%s" with guid "42" gives "…/detail/42"; any '%' in the
        // server part is also read as a format specifier.
        String url = String.format(mWPAPI.getServer() + mWPAPI.getArticleDetail(), mArticle.getGuid());
        // The key triple (url, mRID, tab index) matches the one used in save, so a hit returns the
        // last successful response for this article and tab; a miss leaves the web view as it is.
        mArticleDetail = mArticleDetailResponseCache.get(url, mRID, getTab().getIndex());
        if (mArticleDetail != null) {
            setupAndLoadArticleInfoIntoToWebView();
        }
    }

    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        // Only phone-sized layouts get a toolbar, and setHeaderButtons checks this, so tablets
        // show no share button.
        return !isTabletSize();
    }

    private void setHeaderButtons() {
        if (hasToolbar()) {
            getToolbar().setToolbarRightButton1(
                    R.drawable.ic_share_new,
                    getString(R.string.toolbar_btn_share),
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            onShareClick();
                            return true;
                        }
                    });
        }
    }

    private void performArticleDetailRequest() {
        // Both callbacks hide this view again, whatever the outcome.
        showLoadingView(true);
        final String url = String.format(mWPAPI.getServer() + mWPAPI.getArticleDetail(), mArticle.getGuid());
        mArticleService.getArticleDetailRequest(url, new Callback<WPArticleDetailResponse>() {
            @Override
            public void onSuccess(WPArticleDetailResponse response) {
                // The response can arrive after the fragment is detached; without this guard
                // getTab() and getContext() would be called on a detached fragment.
                if (isAdded()) {
                    mArticleDetail = response;
                    // The fresh response is cached before rendering, so a later failure falls back
                    // to this copy.
                    mArticleDetailResponseCache.save(mArticleDetail, url, mRID, getTab().getIndex());
                    setupAndLoadArticleInfoIntoToWebView();
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    // The spinner is already hidden at this point, so a cached article appears
                    // directly under the error toast.
                    loadArticleFromCache();
                }
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Both callbacks call setSwipeToRefreshComplete, so the refresh indicator ends on success
        // and on failure.
        performArticleDetailRequest();
    }

    private void setupAndLoadArticleInfoIntoToWebView() {
        // Stays empty when there are no gallery images, so the template's gallery slot renders
        // nothing.
        String galleryTag = "";

        // Passed twice, as the fourth and fifth template arguments.
        final String HTML_100PERCENT = "100%";

        String titleTag = String.format("<div style='font-family:titlefont; color:%s; font-size:20px;'>%s</div>",
                ALCUtils.getColorString(getThemeInfo().getTitleFontColor()),
                mArticleDetail.getTitle());
        String bodyFontColor = ALCUtils.getColorString(getThemeInfo().getBodyFontColor());
        String descriptionTag = String.format("<div style='font-family:bodyfont; color:%s; font-size:14px; line-height:18px;'>%s</div>",
                ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                mArticleDetail.getDescription());
        // The date comes from the list Article's pubDate, not from the detail response.
        String dateString = DateUtils.systemFormatDateTime(mArticle.getPubDate(), "yyyy-MM-dd HH:mm");
        String dateTag = String.format("<div style='font-family:Helvetica; font-size:10px; color:%s;'>%s</div>",
                bodyFontColor, dateString);
        int imagesCount = mArticleDetail.getGalleryImages().size();
        int commentCount = mArticleDetail.getCommentCount();
        // This href and the gallery one must match the strings that WPViewClient compares against.
        String commentsTag = String.format("<a href='%s' data-role='button' data-mini='true'>Comments (%d)</a>",
                "inapp://comments", commentCount);
        if (imagesCount > 0) {
            galleryTag = String.format("<a href='%s' data-role='button' data-mini='true'>Gallery (%d)</a>",
                    "inapp://gallery", imagesCount);
        }

        try {
            // The template must take ten arguments in this order: title font file, body font file,
            // background colour, two widths, title, date, description, comments and gallery.
            String finalString = String.format(getTemplate("article_detail_template"),
                    getThemeInfo().getTitleFontFileName(),
                    getThemeInfo().getBodyFontFileName(),
                    ALCUtils.getColorString(getThemeInfo().getBgColor()),
                    HTML_100PERCENT,
                    HTML_100PERCENT,
                    titleTag,
                    dateTag,
                    descriptionTag,
                    commentsTag,
                    galleryTag);
            getWebView().loadDataWithBaseURL("file:///", finalString, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onShareClick() {
        // Before the detail is loaded the share button does nothing.
        if (mArticleDetail != null) {
            GAUtils.trackDetailEvent(getTab().getTitle(), mArticleDetail.getTitle(), getString(R.string.ga_share));
            String shareEmailBody = "Hi, <br><br>Just been reading this article on the '%s' app.<br><br>I thought you might be interested to read it too.<br><br>%s";
            String shareEmailSubject = "%s app - %s ";
            String shareSMSBody = "Check out this article !!\n%s";

            ShareData shareData = new ShareData();
            // The mail and SMS texts use the list Article's web link and title, while setLink
            // below uses the detail response's web link.
            String mailBody = String.format(shareEmailBody, ALCUtils.getApplicationName(), mArticle.getWebLink());
            String mailSubject = String.format(shareEmailSubject, ALCUtils.getApplicationName(), mArticle.getTitle());
            String smsBody = String.format(shareSMSBody, mArticle.getWebLink());

            shareData.setTitle(mArticleDetail.getTitle());
            shareData.setDescription(mArticleDetail.getDescription());
            shareData.setLink(mArticleDetail.getWebLink());
            shareData.setMailBody(mailBody);
            shareData.setMailSubject(mailSubject);
            shareData.setMailTo("");
            // This is an empty string when the article has no feature image or the move returned
            // nothing.
            shareData.setMailAttachment(getMailAttachmentFilePath());
            shareData.setImageURL(mArticle.getFeatureImage());
            shareData.setFbImageURL("");
            shareData.setFbShareType(ShareUtils.ShareType.LINK);
            shareData.setSmsBody(smsBody);
            ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, getThemeInfo(), this);
            shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
        }
    }

    @Override
    public void twitterShare(Fragment fragmentTwitter) {
        // ShareUtils calls this back through the ShareListener passed in onShareClick, and the
        // Twitter fragment is pushed onto the top container.
        addFragmentToTopContainer(fragmentTwitter);
    }

    private class WPViewClient extends DetailWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL falls through to return true, so the WebView does not load it.
            if (!TextUtils.isEmpty(url)) {
                MCLog.d(TAG, "URL :" + url);
                // The match ignores case, and handled inapp links return true so the WebView never
                // tries to load the custom scheme; every other URL goes to DetailWebViewClient.
                if (url.equalsIgnoreCase("inapp://gallery")) {
                    onGalleryClick();
                } else if (url.equalsIgnoreCase("inapp://comments")) {
                    onViewCommentsClick();
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    }

    private String getMailAttachmentFilePath() {
        String file_path = "";
        // getFeatureImage() must be non-null here; an empty string skips the lookup and returns
        // "".
        if (mArticle.getFeatureImage().length() > 0) {
            // For guid "42" the cached thumbnail name is "article42_thumbnail.png".
            String articleImageName = String.format("article%s_thumbnail.png", mArticle.getGuid());
            file_path = ImageLoader.getInstance().moveFileToSDCard(ImageLoader.getInstance().getBitmapLoacation("", articleImageName));
            if (file_path.length() > 0) {
                file_path = file_path;
            } else {
                file_path = "";
            }
        }
        return file_path;
    }

    private void onViewCommentsClick() {
        GAUtils.trackDetailEvent(getTab().getTitle(), mArticle.getTitle(), getString(R.string.ga_view_comment));
        // The loaded detail is passed along, so the comments screen does not need its own detail
        // request.
        NewWPCommentsFragment fragment = NewWPCommentsFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mWPAPI, mArticle, mArticleDetail);
        addFragmentToTopContainer(fragment);
    }

    private void onGalleryClick() {
        GAUtils.trackDetailEvent(getTab().getTitle(), mArticle.getTitle(), getString(R.string.ga_view_gallery));
        ArrayList<Photo> mImageList = new ArrayList<>();

        // Each WPImage becomes one Photo in the same order, with the path as the detail URL and
        // the caption as the description; three images give three photos, and the gallery opens at
        // index 0.
        for (WPImage image : mArticleDetail.getGalleryImages()) {
            Photo photo = new Photo();
            photo.setDetailImageUrl(image.getPath());
            photo.setDescription(image.getCaption());
            mImageList.add(photo);
        }

        NewGalleryDetailFragment fragment = NewGalleryDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mImageList, GalleryType.WORDPRESS, 0);
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MCLog.d(TAG, "onDestroy()");
        try {
            // true also clears disk-cached files, and any exception is ignored so that destruction
            // still completes.
            getWebView().clearCache(true);
        } catch (Exception e) {

        }
    }
}
