/*
 * Shows a flat menu list that mixes category headings with menu entries in one ArrayAdapter. Each
 * item's class decides its row type: SubMenu instances become entry rows, and every other item is
 * cast to MenuCategory. Theme fonts and colours are applied only when a row is first inflated.
 * Each bind fills in the title, synopsis, prices, distance, phone and action buttons, hiding
 * whatever the entry lacks. Thumbnails are loaded through the app's ImageLoader under a file name
 * built from the menu ID and image date.
 */
package com.belvinor.improved.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MenuFragment;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.List;

public class NewMenuSingleTierAdapter extends ArrayAdapter<MultiTierMenu> {

    /**
     * These values are the view type IDs reported to the list, so they must stay between 0 and
     * getViewTypeCount minus one.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_SUB_MENU = 1;

    private LayoutInflater inflater = null;

    private ThemeInfo mThemeInfo;

    public NewMenuSingleTierAdapter(Context context, ThemeInfo themeInfo) {
        super(context, 0);
        mThemeInfo = themeInfo;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the list separate recycle pools, so any convertView passed in already has
        // the layout and holder fields of its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MultiTierMenu item = getItem(position);
        // Anything that is not a SubMenu is treated as a category and cast to MenuCategory in
        // getView, so any other MultiTierMenu kind would fail there.
        return item instanceof SubMenu ? TYPE_SUB_MENU : TYPE_CATEGORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        int type = getItemViewType(position);

        // Theme styling happens only here, so a recycled row keeps the colours it was built with.
        // The theme field has no setter, so those colours always match this adapter's theme.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_CATEGORY:
                    view = inflater.inflate(R.layout.menu_category_item_single_tier, null);
                    holder.categoryName = (EllipsizingTextView) view.findViewById(R.id.category_name);
                    holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
                    holder.categoryName.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
                    holder.categoryName.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
                    break;
                case TYPE_SUB_MENU:
                    view = inflater.inflate(R.layout.sub_menu_list_item_phone, null);
                    holder.title = (EllipsizingTextView) view.findViewById(R.id.title);
                    holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
                    holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                    holder.synopsis = (EllipsizingTextView) view.findViewById(R.id.synopsis);
                    holder.synopsis.setTypeface(mThemeInfo.getBodyFontTypeface());
                    holder.synopsis.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                    holder.imageFrame = (FrameLayout) view.findViewById(R.id.image_frame);
                    holder.image = (ImageView) view.findViewById(R.id.image);
                    holder.specialImg = (ImageView) view.findViewById(R.id.special_img);
                    holder.videoOverlayImg = (ImageView) view.findViewById(R.id.video_overlay_img);
                    holder.btnAddToCart = (MCIconButton) view.findViewById(R.id.btn_add_to_cart);
                    holder.btnAddToCart.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
                    holder.btnMapIt = (MCIconButton) view.findViewById(R.id.btn_map_it);
                    holder.btnMapIt.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
                    holder.btnCallNow = (MCIconButton) view.findViewById(R.id.btn_call_now);
                    holder.btnCallNow.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
                    holder.textPrice = (TextView) view.findViewById(R.id.price_text);
                    holder.textPrice.setTypeface(Typeface.SANS_SERIF);
                    holder.textPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                    holder.textSpecialPrice = (TextView) view.findViewById(R.id.special_price_text);
                    holder.textSpecialPrice.setTypeface(Typeface.SANS_SERIF);
                    holder.textSpecialPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                    holder.textDistance = (TextView) view.findViewById(R.id.distance_text);
                    holder.textDistance.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                    holder.textDistance.setTypeface(mThemeInfo.getBodyFontTypeface());
                    holder.textCall = (TextView) view.findViewById(R.id.call_text);
                    holder.textCall.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                    holder.textCall.setTypeface(mThemeInfo.getBodyFontTypeface());
                    break;
            }

            // The holder is stored on the view so later calls that pass this view as convertView
            // reuse its lookups.
            view.setTag(holder);
        }
        else
            holder = (ViewHolder)view.getTag();

        MultiTierMenu element = getItem(position);
        switch (type) {
            case TYPE_CATEGORY:
                MenuCategory category = (MenuCategory) element;
                holder.categoryName.setText(category.getTitle());
                break;

            case TYPE_SUB_MENU:
                final SubMenu subMenu = (SubMenu) element;
                holder.title.setText(subMenu.getTitle());
                holder.synopsis.setText(subMenu.getSynopsis());

                // Each control's visibility is set on every bind, so recycled rows do not keep
                // buttons or text from an earlier entry.
                boolean showMapBtn = ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude());
                UIUtils.setVisible(holder.btnMapIt, showMapBtn);
                if (showMapBtn) {
                    holder.btnMapIt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // This flag also drives the phone text further down, so the call button and the
                // number are shown together.
                boolean showCallNowBtn = !TextUtils.isEmpty(subMenu.getPhone());
                UIUtils.setVisible(holder.btnCallNow, showCallNowBtn);
                if (showCallNowBtn) {
                    holder.btnCallNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // Only in-stock entries get the add-to-cart button.
                UIUtils.setVisible(holder.btnAddToCart, subMenu.isInStock());
                if (subMenu.isInStock()) {
                    holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // Validity of each price is decided by MenuFragment.isPriceValid; an invalid price
                // hides its text view.
                boolean showPriceText = MenuFragment.isPriceValid(subMenu.getPrice());
                UIUtils.setVisible(holder.textPrice, showPriceText);
                if (showPriceText) {
                    holder.textPrice.setText(subMenu.getPrice());
                }

                boolean showSpecialPrice = MenuFragment.isPriceValid(subMenu.getSpecialPrice());
                UIUtils.setVisible(holder.textSpecialPrice, showSpecialPrice);
                // With a valid special price, the regular price, if shown, is struck through; for
                // example, regular 10 and special 8 show 10 crossed out beside 8.
                if (showSpecialPrice) {
                    holder.textSpecialPrice.setText(subMenu.getSpecialPrice());
                    holder.textPrice.setPaintFlags(holder.textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else {
                    holder.textPrice.setPaintFlags(holder.textSpecialPrice.getPaintFlags());
                }

                boolean showDistanceText = !TextUtils.isEmpty(subMenu.getDistanceWithUnit());
                UIUtils.setVisible(holder.textDistance, showDistanceText);
                if (showDistanceText) {
                    holder.textDistance.setText(subMenu.getDistanceWithUnit());
                }

                UIUtils.setVisible(holder.textCall, showCallNowBtn);
                if (showCallNowBtn) {
                    holder.textCall.setText(subMenu.getPhone());
                }

                boolean showMenuImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
                boolean showMediaOverlayImage = !TextUtils.isEmpty(subMenu.getMediaURL());

                UIUtils.setVisible(holder.imageFrame, showMenuImage);
                // The special marker sits over the thumbnail, so it needs both an image URL and a
                // valid special price.
                UIUtils.setVisible(holder.specialImg, showMenuImage && showSpecialPrice);
                // The video overlay depends only on a media URL, whether or not a thumbnail is
                // shown.
                UIUtils.setVisible(holder.videoOverlayImg, showMediaOverlayImage);
                if (showMenuImage) {
                    final Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
                    // Cache file name; for example, menu ID 12 and image date d give
                    // menu12_thumbnail_d.png.
                    final String menuImageName = String.format("menu%s_thumbnail_%s.png", subMenu.getMenuID(), subMenu.getImageDate());

                    ImageLoader.getInstance().setDefualtStub(-1);
                    // The shared loading thumbnail is set only when no file with this name exists
                    // yet and the thumbnail is available; otherwise the view keeps its current
                    // bitmap at this point.
                    if (!ImageLoader.getInstance().isFileExits(menuImageName) && loadingThumb != null)
                        holder.image.setImageBitmap(loadingThumb);
                    holder.image.setTag(menuImageName);
                    ImageLoader.getInstance().DisplayImage(subMenu.getThumbnailImageURL(), holder.image, menuImageName, new SimpleImageLoadingListener());
                }

                break;
        }

        return view;
    }

    /**
     * Adds items one at a time through add. With ArrayAdapter's default notify-on-change, each add
     * triggers its own change notification, and a null list throws NullPointerException.
     */
    public void addAll(List<MultiTierMenu> items) {
        for (MultiTierMenu item : items) {
            add(item);
        }
    }

    /**
     * Only the fields for the row's own type are assigned; the others stay null, so read them only
     * for rows of that type.
     */
    public static class ViewHolder {
        // category
        public EllipsizingTextView categoryName;

        // sub menu
        public EllipsizingTextView title;
        public EllipsizingTextView synopsis;
        public FrameLayout imageFrame;
        public ImageView image;
        public ImageView specialImg;
        public ImageView videoOverlayImg;
        public MCIconButton btnAddToCart;
        public MCIconButton btnMapIt;
        public MCIconButton btnCallNow;
        public TextView textPrice;
        public TextView textSpecialPrice;
        public TextView textDistance;
        public TextView textCall;
    }
}
