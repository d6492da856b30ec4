/*
 * Base fragment for the ticketing screens: it carries the RID, device type and theme through the
 * argument and saved-state bundles, and it sets up a toolbar whose navigation and cart buttons
 * depend on back stack depth and theme layout. It also pushes the cart and checkout fragments
 * through AppClient. While between onCreate and onDestroy it is registered with the CartManager
 * singleton, so cart count changes arrive in updateCartBadge. Subclasses inflate their own layout,
 * call setupView so mToolbar is found before the buttons are set, and then call setToolBar to
 * choose the right-hand buttons, badge and title.
 */
package com.belvinor.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belrinix.membership.OnBackPressedListener;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Base fragment for the ticketing module.
 */
public class TicketingBaseFragment extends Fragment implements OnBackPressedListener, TicketingCartHelper.CartManager.Listener {

    protected DrawerLayout mDrawerLayout;
    public boolean popToRootOnBack = false;

    /**
     * Keys shared by the argument and saved-state bundles; this class reads the RID, device and
     * theme keys, and TicketingCartFragment uses the tickets key.
     */
    public static final String TICKET_KEY = "TICKET";
    public static final String TICKET_ID_KEY = "TICKET_ID";
    public static final String DEVICE_TYPE_KEY = "DEVICE";
    public static final String TICKET_LIST = "ticket_list";
    public static final String RID_KEY = "RID";
    public static final String THEME_KEY = "THEME";
    public static final String AVAILABLE_PAYMENT_METHODS_KEY = "PAYMENT_METHODS";
    public static final String AVAILABLE_TICKETS_KEY = "TICKETS";

    /**
     * Filled from the arguments in onCreate, replaced by saved state in onCreateView (which runs
     * later, so restored values win), and written back in onSaveInstanceState.
     */
    protected String mRID;
    protected String mDevice;
    protected ThemeInfo mThemeInfo;

    public TicketingBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores state only when there is a container to attach to; returning null means this
        // base class has no view of its own, so subclasses inflate the layout.
        if (container != null) {
            if (savedInstanceState != null) {
                mRID = savedInstanceState.getString(RID_KEY);
                mDevice = savedInstanceState.getString(DEVICE_TYPE_KEY);
                mThemeInfo = savedInstanceState.getParcelable(THEME_KEY);
            }

        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Override touches
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Do not allow the touch to go through the view.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the singleton stops calling
        // back once the fragment is destroyed.
        TicketingCartHelper.CartManager.getInstance().registerCartListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRID = bundle.getString(RID_KEY);
            mDevice = bundle.getString(DEVICE_TYPE_KEY);
            mThemeInfo = bundle.getParcelable(THEME_KEY);
        }
    }

    @Override
    public void onDestroy() {
        TicketingCartHelper.CartManager.getInstance().unregisterCartListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(RID_KEY, mRID);
        outState.putString(DEVICE_TYPE_KEY, mDevice);
        outState.putParcelable(THEME_KEY, mThemeInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * setupToolbar must run first because setupToolBarButtons works on the mToolbar it assigns;
     * mDrawerLayout is null if the layout has no drawer_layout view.
     */
    protected void setupView(View v) {
        setupToolbar(v);
        setupToolBarButtons();
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
    }

    protected void setupToolbarView(View v) {
        setupToolbar(v);
    }

    /**
     * A back arrow appears only with three or more back stack entries: with 3 it is true, with 2
     * the home or slider icon is used instead.
     */
    public boolean showBackButton() {
        return getBackstackEntryCount() > 2;
    }

    public boolean showLeftButton() {
        return true;
    }

    /**
     * Gives 0 while detached from a FragmentManager, which makes showBackButton false rather than
     * throwing.
     */
    private int getBackstackEntryCount() {
        return getFragmentManager() != null ? getFragmentManager().getBackStackEntryCount() : 0;
    }

    public void navigateToCart(String rid, String deviceType, ThemeInfo themeInfo, ArrayList<Ticket> tickets, boolean modal) {
        TicketingCartFragment cartFragment = TicketingFactory.getTicketingCartFragment(rid, deviceType, themeInfo, tickets);
        // The cart always goes on the back stack with the slide-up enter animation, no exit
        // animation and non-modal, so the last pushAddFragment argument is true.
        pushFragment(cartFragment, false, true, true);
    }

    protected void navigateToCheckout(String rid, String deviceType, ThemeInfo themeInfo, ArrayList<Ticket> tickets, boolean modal) {
        TicketingCheckoutFragment cartFragment = TicketingFactory.getTicketingCheckoutFragment(rid, deviceType, themeInfo, tickets);
        // Checkout uses the caller's modal flag with the plain enter and exit animations.
        pushFragment(cartFragment, modal, true, false);
    }

    public void showError(String message) {
        // A refused answer can come after the user has left the screen, with no activity to show it on.
        if (getActivity() == null) {
            return;
        }
        // The dialog has only a negative button, which just cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    protected void setBodyColor(TextView textValue) {
        textValue.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        // The hint uses the same description color run through getColorStringWithAlpha with "32"
        // and parsed back to an int.
        textValue.setHintTextColor(Color.parseColor(ALCUtils.getColorStringWithAlpha(ALCSettings.DESCRIPTION_FONT_COLOR, "32")));
    }

    protected void updateCart(int count) {
        // Does nothing when setupToolbar has not run yet or found no toolbar.
        if (getToolbar() != null) {
            getToolbar().updateCartNumber(count);
        }
    }

    public void pushFragment(Fragment fragment, boolean isModal, boolean saveInBackstack, boolean useSlideAnimation) {
        // Animation choice: with no back stack both animations are 0; with back stack and slide it
        // is slide_up with no exit; otherwise enter and exit. The last argument is the inverse of
        // isModal.
        AppClient.pushAddFragment(saveInBackstack ? (useSlideAnimation ? R.anim.slide_up : R.anim.enter) : 0,
                saveInBackstack ? (useSlideAnimation ? 0 : R.anim.exit) : 0, fragment, fragment.getArguments(), !isModal);
    }

    public static void styleTextView(TextView label, TextViewStyle style) {
        // Body and any unmatched style keep these description defaults; the other three cases
        // replace the typeface with the title one and set their own color.
        int color = ALCSettings.DESCRIPTION_FONT_COLOR;
        Typeface typeFace = ALCSettings.DESCRIPTION_FONT_TYPEFACE;
        switch (style) {
            case Title: {
                color = ALCSettings.TITLE_FONT_COLOR;
                typeFace = ALCSettings.TITLE_FONT_TYPEFACE;
            }
            break;
            case HeaderColorTitleLbl: {
                color = ALCSettings.HEADER_COLOR;
                typeFace = ALCSettings.TITLE_FONT_TYPEFACE;
            }
            break;
            case BodyColorTitleLbl: {
                color = ALCSettings.DESCRIPTION_FONT_COLOR;
                typeFace = ALCSettings.TITLE_FONT_TYPEFACE;
            }

            default:
                break;
        }

        label.setTextColor(color);
        label.setTypeface(typeFace);
    }

    @Override
    public void onBackPressed() {
        // Back pops this fragment at once, and isBackPressHandled reports every back press as
        // handled.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public boolean isBackPressHandled() {
        return true;
    }

    @Override
    public void updateCartBadge(int newCount) {
        // Badge updates from the cart manager are ignored unless a subclass returns true from
        // showCartButton; this base returns false.
        if (showCartButton()) {
            updateCart(newCount);
        }
    }

    public boolean showCartButton() {
        return false;
    }

    protected void setToolBar(int count, String title, boolean isEndOfList, boolean canShowMenuDrawer) {

        // Opening the cart from the toolbar passes null tickets.
        Toolbar.OnMenuItemClickListener cartClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                navigateToCart(mRID, mDevice, mThemeInfo, null, false);
                return true;
            }
        };

        mToolbar.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);

        // At the end of a list the right button is a done icon that behaves like back; otherwise
        // any earlier one is removed.
        if (isEndOfList) {
            mToolbar.setToolbarRightButton0(R.drawable.ic_done_new, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    onBackPressed();
                    return true;
                }
            });
        } else {
            mToolbar.removeToolbarRightButton0();
        }

        // The count doubles as a command: CART_BADGE_DONT_UPDATE shows the cart with the stored
        // count, CART_BADGE_HIDE removes it, and any other value is shown and stored as the new
        // cart count.
        if (count == TicketingCartHelper.CART_BADGE_DONT_UPDATE) {
            mToolbar.showCartButton(cartClickListener, TicketingCartHelper.getCartCount());
        } else if (count == TicketingCartHelper.CART_BADGE_HIDE) {
            mToolbar.removeCartButton();
        } else {
            mToolbar.showCartButton(cartClickListener, count);
            TicketingCartHelper.setCartCount(count);
        }

        // An empty or null title hides the text and shows the theme's header image instead.
        if (!TextUtils.isEmpty(title)) {
            mToolbar.showHeaderImageView(false);
            mToolbar.setTitle(title);
        } else {
            mToolbar.setTitle("");
            mToolbar.showHeaderImage(mThemeInfo);
        }
    }

    protected ALCToolbar mToolbar;

    public void setupToolBarButtons() {
        // Icon choice: the back arrow when showBackButton, the freestyle home icon for freestyle
        // themes, otherwise the slider. The click listener below is set even when no icon is.
        if (showLeftButton()) {
            int buttonId;
            if (showBackButton()) {
                buttonId = R.drawable.ic_arrow_back;
            } else if (mThemeInfo != null && mThemeInfo.isLayoutFreestyle()) {
                buttonId = R.drawable.btn_freestyle_home_new;
            } else {
                buttonId = R.drawable.btn_left_slider_new;
            }

            mToolbar.setNavigationIcon(buttonId);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MCLog.d(TicketingBaseFragment.class.getSimpleName(), "TOOLBAR ON CLICK");
                // The click mirrors the icon choice: back pops, freestyle pops the top fragment
                // through AppClient, and a nested fragment toggles the drawer of its grandparent,
                // which must be a MainFragment.
                if (showBackButton()) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    if(mThemeInfo != null && mThemeInfo.isLayoutFreestyle()) {
                        AppClient.popTopFragment();
                    } else if (getParentFragment() != null) {
                        ((MainFragment)getParentFragment().getParentFragment()).toggleDrawer();
                    }
                }
            }
        });
    }

    protected void setupToolbar(View v) {
        // A top-level fragment uses its own toolbar_base. A nested one borrows the grandparent
        // MainFragment's toolbar and hides the toolbar from its own layout.
        if (getParentFragment() == null) {
            mToolbar = v.findViewById(R.id.toolbar_base);
        } else {
            mToolbar = ((MainFragment)getParentFragment().getParentFragment()).getToolbar();
            ALCToolbar layoutToolbar = v.findViewById(R.id.toolbar_base);
            if (layoutToolbar != null) {
                layoutToolbar.setVisibility(View.GONE);
            }
        }
    }

    protected ALCToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Styles accepted by styleTextView; each chooses a color and typeface from ALCSettings.
     */
    public enum TextViewStyle {
        Title, //Uses Title Font Style
        HeaderColorTitleLbl, // Uses Title Font Style but also ALCSettings.HEADER_COLOR
        BodyColorTitleLbl, // Uses Title Font Style but also ALCSettings.DESCRIPTION_FONT_COLOR
        Body //Uses Body Font style
    }

}
