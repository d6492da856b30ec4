/*
 * Fetches a WordPress article's detail by guid and renders it as themed HTML in the base class's
 * web view. It also routes in-page links to the comments and gallery screens. onCreate reads the
 * API descriptor, the article and the tab from the arguments, onViewCreated installs WPViewClient
 * and the share button, and onActivityCreated sends the first request; pull-to-refresh repeats it.
 * A successful response is kept in mArticleDetail, which the HTML builder, the share action and
 * both link handlers read. The page is made by filling an HTML template with String.format,
 * writing it to a cached file and loading that file's path. onDestroy clears the SD-card image
 * copies and the web cache.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPImage;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.GalleryType;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.WPAPI;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class WPArticleDetailFragment extends BaseWebViewFragment {
    /**
     * Log tag for MCLog calls, taken from the class name.
     */
    private final String LOGID = WPArticleDetailFragment.class.getSimpleName();
    private ArticleService mArticleRequests;
    /**
     * Null until the first successful detail response; onShareClick returns early while it is
     * still null.
     */
    private WPArticleDetailResponse mArticleDetail;
    private WPAPI mWPAPI;

    private Article mArticle;
    private Tab mFeatureTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArticleRequests = new RetrofitArticleService();

        mWPAPI = getArguments().getParcelable("wp_api");
        mArticle = getArguments().getParcelable("key_article");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Article and detail are written to the saved state under the same keys used for the
        // fragment arguments.
        outState.putParcelable("key_article", mArticle);
        outState.putParcelable("key_article_detail", mArticleDetail);

        super.onSaveInstanceState(outState);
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

        // The request starts here, after onViewCreated has set up the web view, so the callback
        // can load content into it.
        performArticleDetailRequest();
    }

    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        // The toolbar, and with it the share button, exists only when the fragment container is
        // phone-sized.
        return MainFragment.isFragmentContainerPhoneSize;
    }

    private void setHeaderButtons() {
        if (hasToolbar()) {
            getToolbar().setToolbarRightButton1(R.drawable.ic_share_new,
                    this.getString(R.string.toolbar_btn_share),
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
        String requestFormat = mWPAPI.getArticleDetail();
        // The article-detail path is a format pattern whose placeholder takes the guid; for
        // example, server "S" plus path "/a/%s" with guid "42" gives "S/a/42".
        String strRequestURL = String.format(mWPAPI.getServer() + requestFormat, mArticle.getGuid());

        mArticleRequests.getArticleDetailRequest(strRequestURL, new Callback<WPArticleDetailResponse>() {
            @Override
            public void onSuccess(WPArticleDetailResponse articleDetailResponse) {
                // Stored before building the page because the HTML builder and later click
                // handlers read this field.
                mArticleDetail = articleDetailResponse;

                setupAndLoadArticleInfoIntoToWebView();
                // Both paths end the loading view and the swipe-to-refresh spinner.
                setRequestComplete();
            }

            @Override
            public void onFailure(PuttiException e) {
                setRequestComplete();
                UIUtils.showMessageToast(getActivity(), e.getMessage());
            }
        });
    }

    private void setRequestComplete() {
        showLoadingView(false);
        setSwipeToRefreshComplete();
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        performArticleDetailRequest();
    }

    private void setupAndLoadArticleInfoIntoToWebView() {
        // Stays empty unless images exist, but is still passed as the last template argument so
        // the argument count never changes.
        String strGalleryTag = "";
        String HTML_100PERCENT = "100%";

        String strTitleTag = String.format(
                "<div style='font-family:titlefont; color:%s; font-size:20px;'>%s</div>",
                ALCUtils.getColorString(mThemeInfo.getTitleFontColor()),
                mArticleDetail.getTitle());

        String strBodyColor = ALCUtils.getColorString(mThemeInfo.getBodyFontColor());

        String strDescriptionTag = String.format(
                "<div style='font-family:bodyfont; color:%s; font-size:14px; line-height:18px;'>%s</div>",
                ALCUtils.getColorString(mThemeInfo.getBodyFontColor()),
                mArticleDetail.getDescription());

        // The publish date is reformatted to a fixed pattern, such as "2000-01-31 09:05".
        String pubDate = DateUtils.systemFormatDateTime(mArticle.getPubDate(), "yyyy-MM-dd HH:mm");
        String strDateTag = String.format(
                "<div style='font-family:Helvetica; font-size:10px; color:%s;'>%s</div>",
                strBodyColor,
                pubDate);

        int imagesCount = mArticleDetail.getGalleryImages().size();
        int commentCount = mArticleDetail.getCommentCount();

        String strCommentTag = String.format("<a href='%s' data-role='button' data-mini='true'>Comments (%d)</a>",
                "inapp://comments", commentCount);

        // The gallery button appears only with at least one image; with 0 images the template gets
        // an empty string in that slot.
        if (imagesCount > 0) {
            strGalleryTag = String.format("<a href='%s' data-role='button' data-mini='true'>Gallery (%d)</a>",
                    "inapp://gallery", imagesCount);
        }

        try {
            String htmlFormat = getTemplate("article_detail_template");

            // Fills the template with ten values in this order: title font file, body font file,
            // background colour, two "100%" sizes, then the title, date, description, comments and
            // gallery blocks. A template with more specifiers than this throws, and the catch
            // leaves the web view unchanged.
            htmlFormat = String.format(htmlFormat,
                    mThemeInfo.getTitleFontFileName(),
                    mThemeInfo.getBodyFontFileName(),
                    ALCUtils.getColorString(mThemeInfo.getBgColor()),
                    HTML_100PERCENT, HTML_100PERCENT,
                    strTitleTag, strDateTag, strDescriptionTag, strCommentTag, strGalleryTag);

            // The file name is fixed, so each load overwrites the previously rendered article
            // page.
            FileLoader.cacheJSONResponseAsFile(htmlFormat, "article_temp.html");

            getWebView().loadUrl(FileLoader.getFilePath("article_temp.html"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareClick() {
        if (mArticleDetail == null) return;
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(),
                mArticleDetail.getTitle(), this.getString(R.string.ga_share));
        String shareEmailBody = ""
                + "Hi, <br><br>"
                + "Just been reading this article on the '%s' app.<br><br>"
                + "I thought you might be interested to read it too.<br><br>"
                + "%s";
        String shareEmailSubject = "%s app - %s ";
        String shareSMSBody = "Check out this article !!\n%s";

        ShareData shareData = new ShareData();
        // The mail body and SMS use the list article's web link, while setLink below uses the
        // detail's web link.
        String mailBody = String.format(shareEmailBody, ALCUtils.getApplicationName(), mArticle.getWebLink());
        String mailSubject = String.format(shareEmailSubject, ALCUtils.getApplicationName(), mArticle.getTitle());
        String smsBody = String.format(shareSMSBody, mArticle.getWebLink());

        shareData.setTitle(mArticleDetail.getTitle());
        shareData.setDescription(mArticleDetail.getDescription());
        shareData.setLink(mArticleDetail.getWebLink());

        // for email
        shareData.setMailBody(mailBody);
        shareData.setMailSubject(mailSubject);
        shareData.setMailTo("");
        // Empty when the article has no feature image or the SD-card copy fails.
        shareData.setMailAttachment(getMailAttachmentFilePath());

        shareData.setImageURL(mArticle.getFeatureImage());

        // for Facebook
        shareData.setFbImageURL("");
        shareData.setFbShareType(ShareUtils.ShareType.LINK);

        // for SMS
        shareData.setSmsBody(smsBody);

        ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, mThemeInfo, null);
        shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
    }

    private String getMailAttachmentFilePath() {
        String filePath = "";
        // getFeatureImage() must be non-null; an empty string means no attachment.
        if (mArticle.getFeatureImage().length() > 0) {

            // The thumbnail name is built from the guid; for example, guid "42" gives
            // "article42_thumbnail.png".
            String articleImageName = String.format("article%s_thumbnail.png", mArticle.getGuid());

            String fPath = ImageLoader.getInstance().getBitmapLoacation("", articleImageName);
            // The image is copied to the SD card so a mail app can attach it; onDestroy clears
            // these copies.
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(fPath);
            if (sdFilePath.length() > 0) {
                filePath = sdFilePath;
            } else {
                filePath = "";
            }
        }
        return filePath;
    }

    private void onViewCommentsClick() {
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(),
                mArticle.getTitle(), this.getString(R.string.ga_view_comment));

        // Reuses this fragment's own arguments, so the comments screen also receives the API
        // descriptor, article and tab, and the detail is added to this fragment's arguments too.
        Bundle bundle = getArguments();
        bundle.putParcelable("key_article_detail", mArticleDetail);

        AppClient.pushAddFragment(new WPCommentsFragment(), bundle, true);
    }

    private void onGalleryClick() {
        GAUtils.trackDetailEvent(mFeatureTab.getTitle(),
                mArticle.getTitle(), this.getString(R.string.ga_view_gallery));

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putString("key_tab_name", mFeatureTab.getTitle());

        ArrayList<Photo> mImageList = new ArrayList<>();
        // Each WPImage becomes a Photo carrying its path as the detail image URL and its caption
        // as the description.
        for (WPImage image : mArticleDetail.getGalleryImages()) {
            Photo photo = new Photo();
            photo.setDetailImageUrl(image.getPath());
            photo.setDescription(image.getCaption());
            mImageList.add(photo);
        }

        bundle.putParcelableArrayList("key_images", mImageList);
        // The gallery opens at the first image.
        bundle.putInt("key_selected_image_position", 0);
        bundle.putSerializable("key_gallery_type", GalleryType.WORDPRESS);

        AppClient.pushAddFragment(new GalleryDetailFragment(), bundle, true);
    }

    private class WPViewClient extends DetailWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // An empty URL returns true, so nothing is loaded.
            if (!TextUtils.isEmpty(url)) {
                MCLog.d(LOGID, "URL :" + url);

                if (url.equalsIgnoreCase("inapp://gallery")) {
                    onGalleryClick();
                } else if (url.equalsIgnoreCase("inapp://comments")) {
                    onViewCommentsClick();
                } else {
                    // Other URLs are handled by DetailWebViewClient's own override logic.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MCLog.d(LOGID, "onDestroy()");

        // clear the image files copied to the SD card
        ImageLoader.getInstance().clearSDCardFiles();
        try {
            getWebView().clearCache(true);
        } catch (Exception e) {
        }
    }
}
