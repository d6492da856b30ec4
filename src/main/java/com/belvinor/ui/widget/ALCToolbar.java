package com.belvinor.ui.widget;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.util.UIUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;

/**
 * A Toolbar that provides tinted button(s) on the right side of the
 * Toolbar, a cart button and an optional header image.
 */
public class ALCToolbar extends Toolbar {

    /**
     * Each button constant is also the menu item id. The click dispatcher switches on these
     * values, so they must stay unique and match the id passed to getMenu().add.
     */
    public static final int RIGHT_BUTTON0 = 0;

    public static final int RIGHT_BUTTON1 = 1;

    public static final int RIGHT_BUTTON2 = 2;

    public static final int RIGHT_BUTTON3 = 3;

    /**
     * The cart id is also used as the cart item's order in the menu, which puts it between button
     * 1 (order 3) and button 0 (order 5).
     */
    public static final int RIGHT_BUTTON_CART = 4;

    private String mCurrentTitle;

    private String mCurrentSubtitle;

    private Context mContext;

    private OnMenuItemClickListener mRightButton0OnClickListener;

    private OnMenuItemClickListener mRightButton1OnClickListener;

    private OnMenuItemClickListener mRightButton2OnClickListener;

    private OnMenuItemClickListener mRightButton3OnClickListener;

    private OnMenuItemClickListener mCartButtonOnClickListener;

    private ImageView mHeaderImageView;

    private MenuItem mCartItem;

    //TODO: Animate cart badge number update
    private TextView headerCartBadge;

    /**
     * This constructor does not inflate the menu, set the click dispatcher or create the header
     * image view. mHeaderImageView stays null, so showHeaderImageView and collapseActionView need
     * an instance built with the AttributeSet constructor.
     */
    public ALCToolbar(Context context) {
        super(context);
        mContext = context;
    }

    public ALCToolbar(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;

        // Empty strings mean showToolbarText(true) never passes null before a title has been set.
        mCurrentTitle = "";
        mCurrentSubtitle = "";

        // Inflate the menu with buttons onto the toolbar
        inflateMenu(R.menu.menu);
        // This must run after inflateMenu so that the single dispatcher handles the inflated
        // items.
        setDefaultMenuItemClickListeners();

        // Create the image now
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F,
                getResources().getDisplayMetrics());
        // The 4dp padding is converted to pixels. For example, at a density of 2.0 it gives 8px on
        // each side.
        mHeaderImageView = new ImageView(context);
        mHeaderImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mHeaderImageView.setPadding(padding, padding, padding, padding);
        mHeaderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHeaderImageView.setAdjustViewBounds(true);
        // The image starts hidden. showHeaderImageView toggles it together with the title text.
        mHeaderImageView.setVisibility(View.GONE);
        this.addView(mHeaderImageView);
    }

    /**
     * Set the default click listeners for the menu items
     */
    public void setDefaultMenuItemClickListeners() {
        // One listener routes every menu click by item id. If no listener is set for an id, the
        // click counts as handled; otherwise that listener's return value decides. Ids outside the
        // five constants return false.
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean processed = false;
                switch (item.getItemId()) {
                    case RIGHT_BUTTON0:
                        if ((mRightButton0OnClickListener == null)
                                || mRightButton0OnClickListener.onMenuItemClick(item)) {
                            processed = true;
                        }
                        break;
                    case RIGHT_BUTTON1:
                        if ((mRightButton1OnClickListener == null)
                                || mRightButton1OnClickListener.onMenuItemClick(item)) {
                            processed = true;
                        }
                        break;
                    case RIGHT_BUTTON2:
                        if ((mRightButton2OnClickListener == null)
                                || mRightButton2OnClickListener.onMenuItemClick(item)) {
                            processed = true;
                        }
                        break;
                    case RIGHT_BUTTON3:
                        if ((mRightButton3OnClickListener == null)
                                || mRightButton3OnClickListener.onMenuItemClick(item)) {
                            processed = true;
                        }
                        break;
                    case RIGHT_BUTTON_CART:
                        if ((mCartButtonOnClickListener == null)
                                || mCartButtonOnClickListener.onMenuItemClick(item)) {
                            processed = true;
                        }
                        break;
                }

                return processed;
            }
        };

        // Set the listener
        setOnMenuItemClickListener(listener);
    }


    /**
     * Override the default setNavigationIcon with custom tinting
     */
    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        Drawable navigationIcon = super.getNavigationIcon();
        if (navigationIcon != null) {
            // mutate() keeps the tint from spreading to other drawables loaded from the same
            // resource.
            navigationIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
            // The icon is set again so the toolbar uses the tinted instance.
            super.setNavigationIcon(navigationIcon);
        }
        // A null icon means there is no navigation button, so the title starts at the 16dp inset
        // instead of 72dp.
        clearContentInsets(icon == null);
    }

    @Override
    public void setNavigationIcon(int resId) {
        super.setNavigationIcon(resId);
        Drawable navigationIcon = super.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
            super.setNavigationIcon(navigationIcon);
        }
        // This always uses the 72dp start inset, even if resId produced no icon.
        clearContentInsets(false);
    }

    /**
     * Starts the Toolbar title at a default position, given if the home icon is
     * present.
     *
     * @param noNavigationIcon - True if the home icon is gone from the Toolbar, false otherwise.
     */
    private void clearContentInsets(boolean noNavigationIcon) {

        // Set the gap before the title (72dp) and the spacing without a home icon (16dp)
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                getResources().getDisplayMetrics());
        // For example, at a density of 3.0, 72dp is 216px and 16dp is 48px. The end inset is 72dp
        // in both branches.
        int navIconSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        if (noNavigationIcon) {
            setContentInsetsRelative(navIconSpacing, size);
        } else {
            setContentInsetsRelative(size, size);
        }
    }

    /**
     * Shows or hides the Toolbar.
     *
     * @param show = True to show, false to hide
     */
    public void showToolbar(boolean show) {
        this.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the Toolbar title and subtitle text
     *
     * @param show - True to show, false to hide
     */
    public void showToolbarText(boolean show) {
        // Shows the cached text. These calls go through the overrides below, so the header color
        // is applied again.
        if (show) {
            setTitle(mCurrentTitle);
            setSubtitle(mCurrentSubtitle);
        } else {
            // Hiding clears only the displayed text. mCurrentTitle and mCurrentSubtitle keep their
            // values for a later show.
            setTitle("");
            setSubtitle("");
        }
    }

    /**
     * Shows the Toolbar header image, loading it if it is not cached yet
     *
     * @param themeInfo - Theme holding the header logo information
     */
    public void showHeaderImage(ThemeInfo themeInfo) {
        // The view is shown first, which hides the title text, whether the bitmap comes from
        // memory or from the loader.
        showHeaderImageView(true);

        // A bitmap kept in GlobalVariables is reused, so later calls skip the loader.
        Bitmap bm = GlobalVariables.getInstance().getHeaderBitmap();
        if (bm != null) {
            getHeaderImageView().setImageBitmap(bm);
        } else {

            // The cache name carries the logo date, so a different logo date gives a different
            // file name.
            String imageName = String.format("header_%s.png", themeInfo.getHeaderLogoIconDate());
            String imageUrl = JSONResponseParseHandler.getHeaderImageURL(themeInfo.getHeaderLogoIcon(),
                    themeInfo.getHeaderLogoIcon2x());
            getHeaderImageView().setTag(imageName);
            ImageLoader.getInstance().setDefualtStub(-1);
            ImageLoader.getInstance().DisplayImage(imageUrl, getHeaderImageView(), imageName,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(Bitmap loadedImage) {
                            // Storing the bitmap lets the next call take the in-memory path above.
                            // Failures and cancellations store nothing, so the next call loads
                            // again.
                            GlobalVariables.getInstance().setHeaderBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed() {
                        }


                        @Override
                        public void onLoadingCancelled() {

                        }
                    });
        }
    }


    /**
     * Shows or hides the Toolbar header image view
     *
     * @param show - True to show, false to hide
     */
    public void showHeaderImageView(boolean show) {
        // The header image and the title text are mutually exclusive: showing the image hides the
        // text, and hiding the image shows it.
        showToolbarText(!show);
        int visibility = (show) ? View.VISIBLE : View.GONE;
        mHeaderImageView.setVisibility(visibility);
    }

    /**
     * Set the Toolbar title
     *
     * @param title - text to set
     */
    public void setHeaderTitle(String title) {
        // Cached so that showToolbarText(true) can restore it after the header image has hidden
        // it.
        mCurrentTitle = title;
        setTitle(mCurrentTitle);
    }

    /**
     * Set the Toolbar subtitle
     *
     * @param title - text to set
     */
    public void setHeaderSubTitle(String title) {
        mCurrentSubtitle = title;
        setSubtitle(mCurrentSubtitle);
    }

    /**
     * Override the default setTitle with custom text coloring.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The color is applied on every call, so a changed ALCSettings.HEADER_COLOR takes effect
        // at the next title change.
        super.setTitleTextColor(ALCSettings.HEADER_COLOR);
    }

    /**
     * Override the default setSubtitle with custom text coloring.
     */
    @Override
    public void setSubtitle(CharSequence title) {
        super.setSubtitle(title);
        super.setSubtitleTextColor(ALCSettings.HEADER_COLOR);
    }

    /**
     * Helper to add a new button to the Toolbar. Not intended for normal use,
     * but can be used if needed.
     */
    private MenuItem addToolbarButton(int orderInMenu, int buttonId, int id,
                                      String title) {

        // Remove any button with this ID
        getMenu().removeItem(buttonId);

        // Any item with this id was removed first, so calling again replaces the button. With id 0
        // and a null title, nothing is added and null is returned, leaving the button removed.
        MenuItem item = null;

        // Add this button if there is an ID and/or text
        if ((id != 0) || (title != null)) {

            // Add the new button
            item = getMenu().add(1, buttonId, orderInMenu, title);

            // Format the button to be clickable
            if (id != 0) {

                // Add the image
                item.setIcon(id);

                // Set the icon color exactly
                Drawable icon = item.getIcon();
                if (icon != null) {
                    // The icon is tinted on a mutated copy and set back, so that only this item is
                    // colored.
                    icon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
                    item.setIcon(icon);
                }
            } else {
                // Get the string to display, and set it on the button
                MenuItemCompat.setActionView(item, R.layout.actionview_text);
                // A text-only button is drawn as an action view. It gets its own click listener on
                // the TextView below.
                TextView tv = (TextView) MenuItemCompat.getActionView(item);
                tv.setText(item.getTitle());
                tv.setTextColor(ALCSettings.HEADER_COLOR);

                // Add a click listener to the button
                final MenuItem button = item;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMenu().performIdentifierAction(button.getItemId(), 0);
                    }
                });
            }

            // Show the new button
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }

        return item;
    }

    /**
     * Helper to add a new button to the Toolbar. Not intended for normal use,
     * but can be used if needed.
     *
     * @param orderInMenu - The order in the Toolbar (low to high, from left to right)
     * @param buttonId    - ID of the button to be used with {@link #getMenu().findItem(int)}
     * @param view        - View to to use as the ActionView
     * @param title      - The string for when the button is "Action with Text"
     */
    private MenuItem addToolbarButton(int orderInMenu, int buttonId, View view, String title) {

        // Remove any button with this ID
        getMenu().removeItem(buttonId);

        // Add the new button
        MenuItem item = getMenu().add(1, buttonId, orderInMenu, title);

        // Assign the view to the menu item
        item.setActionView(view);

        // No listener is stored here; the given view handles its own clicks.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return item;
    }

    public void removeCartButton() {
        // Does nothing if no cart item is present.
        getMenu().removeItem(RIGHT_BUTTON_CART);
    }

    public void updateCartNumber(int number) {

        // Rebuild the cart button when there is no badge yet, the cart item is gone or the cart is empty
        int len = Math.max(0, number);
        // Negative counts are clamped to 0, so -3 shows the plain cart icon. The item is rebuilt
        // when there is no badge yet, the cart item is not in the menu or the count is 0, because
        // showCartButton only inflates the badge for a positive count. Otherwise only the badge
        // text changes.
        if (headerCartBadge == null || len == 0 || getMenu().findItem(RIGHT_BUTTON_CART) == null) {
            // Reuses the last cart listener.
            showCartButton(mCartButtonOnClickListener, len);
        } else {
            headerCartBadge.setText(String.valueOf(len));
        }
    }


    /**
     * Show the cart button to Toolbar
     *
     * @param listener - Listener to be called when the button is clicked
     */
    @SuppressLint("NewApi")
    public void showCartButton(OnMenuItemClickListener listener, int number) {

        // Make sure the button is removed first
        removeCartButton();

        // Add the menu
        mCartItem = getMenu().add(1, RIGHT_BUTTON_CART, RIGHT_BUTTON_CART, "Cart");
        mCartButtonOnClickListener = listener;

        // The badge layout is used only on Honeycomb or later and only for a positive count.
        // Otherwise a plain tinted icon is shown and headerCartBadge is cleared, so
        // updateCartNumber knows to rebuild.
        if (UIUtils.hasHoneycomb() && number > 0) {

            mCartItem.setActionView(R.layout.toolbar_cart);

            headerCartBadge = (TextView) mCartItem.getActionView().findViewById(R.id.cart_badge);
            headerCartBadge.setText(String.valueOf(number));

            MCIconButton btnIcon = (MCIconButton) mCartItem.getActionView().findViewById(R.id.btn_cart);
            btnIcon.setIconTintColor(ALCSettings.HEADER_COLOR);
            btnIcon.setImageResource(R.drawable.btn_cart_new);

            // The badge layout replaces the plain icon, so clicks on it are forwarded to the cart
            // listener directly. The listener field is read at click time.
            mCartItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCartButtonOnClickListener != null) {
                        mCartButtonOnClickListener.onMenuItemClick(mCartItem);
                    }
                }
            });
        } else {
            headerCartBadge = null;

            Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.btn_cart_add_new);
            icon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
            mCartItem.setIcon(icon);
        }

        MenuItemCompat.setShowAsAction(mCartItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Removes this button from the Toolbar
     */
    public void removeToolbarRightButton0() {
        // Does nothing unless a listener was set for button 0.
        if (mRightButton0OnClickListener != null) {
            mRightButton0OnClickListener = null;
            removeToolbarButton(RIGHT_BUTTON0);
        }
    }

    /**
     * Helper to remove a button from the Toolbar. Not intended for normal use,
     * but can be used if needed.
     *
     * @param buttonId - ID of the button to be used with {@link #getMenu().findItem(int)}
     */
    private void removeToolbarButton(int buttonId) {
        getMenu().removeItem(buttonId);
    }

    /**
     * Set this button to the Toolbar
     *
     * @param id       - Drawable ID to use for the button
     * @param title    - Text title to use for the button
     * @param listener - Listener to be called when the button is clicked
     * @return The object that was added
     */
    public MenuItem setToolbarRightButton0(int id, String title,
                                           OnMenuItemClickListener listener) {
        // Orders run low to high from left to right: button 3 is 1, button 2 is 2, button 1 is 3,
        // the cart is 4 and button 0 is 5. Button 0 therefore sits furthest right.
        MenuItem item = addToolbarButton(5, RIGHT_BUTTON0, id, title);
        mRightButton0OnClickListener = listener;
        return item;
    }

    /**
     * Set this button to the Toolbar
     *
     * @param id       - Drawable ID to use for the button
     * @param title    - Text title to use for the button
     * @param listener - Listener to be called when the button is clicked
     * @return The object that was added
     */
    public MenuItem setToolbarRightButton1(int id, String title,
                                           OnMenuItemClickListener listener) {
        MenuItem item = addToolbarButton(3, RIGHT_BUTTON1, id, title);
        mRightButton1OnClickListener = listener;
        return item;
    }
    /**
     * Stores no listener; the given view handles its own clicks.
     */
    public MenuItem setToolbarRightButton1(View view, String title) {
        MenuItem item = addToolbarButton(3, RIGHT_BUTTON1, view, title);
        return item;
    }


    /**
     * Set this button to the Toolbar
     *
     * @param id       - Drawable ID to use for the button
     * @param title    - Text title to use for the button
     * @param listener - Listener to be called when the button is clicked
     * @return The object that was added
     */
    public MenuItem setToolbarRightButton2(int id, String title,
                                           OnMenuItemClickListener listener) {
        MenuItem item = addToolbarButton(2, RIGHT_BUTTON2, id, title);
        mRightButton2OnClickListener = listener;
        return item;
    }

    /**
     * Set this button to the Toolbar
     *
     * @param id       - Drawable ID to use for the button
     * @param title    - Text title to use for the button
     * @param listener - Listener to be called when the button is clicked
     * @return The object that was added
     */
    public MenuItem setToolbarRightButton3(int id, String title,
                                           OnMenuItemClickListener listener) {
        MenuItem item = addToolbarButton(1, RIGHT_BUTTON3, id, title);
        mRightButton3OnClickListener = listener;
        return item;
    }

    public ImageView getHeaderImageView() {
        return mHeaderImageView;
    }

    public SearchView formatSearchItem(MenuItem searchMenuItem, SearchView.OnQueryTextListener listener) {

        // Replaces any action view on the item with the search layout and always shows it.
        MenuItemCompat.setActionView(searchMenuItem, R.layout.actionview_search);
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // The cast requires the root of the search layout to be a support SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        searchView.setOnQueryTextListener(listener);


        return searchView;
    }

    public static void tintHeaderSearchView(MenuItem searchMenuItem) {

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Each inner part is tinted only if it is found in the SearchView layout.
        ImageView v = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (v != null) v.setColorFilter(ALCSettings.HEADER_COLOR);

        v = (ImageView) searchView.findViewById(R.id.search_button);
        if (v != null) v.setColorFilter(ALCSettings.HEADER_COLOR);

        v = (ImageView) searchView.findViewById(R.id.search_voice_btn);
        if (v != null) v.setColorFilter(ALCSettings.HEADER_COLOR);

        v = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        if (v != null) {
            // The collapsed magnifier takes the menu item's icon so that it matches the toolbar
            // button.
            v.setImageDrawable(searchMenuItem.getIcon());
            v.setColorFilter(ALCSettings.HEADER_COLOR);
        }

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Build the hint text
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
        CharSequence hint = searchView.getQueryHint();
        // Hints that are empty or one character long fall back to "Search".
        if (hint == null || hint.length() <= 1) hint = "Search";
        stopHint.append(hint);

        // Set search icon as drawable
        Drawable searchIcon = searchMenuItem.getIcon();
        // The menu item must have an icon here; it is mutated before its bounds and tint are set.
        searchIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
        // The icon is 1.25 times the text size. For example, 32px text gives a 40px square icon.
        int textSize = (int) (searchAutoComplete.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);
        // The span replaces only the middle of the three leading spaces (index 1). Spaces 0 and 2
        // pad the icon from the edge and from the hint text.
        stopHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchAutoComplete.setHint(stopHint);
        searchAutoComplete.setTextColor(ALCSettings.HEADER_COLOR);
        searchAutoComplete.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        //Calculate lighter hint
        float[] hsv = new float[3];
        Color.colorToHSV(ALCSettings.HEADER_COLOR, hsv);
        // The hint is lighter than the header color: saturation is multiplied by 0.6 and value by
        // 1.4. For example, a value of 0.5 becomes 0.7. Alpha 204 of 255 makes it 80% opaque.
        hsv[1] *= 0.6F;
        hsv[2] *= 1.4F;
        searchAutoComplete.setHintTextColor(Color.HSVToColor(204, hsv));
    }

    @Override
    public void collapseActionView() {
        // The header image's visibility is saved before super collapses the action view and
        // restored afterwards.
        final int headerVisible = mHeaderImageView.getVisibility();
        super.collapseActionView();
        mHeaderImageView.setVisibility(headerVisible);
    }

    /**
     * Clears the menu and the subtitle
     */
    public void clear() {
        // Removes every item, including the cart and the buttons. Listener fields stay set and the
        // title is left as it is.
        getMenu().clear();
        mCurrentSubtitle = "";
        setSubtitle("");
    }
}
