/*
 * Hosts ticketing fragments in one FrameLayout with id container, built in code, so every screen
 * change is a replace into that container. At creation it shows the receipt detail for TRANS_ID
 * when FROM_HIST is set, or else the ticketing fragment for the current restaurant. This first
 * fragment is the root and is kept off the back stack. Back presses either finish the activity,
 * when finish_on_back is set, or pop entries according to the top fragment's popToRootOnBack and
 * showBackButton.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.ui.factory.TicketingFactory;

public class TicketingAdapterBaseActivityWrapper extends BaseActivity {

    private boolean mOnFinishOnBack;
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getSupportFragmentManager();
            TicketingBaseFragment fragment = (TicketingBaseFragment) fm.findFragmentById(R.id.container);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets replace and findFragmentById find this container.
        container.setId(R.id.container);
        setContentView(container);
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        showFragment();
    }

    private void showFragment() {

        mOnFinishOnBack = getIntent().getBooleanExtra(
                "finish_on_back", false);

        final String restaurantId = GlobalVariables.getInstance().getRestaurantId();
        Fragment fragment = null;
        if(getIntent().getBooleanExtra("FROM_HIST",false)){
            String TRANS_ID=getIntent().getStringExtra("TRANS_ID");
            // Passes no ticket list, only the transaction id.
            fragment = TicketingFactory.getTicketReceiptDetailFragment(TRANS_ID, null, GlobalVariables.getInstance().getThemeInfo());
        } else {
            fragment = TicketingFactory.getTicketingFragment(restaurantId, "mobile", GlobalVariables.getInstance().getThemeInfo());
        }

        // removeFromBackstack is true, so the first fragment is not a back stack entry and popping
        // to root returns to it.
        replaceFragment(R.id.container, fragment,
                true, false, false);

    }

    public void onPaymentCompletion(boolean success) {
        // do nothing here
    }

    /**
     * Entry point for fragments; with removeFromBackstack false, the replacement is added as a
     * back stack entry.
     */
    public void pushFragment(Fragment fragment, boolean removeFromBackstack,
                             boolean animated, boolean modal) {
        replaceFragment(R.id.container, fragment, removeFromBackstack,
                animated, modal);
    }

    public void popFragment() {
    }


    @Override
    public void onBackPressed() {
        if(mOnFinishOnBack) {
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // The cast requires the container to hold a TicketingBaseFragment; an empty container
            // gives null, and the field read below throws.
            TicketingBaseFragment fragment = (TicketingBaseFragment) fm.findFragmentById(R.id.container);

            // With an empty back stack, popToRoot finds nothing to pop, so the press is consumed
            // and the activity stays open.
            if(fragment.popToRootOnBack)
                popToRoot();
            else {
                // Without a back button, the whole stack is popped if it has entries; otherwise
                // the default handling runs.
                if(!fragment.showBackButton()) {
                    if(fm.getBackStackEntryCount() > 0){
                        popToRoot();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    if( fm.getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    private void popToRoot() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously, down to the
        // root fragment.
        getSupportFragmentManager().popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setToolbar(int itemsCount,
                           android.support.v7.widget.Toolbar.OnMenuItemClickListener onCartClicked,
                           String title, boolean backImage, boolean isGrantedMenuAccess) {

    }

    private void replaceFragment(int containerViewId, Fragment fragment,
                                 boolean removeFromBackstack, boolean animated, boolean modal) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Modal animated transitions slide up and down with no pop animations, and non-modal
        // animated ones set all four. When animated is false, no animation is set, even for modal.
        if(modal && animated)
            fragmentTransaction
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        else if (animated) {
            fragmentTransaction
                    .setCustomAnimations(R.anim.enter, R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(containerViewId, fragment, null);
        // A screen replaced without being added to the back stack cannot be returned to with back.
        if (!removeFromBackstack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
}
