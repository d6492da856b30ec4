/*
 * Fills a RecyclerView from a mixed list of MultiTierMenu entries, choosing the row type from each
 * entry's class. onCreateViewHolder inflates the layout for that type, the ViewHolder looks up the
 * views that layout has, and onBindViewHolder fills them using the current theme. The theme, menu
 * mode and selected category change only through setters that call notifyDataSetChanged, so every
 * visible row is rebound. Add-to-cart and map taps go to the Listener; call taps open the dialer
 * through ShareUtils with the fragment's activity.
 */
package com.belvinor.improved.ui.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.R;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MenuFragment;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * Sub menu list of a menu or directory tab: category rows (MenuCategory) and item rows (SubMenu).
 * Item rows offer add to cart (menu items in stock), map it (valid coordinates) and call (a phone
 * number). On tablets, category rows show the selected category highlighted.
 */
public class NewSubMenuAdapter extends RecyclerArrayAdapter<MultiTierMenu, NewSubMenuAdapter.ViewHolder> {

    /**
     * Row types returned by getItemViewType and checked again in onBindViewHolder and the
     * ViewHolder.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_SUB_MENU = 1;

    /**
     * Receives the add-to-cart and map taps wired up in bindSubMenu.
     */
    public interface Listener {
        void onAddToCart(ProductItem productItem);

        void onLocationClick(SubMenu subMenu);
    }

    private final Fragment mFragment;
    private ThemeInfo mThemeInfo;
    private final boolean mIsTabletSize;
    private final Listener mListener;
    /**
     * Tab type; "Menu" in any letter case makes every row count as a menu item for add to cart.
     */
    private final String mType;

    private boolean mIsMenu = true;
    /**
     * Compared with each category id in bindCategory, on tablets only; null highlights no row.
     */
    private String mSelectedCategoryId = "";

    public NewSubMenuAdapter(Fragment fragment, ThemeInfo themeInfo, boolean isTabletSize, Listener listener, String type) {
        mFragment = fragment;
        mThemeInfo = themeInfo;
        mIsTabletSize = isTabletSize;
        mListener = listener;
        mType = type;
    }

    /**
     * Rebinds every row so the new fonts and colours reach rows already on screen.
     */
    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    /**
     * False for directory lists that come with a map, whose rows offer no add to cart.
     */
    public void setIsMenu(boolean isMenu) {
        mIsMenu = isMenu;
        notifyDataSetChanged();
    }

    public String getSelectedCategoryId() {
        return mSelectedCategoryId;
    }

    public void setSelectedCategoryId(String categoryId) {
        // Rebinding everything repaints both the previously selected row and the new one.
        mSelectedCategoryId = categoryId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SubMenu counts as a category, and onBindViewHolder casts it to
        // MenuCategory.
        return getItem(position) instanceof SubMenu ? TYPE_SUB_MENU : TYPE_CATEGORY;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == TYPE_SUB_MENU) {
            layoutId = R.layout.sub_menu_list_item_phone;
        } else {
            // Phones and tablets use different category layouts, and the ViewHolder looks up
            // different ids for each.
            layoutId = mIsTabletSize ? R.layout.submenu_category_list_item_tablet : R.layout.menu_category_item_single_tier;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The view type is kept in the holder so binding reads it from there rather than calling
        // getItemViewType again.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MultiTierMenu multiTierMenu = getItem(position);
        // The holder's type matches the item's, since RecyclerView only hands back holders created
        // for that item's view type.
        if (holder.viewType == TYPE_SUB_MENU) {
            bindSubMenu(holder, (SubMenu) multiTierMenu);
        } else {
            bindCategory(holder, (MenuCategory) multiTierMenu);
        }
    }

    private void bindCategory(ViewHolder holder, MenuCategory menuCategory) {
        holder.categoryName.setText(menuCategory.getTitle());
        // Phone category rows take the category colors on every bind and have no image.
        if (!mIsTabletSize) {
            holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
            holder.categoryName.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
            holder.categoryName.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            return;
        }

        // Tablet: the selected category takes the category colours, the others the title colour
        // on a clear background. Both are set on every bind because rows are recycled.
        holder.categoryName.setTypeface(mThemeInfo.getTitleFontTypeface());
        if (mSelectedCategoryId != null && mSelectedCategoryId.equals(menuCategory.getCategoryId())) {
            holder.itemView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
        } else {
            holder.itemView.setBackgroundColor(0x00000000);
            holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        }

        // Thumbnail first, the original image as fallback; if both are empty the image view is
        // hidden and Picasso is not called.
        String imageUrl = !TextUtils.isEmpty(menuCategory.getThumbnailImageURL()) ?
                menuCategory.getThumbnailImageURL() : menuCategory.getOriginalImageURL();
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        UIUtils.setVisible(holder.categoryImage, hasImage);
        if (hasImage) {
            Picasso.with(holder.itemView.getContext()).load(imageUrl)
                    .placeholder(mThemeInfo.getPlaceHolderImage())
                    .into(holder.categoryImage);
        }
    }

    private void bindSubMenu(ViewHolder holder, final SubMenu subMenu) {
        // Read once per bind and shared by the three buttons and the text views below.
        int headerBgColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
        int headerColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
        int bodyColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());

        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
        holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        holder.title.setText(subMenu.getTitle());

        holder.synopsis.setTypeface(mThemeInfo.getBodyFontTypeface());
        holder.synopsis.setTextColor(bodyColor);
        holder.synopsis.setText(subMenu.getSynopsis());

        // The three buttons are styled before their visibility is decided, so each carries the
        // current theme whether shown or hidden.
        for (MCIconButton button : new MCIconButton[]{holder.btnAddToCart, holder.btnMapIt, holder.btnCallNow}) {
            button.setThemeInfo(mThemeInfo);
            button.setFocusable(false);
            button.setBackgroundColor(headerBgColor);
            button.updateColor(headerColor);
        }

        boolean showMapBtn = ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude());
        UIUtils.setVisible(holder.btnMapIt, showMapBtn);
        // Setting null when hidden drops any click listener the recycled row carried from its
        // previous item; the same holds for the other two buttons.
        holder.btnMapIt.setOnClickListener(!showMapBtn ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLocationClick(subMenu);
            }
        });

        boolean showCallNowBtn = !TextUtils.isEmpty(subMenu.getPhone());
        UIUtils.setVisible(holder.btnCallNow, showCallNowBtn);
        holder.btnCallNow.setOnClickListener(!showCallNowBtn ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is fetched at click time, when the tap happens.
                new ShareUtils(mFragment.getActivity()).openPhoneDialer(subMenu.getPhone());
            }
        });

        // Favourites list items of several tabs, so their own type decides there.
        boolean isMenuItem = "Menu".equalsIgnoreCase(mType) || "Menu".equalsIgnoreCase(subMenu.getSubMenuType());
        // All three must hold: the list is in menu mode, the row is a menu item by tab type or by
        // its own type, and it is in stock. A "menu" item in a tab of another type, with menu mode
        // on and in stock, shows the button; the same item out of stock hides it.
        boolean showAddToCart = mIsMenu && isMenuItem && subMenu.isInStock();
        UIUtils.setVisible(holder.btnAddToCart, showAddToCart);
        holder.btnAddToCart.setOnClickListener(!showAddToCart ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart gets only the id and the name; price and the other SubMenu fields are
                // not copied into the ProductItem.
                ProductItem productItem = new ProductItem();
                productItem.setProductId(subMenu.getMenuID());
                productItem.setProductName(subMenu.getTitle());
                mListener.onAddToCart(productItem);
            }
        });

        holder.textPrice.setTypeface(Typeface.SANS_SERIF);
        holder.textPrice.setTextColor(bodyColor);
        // MenuFragment.isPriceValid decides the visibility of both price views.
        boolean showPrice = MenuFragment.isPriceValid(subMenu.getPrice());
        UIUtils.setVisible(holder.textPrice, showPrice);
        if (showPrice) {
            holder.textPrice.setText(subMenu.getPrice());
        }

        // A special price strikes through the regular price.
        holder.textSpecialPrice.setTypeface(Typeface.SANS_SERIF);
        holder.textSpecialPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        boolean showSpecialPrice = MenuFragment.isPriceValid(subMenu.getSpecialPrice());
        UIUtils.setVisible(holder.textSpecialPrice, showSpecialPrice);
        if (showSpecialPrice) {
            holder.textSpecialPrice.setText(subMenu.getSpecialPrice());
            // The strike flag is set or cleared on every bind, since a recycled row may still have
            // it from an item with a special price.
            holder.textPrice.setPaintFlags(holder.textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textPrice.setPaintFlags(holder.textPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.textDistance.setTypeface(mThemeInfo.getBodyFontTypeface());
        holder.textDistance.setTextColor(bodyColor);
        boolean showDistance = !TextUtils.isEmpty(subMenu.getDistanceWithUnit());
        UIUtils.setVisible(holder.textDistance, showDistance);
        if (showDistance) {
            holder.textDistance.setText(subMenu.getDistanceWithUnit());
        }

        holder.textCall.setTypeface(mThemeInfo.getBodyFontTypeface());
        holder.textCall.setTextColor(bodyColor);
        // The call text follows the same rule as the call button: shown only with a phone number.
        UIUtils.setVisible(holder.textCall, showCallNowBtn);
        if (showCallNowBtn) {
            holder.textCall.setText(subMenu.getPhone());
        }

        boolean showImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
        UIUtils.setVisible(holder.imageFrame, showImage);
        // The special badge needs both an image and a valid special price; the video overlay
        // depends only on a media URL.
        UIUtils.setVisible(holder.specialImg, showImage && showSpecialPrice);
        UIUtils.setVisible(holder.videoOverlayImg, !TextUtils.isEmpty(subMenu.getMediaURL()));
        // Picasso loads only when a thumbnail exists; otherwise the whole image frame is hidden.
        if (showImage) {
            Picasso.with(holder.itemView.getContext()).load(subMenu.getThumbnailImageURL())
                    .placeholder(mThemeInfo.getPlaceHolderImage())
                    .into(holder.image);
        }
    }

    /**
     * Category rows fill categoryName (and categoryImage on tablets); the other fields belong to
     * sub menu rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set once at creation; tells onBindViewHolder which group of fields below is filled.
         */
        final int viewType;

        // category
        public TextView categoryName;
        public ImageView categoryImage;

        // sub menu
        public TextView title;
        public TextView synopsis;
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

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // As in the sibling adapters, a holder gets click handling only if a listener exists
            // when it is created.
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition is read when the row is clicked, so it reflects where the
                        // row is at that time.
                        mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                    }
                });
            }

            // Category holders stop here, so their sub menu fields stay null and must not be used
            // for that type.
            if (viewType == TYPE_CATEGORY) {
                if (mIsTabletSize) {
                    // The tablet category layout uses the subcategory ids; on phones only the name
                    // view is looked up, so categoryImage stays null.
                    categoryName = (TextView) itemView.findViewById(R.id.subcategory_title);
                    categoryImage = (ImageView) itemView.findViewById(R.id.subcategory_image);
                } else {
                    categoryName = (TextView) itemView.findViewById(R.id.category_name);
                }
                return;
            }

            // Each of these ids must exist in sub_menu_list_item_phone; a missing one leaves its
            // field null and bindSubMenu then throws.
            title = (TextView) itemView.findViewById(R.id.title);
            synopsis = (TextView) itemView.findViewById(R.id.synopsis);
            imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
            image = (ImageView) itemView.findViewById(R.id.image);
            specialImg = (ImageView) itemView.findViewById(R.id.special_img);
            videoOverlayImg = (ImageView) itemView.findViewById(R.id.video_overlay_img);
            btnAddToCart = (MCIconButton) itemView.findViewById(R.id.btn_add_to_cart);
            btnMapIt = (MCIconButton) itemView.findViewById(R.id.btn_map_it);
            btnCallNow = (MCIconButton) itemView.findViewById(R.id.btn_call_now);
            textPrice = (TextView) itemView.findViewById(R.id.price_text);
            textSpecialPrice = (TextView) itemView.findViewById(R.id.special_price_text);
            textDistance = (TextView) itemView.findViewById(R.id.distance_text);
            textCall = (TextView) itemView.findViewById(R.id.call_text);
        }
    }
}
