/*
 * Feeds a RecyclerView with Article rows, using a list row on phones and a grid cell on tablets,
 * chosen by the size flag given at construction. Each bind takes fonts and colours from the
 * current ThemeInfo, formats the publish date, and shows or hides the image and description views
 * depending on whether the article has a feature image, which Picasso then loads. Replacing the
 * theme through setThemeInfo rebinds every row on screen.
 */
package com.belvinor.improved.ui.adapter;

import android.content.Context;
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
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

public class NewArticleAdapter extends RecyclerArrayAdapter<Article, NewArticleAdapter.ViewHolder> {

    private boolean mIsTabletSize;

    private ThemeInfo mThemeInfo;
    private Context mContext;

    public NewArticleAdapter(Context context, ThemeInfo aThemeInfo, boolean isTabletSized) {
        mContext = context;
        mThemeInfo = aThemeInfo;
        mIsTabletSize = isTabletSized;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Phones get rss_list_item and tablets rss_grid_item; the view type argument is ignored,
        // so every row in one adapter uses the same layout.
        int resultId = !mIsTabletSize ? R.layout.rss_list_item : R.layout.rss_grid_item;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View resultView = inflater.inflate(resultId, viewGroup, false);
        ViewHolder resultVH = new ViewHolder(resultView);
        return resultVH;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        // Colours and fonts are applied only while binding, so rows already on screen need a full
        // refresh to pick up the new theme.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article theArticle = getItem(position);
        holder.title.setText(theArticle.getTitle());
        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
        holder.description.setTypeface(mThemeInfo.getBodyFontTypeface());

        // Rows are recycled, so an empty or null description must be cleared here or the previous
        // article's text would remain.
        if (!TextUtils.isEmpty(theArticle.getDescription())) {
            holder.description.setText(theArticle.getDescription());
        } else {
            holder.description.setText("");
        }

        int bodyColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        holder.date.setText(DateUtils.systemFormatDate(theArticle.getPubDate(), "yyyy-MM-dd HH:mm"));
        holder.date.setTextColor(bodyColor);
        holder.date.setTypeface(mThemeInfo.getBodyFontTypeface());

        boolean hasImage = !TextUtils.isEmpty(theArticle.getFeatureImage());
        // Phone rows hide the whole image frame when there is no image and left-align the date,
        // centring it otherwise. Tablet cells show either the image or the description, never
        // both, and take their background and all text colours from the menu category colours.
        if (!mIsTabletSize) {
            UIUtils.setVisible(holder.imageFrame, hasImage);
            holder.date.setGravity(!hasImage ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
            holder.description.setTextColor(bodyColor);
            holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        } else {
            UIUtils.setVisible(holder.description, !hasImage);
            UIUtils.setVisible(holder.image, hasImage);
            holder.rootLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            int catColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor());
            holder.title.setTextColor(catColor);
            holder.description.setTextColor(catColor);
            holder.date.setTextColor(catColor);
        }

        // Only articles with a feature image start a load; without one, the image view or frame
        // was hidden above.
        if (hasImage) {
            Picasso.with(mContext).load(theArticle.getFeatureImage())
                    .placeholder(mThemeInfo.getPlaceHolderImage()).into(holder.image);
        }
    }

    /**
     * Not static, so it can read the adapter's click listener. The listener is checked once, when
     * the holder is built, so a listener set after rows exist never reaches those rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public TextView title;
        public TextView description;
        public TextView date;
        public FrameLayout imageFrame;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                    }
                });
            }
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            date = (TextView) itemView.findViewById(R.id.date);
            imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
