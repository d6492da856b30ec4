/*
 * Binds article items to recycler rows as either a list row or a grid cell, chosen by the static
 * MainFragment.isFragmentContainerPhoneSize flag. The flag is read again when a holder is styled
 * and when it is bound, so the inflated layout and the binding logic agree only while the flag
 * keeps its value. Theme fonts and colours are applied once, when a holder is created. Title,
 * description, date and feature image are set on every bind, and the image is fetched through the
 * shared ImageLoader under a per-article cache name.
 */
package com.belvinor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;

public class ArticleAdapter extends RecyclerArrayAdapter<Article, ArticleAdapter.ViewHolder> {

    private Context mContext;
    private ThemeInfo mThemeInfo;

    public ArticleAdapter(Context context, ThemeInfo themeInfo) {
        mContext = context;
        mThemeInfo = themeInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The phone-size flag picks the layout; the grid layout is used whenever it is false.
        int layoutId = MainFragment.isFragmentContainerPhoneSize ? R.layout.rss_list_item : R.layout.rss_grid_item;
        View view = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Article article = getItem(position);
        holder.title.setText(article.getTitle());
        // The empty-text branch clears text left over from the article this recycled holder showed
        // before.
        if (!TextUtils.isEmpty(article.getDescription())) {
            holder.description.setText(article.getDescription());
        } else {
            holder.description.setText("");
        }
        holder.date.setText(DateUtils.systemFormatDate(article.getPubDate(), "yyyy-MM-dd HH:mm"));

        // In list mode the whole image frame is hidden when there is no image, and the date is
        // centred only when an image is shown; in grid mode the description and the image take
        // turns, so at most one of them is visible.
        boolean isImageAvailable = !TextUtils.isEmpty(article.getFeatureImage());
        if (MainFragment.isFragmentContainerPhoneSize) {
            UIUtils.setVisible(holder.imageFrame, isImageAvailable);
            holder.date.setGravity(isImageAvailable ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        } else {
            UIUtils.setVisible(holder.description, !isImageAvailable);
            UIUtils.setVisible(holder.image, isImageAvailable);
        }
        if (isImageAvailable) {
            Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
            // The cache name joins the article guid with a file name derived from the image URL,
            // e.g. guid 42 gives "article42_" followed by that name.
            String articleImageName = String.format("article%s_%s", article.getGuid(), FileCache.createFileName(article.getFeatureImage()));
            // Resetting to the blank drawable first stops a recycled row from briefly showing the
            // previous article's picture.
            holder.image.setImageResource(R.drawable.ic_blank_img);
            // The loading thumbnail is shown only when the image is not yet on disk and a global
            // thumbnail exists.
            if (ImageLoader.getInstance().isFileExits(articleImageName) == false && loadingThumb != null) {
                holder.image.setImageBitmap(loadingThumb);
            }
            holder.image.setTag(articleImageName);
            ImageLoader.getInstance().DisplayImage(article.getFeatureImage(), holder.image, articleImageName, new SimpleImageLoadingListener());
        }
    }

    /**
     * Styling happens here rather than in onBindViewHolder, so holders created before a theme
     * change keep the old fonts and colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public TextView title;
        public TextView description;
        public TextView date;
        public ImageView image;
        public FrameLayout imageFrame;

        public ViewHolder(View vi) {
            super(vi);
            // A click listener is attached only if one was registered before this holder was
            // created; holders built earlier never report clicks.
            if (mOnItemClickListener != null) {
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClicked(getPosition(), itemView);
                    }
                });
            }

            rootLayout = (LinearLayout) vi.findViewById(R.id.root_layout);
            title = (TextView) vi.findViewById(R.id.title);
            title.setTypeface(mThemeInfo.getTitleFontTypeface());

            // The body colour goes on the date in both modes but on the description only in list
            // mode; grid mode then overrides all three texts with the menu-category colour.
            int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
            description = (TextView) vi.findViewById(R.id.description);
            description.setTypeface(mThemeInfo.getBodyFontTypeface());

            date = (TextView) vi.findViewById(R.id.date);
            date.setTextColor(bodyFontColor);

            imageFrame = (FrameLayout) vi.findViewById(R.id.image_frame);
            image = (ImageView) vi.findViewById(R.id.image);
            if (MainFragment.isFragmentContainerPhoneSize) {
                title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                description.setTextColor(bodyFontColor);
            } else {
                rootLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));

                int menuCatColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor());
                title.setTextColor(menuCatColor);
                description.setTextColor(menuCatColor);
                date.setTextColor(menuCatColor);
            }
        }
    }

}
