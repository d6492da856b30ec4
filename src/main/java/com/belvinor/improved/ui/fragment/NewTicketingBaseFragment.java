/*
 * Base screen for the ticket flow that the cart, checkout and option screens extend. It keeps the
 * device string: read from the arguments in onCreate, saved under DEVICE_TYPE_KEY in
 * onSaveInstanceState and read back in onCreateView. From onCreate to onDestroy it is registered
 * with the cart manager, whose badge callbacks pass through updateCartBadge only when
 * showCartButton allows. setupView must find the toolbar before setupToolBarButtons, setToolBar,
 * hideToolbar or applyTheme run, because each of them uses mToolbar. Forward navigation goes
 * through pushFragment onto the top container, and back navigation removes this fragment from it.
 */
package com.belvinor.improved.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Base fragment for TicketFlow.
 */
public class NewTicketingBaseFragment extends FeatureFragment implements TicketingCartHelper.CartManager.Listener {

    /**
     * Returns false here, so updateCartBadge ignores cart count changes unless a subclass
     * overrides this to return true.
     */
    public boolean showCartButton() {
        return false;
    }

    /**
     * Chooses the colour and typeface pair in styleTextView. Title and HeaderColorTitleLbl use the
     * title colour with the title font, BodyColorTitleLbl uses the body colour with the title
     * font, and Body uses the body colour with the body font.
     */
    public enum TextViewStyle {
        Title,
        HeaderColorTitleLbl,
        BodyColorTitleLbl,
        Body
    }

    /**
     * When a ticket fragment is creating/restoring, it needs to know its device. This key is used to store that value.
     */
    public static final String DEVICE_TYPE_KEY = "DEVICE";

    /**
     * Argument bundle key for the device.
     */
    protected static final String ARGUMENT_DEVICE = NewTicketingBaseFragment.class.getSimpleName() + "device";

    /**
     * Store the payment methods available for the organization here.
     */
    public static final String AVAILABLE_PAYMENT_METHODS_KEY = "PAYMENT_METHODS";

    public boolean popToRootOnBack = false;

    /**
     * Current device, set in onCreate from the arguments.
     */
    protected String mDevice;

    /**
     * Assigned by setupToolbar and null until setupView or setupToolbarView has run.
     */
    protected NewALCToolbar mToolbar;
    protected DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Creates no view itself. On a restore it reads back the device that onSaveInstanceState
        // stored, replacing the argument value that onCreate read earlier.
        if (container == null)
            return null;

        if (savedInstanceState != null) {
            mDevice = savedInstanceState.getString(DEVICE_TYPE_KEY);
        }

        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consume all touch events so they don't reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterCartListener in onDestroy, so the registration lasts exactly as
        // long as the fragment.
        TicketingCartHelper.CartManager.getInstance().registerCartListener(this);
        // Arguments must be present, because getArguments() is dereferenced without a check. The
        // key is the class's simple name plus "device", which differs from DEVICE_TYPE_KEY used
        // for saved state.
        mDevice = getArguments().getString(ARGUMENT_DEVICE);
    }

    @Override
    public void onDestroy() {
        TicketingCartHelper.CartManager.getInstance().unregisterCartListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under DEVICE_TYPE_KEY rather than ARGUMENT_DEVICE; onCreateView reads it back
        // under the same key.
        outState.putString(DEVICE_TYPE_KEY, mDevice);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The toolbar must be located before setupToolBarButtons, which dereferences mToolbar.
     * findViewById yields null for drawer_layout when the layout has none.
     */
    protected void setupView(View v) {
        setupToolbar(v);
        setupToolBarButtons();
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
    }

    /**
     * Only locates the toolbar, with no navigation icon or click handler, for screens that
     * configure those themselves.
     */
    protected void setupToolbarView(View v) {
        setupToolbar(v);
    }

    /**
     * Subclasses may override to control whether the back button is shown.
     */
    public boolean showBackButton(){
        // With 3 back stack entries this shows the back arrow; with 2 or fewer it shows the home
        // or slider icon. With no fragment manager the count is 0, so the result is false.
        return  getBackstackEntryCount() > 2;
    }
    public boolean showLeftButton(){
        return true;
    }

    /**
     * getFragmentManager() is null while the fragment is detached, and that case counts as an
     * empty back stack.
     */
    private int getBackstackEntryCount() {
        return getFragmentManager() != null  ? getFragmentManager().getBackStackEntryCount():0;
    }
    public void navigateToCart(String rID, String device, ThemeInfo themeInfo, ArrayList<Ticket> orgTickets, boolean animated) {

        // The cart screen receives this fragment's tab and tablet flag alongside the given rID,
        // device, theme and tickets.
        Fragment fragment = NewTicketingCartFragment.newInstance(rID, device, themeInfo, getTab(), isTabletSize(), orgTickets);
        pushFragment(fragment);
    }
    protected void navigateToCheckout(String rID, String device, ThemeInfo themeInfo, ArrayList<Ticket> orgTickets, boolean animated, PaymentSettings settings) {
        // Builds checkout from rID, device and settings, plus this fragment's own theme and tab
        // and the current cart id from TicketingCartHelper, with cart type TICKET.
        NewTicketingCheckoutFragment fragment = NewTicketingCheckoutFragment.newInstance(rID, getThemeInfo(), getTab(), isTabletSize(), device, settings, TicketingCartHelper.getCurrentCartId(), NewTicketingCheckoutFragment.CartType.TICKET);
        pushFragment(fragment);
    }

    public void showError(String errorMessage) {
        // A refused answer can come after the user has left the screen, with no activity to show it on.
        if (getActivity() == null) {
            return;
        }
        // The dialog offers only a negative button, and that button cancels it.
        new AlertDialog.Builder(getActivity()).setMessage(errorMessage)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * The TextView's background must be a GradientDrawable, or the cast throws ClassCastException.
     * Text, hint and border all derive from the theme's body font colour, with the hint given an
     * alpha through ALCUtils. The fill uses the theme background colour.
     */
    protected void setBodyColor(TextView tv)
    {
        tv.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        tv.setHintTextColor(Color.parseColor(ALCUtils.getColorStringWithAlpha(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()), "32")));
        int borderWidth = 3;
        GradientDrawable d = (GradientDrawable) tv.getBackground();
        d.setStroke(borderWidth, ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        d.setColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
    }

    protected void updateCart(int cartNumber) {
        // Badge updates that arrive before the toolbar is found are dropped silently.
        if(getToolbar() != null) {
            getToolbar().updateCartNumber(cartNumber);
        }
    }

    /**
     * Always pushes onto the top most container.
     */
    public void pushFragment(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }


    /**
     * Static so that callers without a fragment can style views. themeInfo must be non-null, and a
     * null style makes the enum switch throw NullPointerException.
     */
    public static void styleTextView(ThemeInfo themeInfo, TextView textView, TextViewStyle style) {
        int textColor;
        Typeface typeface;
        switch (style) {
            case Title:
                textColor = ALCUtils.getColorInt(themeInfo.getTitleFontColor());
                typeface = themeInfo.getTitleFontTypeface();
                break;
            case HeaderColorTitleLbl:
                textColor = ALCUtils.getColorInt(themeInfo.getTitleFontColor());
                typeface = themeInfo.getTitleFontTypeface();
                break;
            case BodyColorTitleLbl:
                textColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());
                typeface = themeInfo.getTitleFontTypeface();
                break;
            case Body:
                textColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());
                typeface = themeInfo.getBodyFontTypeface();
                break;
            default:
                textColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());
                typeface = themeInfo.getTitleFontTypeface();
                break;
        }
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // themeInfo cannot be null.
        mToolbar.setThemeInfo(themeInfo);

            // The background colour is skipped when the fragment has no view yet.
            if (getView() != null) {
                getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
            }

    }

    @Override
    public void updateCartBadge(int count) {
        // Cart manager callback, forwarded to the toolbar only on screens whose showCartButton
        // returns true.
        if(showCartButton()) {
            updateCart(count);
        }
    }

    /**
     * cartItms: -1000 shows the cart button with the stored count, -1001 removes it,
     * any other value shows it with that count.
     */
    protected void setToolBar(int cartItms, String title, boolean showExit, boolean showCart) {
        final Toolbar.OnMenuItemClickListener cartClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The cart opened from the toolbar receives no ticket list.
                navigateToCart(mRID, mDevice, getThemeInfo(), null, false);
                return true;
            }
        };
        // The done button closes this fragment by removing it from the top container; without
        // showExit any existing right button is removed.
        if(showExit) {
            mToolbar.setToolbarRightButton0(R.drawable.ic_done_new, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    removeFragmentFromTopContainer(NewTicketingBaseFragment.this);
                    return true;
                }
            });
        } else {
            mToolbar.removeToolbarRightButton0();
        }
        // Example: setToolBar(3, ...) shows a badge of 3 and stores 3 through setCartCount. A
        // later call with CART_BADGE_DONT_UPDATE then shows that stored 3.
        if(cartItms == TicketingCartHelper.CART_BADGE_DONT_UPDATE) {
            mToolbar.showCartButton(cartClick, TicketingCartHelper.getCartCount());
        } else if (cartItms == TicketingCartHelper.CART_BADGE_HIDE) {
            mToolbar.removeCartButton();
        } else {
            mToolbar.showCartButton(cartClick, cartItms);
            TicketingCartHelper.setCartCount(cartItms);
        }
        // A null or empty title shows the theme's header image instead of text.
        if (!TextUtils.isEmpty(title)) {
            mToolbar.showHeaderImageView(false);
            mToolbar.setTitle(title);
        } else {
            mToolbar.setTitle("");
            mToolbar.showHeaderImage(getThemeInfo());
        }
    }
    public void setupToolBarButtons() {
        if(showLeftButton()) {
            // Icon precedence is the back arrow first, then the freestyle home icon when the theme
            // is freestyle, and otherwise the slider icon.
            mToolbar.setNavigationIcon(showBackButton() ? R.drawable.ic_arrow_back : getThemeInfo() != null && getThemeInfo().isLayoutFreestyle() ? R.drawable.btn_freestyle_home_new : R.drawable.btn_left_slider_new);
        }
        // The click listener is set even when showLeftButton is false. It evaluates showBackButton
        // at click time, so back stack changes after setup change what a click does.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCLog.d(NewTicketingBaseFragment.class.getSimpleName(), "TOOLBAR ON CLICK");
                if (showBackButton()) {
                    // The soft keyboard is closed before the fragment is removed.
                    UIUtils.closeSoftKeyboard(getContext(), getView());
                    removeFragmentFromTopContainer(NewTicketingBaseFragment.this);
                } else if (getThemeInfo() != null && getThemeInfo().isLayoutFreestyle()) {
                    removeFragmentFromTopContainer(NewTicketingBaseFragment.this);
                } else {
                    toggleNavigationDrawer();
                }
            }
        });
    }
    public void hideToolbar(boolean hide) {
        // GONE rather than INVISIBLE, so a hidden toolbar takes no layout space.
        mToolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    protected void setupToolbar(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
    }

    protected NewALCToolbar getToolbar() {return mToolbar;}
}
