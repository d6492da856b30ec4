/*
 * A Toolbar subclass that applies a theme's header color to its navigation icon, title, subtitle
 * and menu items, and manages four fixed right-hand buttons plus a cart button by menu item ID.
 * One click listener, installed in the constructor, routes each item click to the listener stored
 * for its slot. A header image child can replace the title text, and the title and subtitle
 * strings are kept so they can be restored after the image hides them. Buttons added before
 * setThemeInfo are tinted with the default red and get the theme color when setThemeInfo's menu
 * loop runs.
 */
package com.belvinor.improved.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.util.UIUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;

public class NewALCToolbar extends Toolbar {

    /**
     * Every item this class adds to the menu goes into this group.
     */
    private static final int MENU_GROUP = 1;

    private Context mContext;
    private ImageView mHeaderImageView;
    private TextView headerCartBadge;
    /**
     * Every tint in this class reads this value. It stays red until setThemeInfo replaces it with
     * the theme color, or with white when the theme has none.
     */
    private int mHeaderColor = Color.RED;
    /**
     * The title and subtitle are held here so showToolbarText(true) can put them back after they
     * were blanked.
     */
    private String mCurrentSubtitle;
    private String mCurrentTitle;

    private android.support.v7.widget.Toolbar.OnMenuItemClickListener mCartButtonOnClickListener;
    private android.support.v7.widget.Toolbar.OnMenuItemClickListener mRightButton0OnClickListener;
    private android.support.v7.widget.Toolbar.OnMenuItemClickListener mRightButton1OnClickListener;
    private android.support.v7.widget.Toolbar.OnMenuItemClickListener mRightButton2OnClickListener;
    private android.support.v7.widget.Toolbar.OnMenuItemClickListener mRightButton3OnClickListener;
    /**
     * Holds the item made by the latest showCartButton call, so setThemeInfo can re-tint the
     * cart's action view and icon.
     */
    private MenuItem mCartItem;
    /**
     * These values serve as menu item IDs, and the click switch dispatches on them. Their display
     * order comes from the order argument passed when each item is added.
     */
    public static final int RIGHT_BUTTON0 = 0;
    public static final int RIGHT_BUTTON1 = 1;
    public static final int RIGHT_BUTTON2 = 2;
    public static final int RIGHT_BUTTON3 = 3;
    public static final int RIGHT_BUTTON_CART = 4;

    /**
     * The chained constructor already sets mContext, so the assignment after it has no further
     * effect.
     */
    public NewALCToolbar(Context context) {
        this(context, null);
        mContext = context;
    }

    public NewALCToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mCurrentTitle = "";
        mCurrentSubtitle = "";

        // The menu is inflated first so the dispatching listener is installed on a toolbar that
        // already has its menu.
        inflateMenu(R.menu.menu);
        setDefaultMenuItemClickListeners();

        // Four dp is converted to pixels and truncated by the cast, so a density of 2.0 gives 8 px
        // of padding on each side.
        int imageViewPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mHeaderImageView = new ImageView(context);
        mHeaderImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderImageView.setPadding(imageViewPadding, imageViewPadding, imageViewPadding, imageViewPadding);
        mHeaderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHeaderImageView.setAdjustViewBounds(true);
        // The image starts hidden. showHeaderImageView makes it visible only once it has a
        // drawable.
        mHeaderImageView.setVisibility(View.GONE);

        addView(mHeaderImageView);
    }

    public void setThemeInfo(ThemeInfo activeTheme) {

        setBackgroundColor(ALCUtils.getColorInt(activeTheme.getHeaderBGColor()));

        // An empty header color string gives white, so the icons and text always get a tint from
        // this method.
        if (!TextUtils.isEmpty(activeTheme.getHeaderColor())) {
            mHeaderColor = ALCUtils.getColorInt(activeTheme.getHeaderColor());
        } else {
            mHeaderColor = Color.WHITE;
        }
        Drawable leftIcon = super.getNavigationIcon();
        if (leftIcon != null) {
            // The drawable is mutated before the filter is set, so other drawables loaded from the
            // same resource keep their own color. Setting it again makes the toolbar use the
            // tinted copy.
            leftIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
            super.setNavigationIcon(leftIcon);
        }

        super.setTitleTextColor(mHeaderColor);
        super.setSubtitleTextColor(mHeaderColor);


        // The hasHoneycomb and action-view checks mirror the badge branch of showCartButton, where
        // the cart has the toolbar_cart layout with its MCIconButton. A cart shown as a plain icon
        // is tinted by the loop below.
        if (mCartItem != null && UIUtils.hasHoneycomb() && mCartItem.getActionView() != null) {
            MCIconButton btnIcon = (MCIconButton) mCartItem.getActionView().findViewById(R.id.btn_cart);
            btnIcon.setIconTintColor(mHeaderColor);

            Drawable tintIcon = ContextCompat.getDrawable(getContext(), R.drawable.btn_cart_new);
            tintIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
            mCartItem.setIcon(tintIcon);

        }

        // Tint every menu item with the header color
        for (int i = 0; i < getMenu().size(); i++) {
            MenuItem mi = getMenu().getItem(i);

            if (mi != null) {
                View actionView = MenuItemCompat.getActionView(mi);

                // Text-style buttons from addToolbarButton have a TextView action view, so they
                // change text color. Other items get their icon tinted, and an item without an
                // icon is left alone.
                if (actionView instanceof TextView) {
                    TextView actionViewText = (TextView) actionView;
                    actionViewText.setTextColor(mHeaderColor);

                } else {

                    Drawable tintIcon = mi.getIcon();

                    if (tintIcon != null) {
                        tintIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
                        mi.setIcon(tintIcon);
                    }
                }
            }
        }
    }

    public void setDefaultMenuItemClickListeners() {
        // A slot whose listener is null still returns true, which consumes the click. Any item ID
        // outside 0 to 4, such as one from the inflated menu resource, falls through the switch
        // and returns false.
        setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean ret = false;
                int itemId = menuItem.getItemId();

                switch (itemId) {
                    case RIGHT_BUTTON0:
                        if (mRightButton0OnClickListener != null) {
                            ret = mRightButton0OnClickListener.onMenuItemClick(menuItem);
                        } else {
                            ret = true;
                        }
                        break;
                    case RIGHT_BUTTON1:
                        if (mRightButton1OnClickListener != null) {
                            ret = mRightButton1OnClickListener.onMenuItemClick(menuItem);
                        } else {
                            ret = true;
                        }
                        break;
                    case RIGHT_BUTTON2:
                        if (mRightButton2OnClickListener != null) {
                            ret = mRightButton2OnClickListener.onMenuItemClick(menuItem);
                        } else {
                            ret = true;
                        }
                        break;
                    case RIGHT_BUTTON3:
                        if (mRightButton3OnClickListener != null) {
                            ret = mRightButton3OnClickListener.onMenuItemClick(menuItem);
                        } else {
                            ret = true;
                        }
                        break;
                    case RIGHT_BUTTON_CART:
                        if (mCartButtonOnClickListener != null) {
                            ret = mCartButtonOnClickListener.onMenuItemClick(menuItem);
                        } else {
                            ret = true;
                        }
                        break;
                }

                return ret;
            }
        });
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        // The icon passed in is tinted after super stores it, so callers never need to tint it
        // themselves. A null icon gives the narrower start inset.
        super.setNavigationIcon(icon);
        Drawable leftIcon = super.getNavigationIcon();
        if (leftIcon != null) {
            leftIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
            super.setNavigationIcon(leftIcon);
        }
        clearContentInsets(icon == null);
    }

    @Override
    public void setNavigationIcon(int resId) {
        // This version always gives the 72 dp start inset, whatever resId is.
        super.setNavigationIcon(resId);
        Drawable leftIcon = super.getNavigationIcon();
        if (leftIcon != null) {
            leftIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
            super.setNavigationIcon(leftIcon);
        }

        clearContentInsets(false);

    }

    /**
     * The start inset is 72 dp when there is a navigation icon and 16 dp without one. The end
     * inset is always 72 dp. At a density of 3.0 these come to 216 px and 48 px.
     */
    private void clearContentInsets(boolean noNavigationIcon) {
        int valueWBackButton = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        int valueNoBackButton = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        if (noNavigationIcon) {
            setContentInsetsRelative(valueNoBackButton, valueWBackButton);
        } else {
            setContentInsetsRelative(valueWBackButton, valueWBackButton);
        }
    }

    public void showToolbar(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showToolbarText(boolean show) {
        // Showing puts back the remembered strings. Hiding blanks only the display, so
        // mCurrentTitle and mCurrentSubtitle survive for the next show.
        if (show) {
            setTitle(mCurrentTitle);
            setSubtitle(mCurrentSubtitle);
        } else {
            setTitle("");
            setSubtitle("");
        }
    }

    public void showHeaderImage(ThemeInfo themeInfo) {
        // This first call hides the title text, but the image turns visible here only if it
        // already has a drawable. In the cached-bitmap branch, the second call below is what shows
        // the newly set bitmap.
        showHeaderImageView(true);

        String headerImageName;
        String headerImageURL;

        Bitmap bm = GlobalVariables.getInstance().getHeaderBitmap();

        if (bm != null) {
            getHeaderImageView().setImageBitmap(bm);
            showHeaderImageView(true);
        } else {
            // The name is built from the logo date, so a date value of d gives "header_d.png". It
            // is only stored as the view's tag. The image itself comes from the URL.
            headerImageName = String.format("header_%s.png", themeInfo.getHeaderLogoIconDate());
            headerImageURL = JSONResponseParseHandler.getHeaderImageURL(themeInfo.getHeaderLogoIcon(), themeInfo.getHeaderLogoIcon2x());

            // Save our header icon name on the view
            getHeaderImageView().setTag(headerImageName);
            // When the URL is empty, nothing is loaded, but the tag is still set.
            if (!TextUtils.isEmpty(headerImageURL)) {
                Picasso.with(getContext()).load(headerImageURL).into(getHeaderImageView());
            }
        }
    }

    public void showHeaderImageView(boolean show) {

        // Title text is shown exactly when the image is not requested. The image needs both the
        // request and a drawable to become visible.
        showToolbarText(!show);
        int visibility = show ? View.VISIBLE : View.GONE;

        if (mHeaderImageView.getDrawable() != null) {
            mHeaderImageView.setVisibility(visibility);
        } else {
            mHeaderImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Storing the title first lets showToolbarText restore it after a header image has blanked it.
     */
    public void setHeaderTitle(String pTitle) {
        mCurrentTitle = pTitle;
        setTitle(mCurrentTitle);
    }

    public void setHeaderSubTitle(String pSubTitle) {
        mCurrentSubtitle = pSubTitle;
        setSubtitle(mCurrentSubtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
    }

    /**
     * Any item with the same ID is removed first, so calling a setter again replaces its button.
     * If drawableId is 0 and title is null, the button is simply removed and null is returned.
     */
    private MenuItem addToolbarButton(int order, int rightButton, int drawableId, String title) {
        final MenuItem mi;

        getMenu().removeItem(rightButton);

        if (drawableId != 0 || title != null) {
            mi = getMenu().add(MENU_GROUP, rightButton, order, title);

            if (drawableId != 0) {
                mi.setIcon(drawableId);

                Drawable tintIcon = mi.getIcon();

                if (tintIcon != null) {
                    tintIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
                    mi.setIcon(tintIcon);
                }
            } else {
                // If there's no drawable, we assume it's supposed to look like a text button
                //   we'll inflate the actionview_text button layout instead of an image button
                MenuItemCompat.setActionView(mi, R.layout.actionview_text);
                // The TextView is filled from the item title and colored now. setThemeInfo
                // recolors it later through the TextView branch of its loop.
                TextView tv = (TextView) MenuItemCompat.getActionView(mi);
                tv.setText(mi.getTitle());
                tv.setTextColor(mHeaderColor);

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text view's click runs the item's action on the menu, as a tap on
                        // the item itself would, so the slot listener from the dispatch switch
                        // handles it.
                        getMenu().performIdentifierAction(mi.getItemId(), 0);

                    }
                });
            }

            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        } else {
            mi = null;
        }

        return mi;
    }

    /**
     * No tint and no listener are applied here, so whatever click listener was stored for this
     * slot stays in place.
     */
    private MenuItem addToolbarButton(int order, int rightButton, View actionView, String title) {

        getMenu().removeItem(rightButton);

        MenuItem mi = getMenu().add(MENU_GROUP, rightButton, order, title);
        mi.setActionView(actionView);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return mi;
    }

    public void removeCartButton() {
        getMenu().removeItem(RIGHT_BUTTON_CART);
    }

    public void updateCartNumber(int numItems) {
        // Negative counts are clamped to 0, so -2 is treated like an empty cart.
        numItems = Math.max(0, numItems);

        // Only the badge text changes when a badge exists in the menu and the count is nonzero.
        // Otherwise the cart is rebuilt, and a count of 0 rebuilds it as a plain icon without a badge.
        if (headerCartBadge != null && numItems != 0 && getMenu().findItem(RIGHT_BUTTON_CART) != null) {
            headerCartBadge.setText(String.valueOf(numItems));
        } else {
            // A rebuild reuses the stored cart listener. For example, going from 0 to 3 items when
            // no badge exists rebuilds with the badge layout showing "3".
            showCartButton(mCartButtonOnClickListener, numItems);
        }
    }

    @SuppressLint("NewApi")
    public void showCartButton(android.support.v7.widget.Toolbar.OnMenuItemClickListener onClickListener, int numItems) {
        // The cart is always rebuilt from scratch with order 4. That places it after buttons 3, 2
        // and 1 (orders 1 to 3) and before button 0 (order 5).
        removeCartButton();
        mCartItem = getMenu().add(MENU_GROUP, RIGHT_BUTTON_CART, 4, "Cart");
        mCartButtonOnClickListener = onClickListener;

        // The badge layout is used only on Honeycomb or later and only for a positive count.
        // Otherwise the cart is a plain tinted icon.
        if (UIUtils.hasHoneycomb() && numItems > 0) {
            mCartItem.setActionView(R.layout.toolbar_cart);
            headerCartBadge = (TextView) mCartItem.getActionView().findViewById(R.id.cart_badge);

            // Update cart badge count
            headerCartBadge.setText(String.valueOf(numItems));
            MCIconButton btnIcon = (MCIconButton) mCartItem.getActionView().findViewById(R.id.btn_cart);
            btnIcon.setIconTintColor(mHeaderColor);
            btnIcon.setImageResource(R.drawable.btn_cart_new);

            // A click on the badge layout calls the stored listener directly with mCartItem, and
            // does nothing while that listener is null.
            mCartItem.getActionView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCartButtonOnClickListener != null) {
                        mCartButtonOnClickListener.onMenuItemClick(mCartItem);
                    }
                }
            });
        } else {
            // The badge reference is cleared so the next updateCartNumber with a nonzero count
            // rebuilds the cart instead of writing to a view that is no longer shown.
            headerCartBadge = null;

            Drawable tintIcon = ContextCompat.getDrawable(getContext(), R.drawable.btn_cart_new);
            tintIcon.mutate().setColorFilter(mHeaderColor, PorterDuff.Mode.SRC_IN);
            mCartItem.setIcon(tintIcon);
        }

        MenuItemCompat.setShowAsAction(mCartItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }


    public void removeToolbarRightButton0() {
        // The item is removed only when a listener is stored. A button added with a null listener
        // stays in the menu after this call.
        if (mRightButton0OnClickListener != null) {
            mRightButton0OnClickListener = null;
            removeToolbarButton(RIGHT_BUTTON0);
        }
    }

    private void removeToolbarButton(int i) {
        getMenu().removeItem(i);
    }

    public MenuItem setToolbarRightButton0(int drawableId, String title, android.support.v7.widget.Toolbar.OnMenuItemClickListener listener) {
        // Order 5 is the highest order used in this class, so this button comes after all the
        // others, the cart included.
        MenuItem mi = addToolbarButton(5, RIGHT_BUTTON0, drawableId, title);

        mRightButton0OnClickListener = listener;

        return mi;
    }

    public MenuItem setToolbarRightButton1(int drawableId, String title, android.support.v7.widget.Toolbar.OnMenuItemClickListener listener) {
        MenuItem mi = addToolbarButton(3, RIGHT_BUTTON1, drawableId, title);

        mRightButton1OnClickListener = listener;

        return mi;
    }

    public MenuItem setToolbarRightButton1(View v, String title) {
        // This version leaves mRightButton1OnClickListener untouched, so a listener set by the
        // other overload still handles clicks dispatched for this ID.
        MenuItem mi = addToolbarButton(3, RIGHT_BUTTON1, v, title);

        return mi;
    }

    public MenuItem setToolbarRightButton2(int drawableId, String title, android.support.v7.widget.Toolbar.OnMenuItemClickListener listener) {
        MenuItem mi = addToolbarButton(2, RIGHT_BUTTON2, drawableId, title);

        mRightButton2OnClickListener = listener;

        return mi;
    }

    public MenuItem setToolbarRightButton3(int drawableId, String title, android.support.v7.widget.Toolbar.OnMenuItemClickListener listener) {
        MenuItem mi = addToolbarButton(1, RIGHT_BUTTON3, drawableId, title);

        mRightButton3OnClickListener = listener;

        return mi;
    }

    public ImageView getHeaderImageView() {
        return mHeaderImageView;
    }

    public SearchView formatSearchItem(final MenuItem searchItem, SearchView.OnQueryTextListener listener) {
        // Whatever action view the item had is replaced with the search layout, and the item is
        // always shown in the bar.
        MenuItemCompat.setActionView(searchItem, R.layout.actionview_search);
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(listener);
        return searchView;
    }


    public static void tintHeaderSearchView(MenuItem searchItem, ThemeInfo activeTheme) {

        // Every SearchView part that is looked up is tinted with the header color, and a part that
        // is not found is skipped. Unlike setThemeInfo, an empty header color has no white
        // fallback here.
        SearchView actualSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        int searchImgId = R.id.search_close_btn;
        ImageView close = (ImageView) actualSearchView.findViewById(searchImgId);
        if (close != null) {
            close.setColorFilter(ALCUtils.getColorInt(activeTheme.getHeaderColor()));
        }

        searchImgId = R.id.search_button;
        ImageView search = (ImageView) actualSearchView.findViewById(searchImgId);
        if (search != null) {
            search.setColorFilter(ALCUtils.getColorInt(activeTheme.getHeaderColor()));
        }

        searchImgId = R.id.search_voice_btn;
        ImageView voice = (ImageView) actualSearchView.findViewById(searchImgId);
        if (voice != null) {
            voice.setColorFilter(ALCUtils.getColorInt(activeTheme.getHeaderColor()));
        }

        ImageView appIcon = (ImageView) actualSearchView.findViewById(R.id.search_mag_icon);
        if (appIcon != null) {
            appIcon.setImageDrawable(searchItem.getIcon());
            appIcon.setColorFilter(ALCUtils.getColorInt(activeTheme.getHeaderColor()));
        }

        // Get the search text field and style it
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) actualSearchView.findViewById(R.id.search_src_text);

        // The span below covers index 1 to 2, so the icon replaces the middle space and sits
        // between two spaces ahead of the hint text.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // 3 white spaces; the icon span replaces the second one
        CharSequence searchHint = actualSearchView.getQueryHint();

        // A hint that is null or only one character long is replaced by "Search".
        if (searchHint == null || searchHint.length() <= 1) {
            searchHint = "Search";
        }
        ssb.append(searchHint);

        Drawable searchIcon = searchItem.getIcon();
        searchIcon.mutate().setColorFilter(ALCUtils.getColorInt(activeTheme.getHeaderColor()), PorterDuff.Mode.SRC_IN);

        // The icon is drawn as a square 1.25 times the text size, so 40 px text gives a 50 px
        // icon.
        int textSize = (int) (theTextArea.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);

        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        theTextArea.setHint(ssb);

        theTextArea.setTextColor(ALCUtils.getColorInt(activeTheme.getHeaderColor()));

        theTextArea.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // change the text on the keyboard
        float[] hsv = new float[3];
        Color.colorToHSV(ALCUtils.getColorInt(activeTheme.getHeaderColor()), hsv);
        // The hint color is a softened header color: saturation is scaled by 0.6 and value by 1.4,
        // so a value of 0.5 becomes 0.7. It is then drawn at alpha 0xCC.
        hsv[1] *= 0.6f;
        hsv[2] *= 1.4f;

        theTextArea.setHintTextColor(Color.HSVToColor(0xCC, hsv));
    }

    @Override
    public void collapseActionView() {
        // Visibility is saved before super runs and restored after it, so collapsing an action
        // view keeps the header image as it was.
        int visibility = mHeaderImageView.getVisibility();
        super.collapseActionView();
        mHeaderImageView.setVisibility(visibility);
    }

    public void clear() {
        // Every menu item is removed, including the cart and all right buttons, and the subtitle
        // is blanked both stored and on screen. The title and the stored listeners are left
        // unchanged.
        getMenu().clear();
        mCurrentSubtitle = "";
        setSubtitle(mCurrentSubtitle);
    }
}
