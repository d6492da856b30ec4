/*
 * Base for the app's activities. It tracks whether the app went to the background through onStop
 * and, on the next onResume, reloads the app client unless GlobalVariables marks the return as
 * coming from outside the app. It also provides a shared centred loading spinner, routes Back to a
 * top fragment that handles it, and forwards payment results to the active fragments.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvinor.ALCCoreApplication;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.fragment.NewOrderPaymentFragment;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.OnBackPressedListener;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public abstract class BaseActivity extends FragmentActivity {
	
	private static final String LOGID = BaseActivity.class.getSimpleName();

	private List<Fragment> allFragments;
	private View mLoadingView;
	
	// Determine whether the appKiosk is in foreground & background
	// if user press home key or, user press power key (screen off) or, user start another activities for example user start a new navigation, then all those cases we consider as background  
	public boolean mIsAppBackground = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIsAppBackground = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// onStop also runs when another activity covers this one, so that case counts as
		// background too.
		mIsAppBackground = true;
	}

	@Override
	public void onBackPressed() {
		// The name of the top back stack entry is used as a fragment tag. The fragment takes Back
		// only if it implements OnBackPressedListener and reports that it handles it; otherwise
		// the default pops the stack or finishes the activity.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackCount > 0) {
			FragmentManager.BackStackEntry topBackStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
			Fragment topFragment = getSupportFragmentManager().findFragmentByTag(topBackStackEntry.getName());
			if (topFragment != null && topFragment instanceof OnBackPressedListener && ((OnBackPressedListener) topFragment).isBackPressHandled()) {
				((OnBackPressedListener) topFragment).onBackPressed();
			} else {
				super.onBackPressed();
			}
		} else {
				super.onBackPressed();
		}
	}
	
	private List<Fragment> getAllActiveFragments() {
		List<Fragment> allFragments = new ArrayList<Fragment>();
		// Holds only the top-level fragments of this manager, with null slots skipped.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null) {
			for (Fragment fragment : fragmentList) {
				if (fragment != null) {
					allFragments.add(fragment);
				}
			}
		}
		
		return allFragments;
	}
	
	@SuppressWarnings("unused")
	private List<Fragment> getAllFragments(Fragment fragment) {
		List<Fragment> allFragments = fragment.getChildFragmentManager().getFragments();
		List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() != 0) {
			for (Fragment subFrag : fragmentList) {
				allFragments.addAll(getAllFragments(subFrag));
			}
		}
		else {
			allFragments = new ArrayList<Fragment>();
		}
		return allFragments;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		MCLog.e("MainActivity - onActivityResult()");
		
		// Only the payment request code is forwarded, and it goes to every active top-level
		// fragment.
		if (requestCode == NewOrderPaymentFragment.REQUEST_CODE_DPS) {
			List<Fragment> fragmentList = getAllActiveFragments();
			for (Fragment fragment : fragmentList) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void showLoadingView(boolean isShown) {
		// The spinner is built once, placed in a full-screen RelativeLayout and added above the
		// content. Later calls only toggle its visibility.
		if (mLoadingView == null) {
			mLoadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
			
			RelativeLayout lContainerLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);		
			lContainerLayout.setLayoutParams(params);
			
			// The spinner is 100 dp square. For example, a density of 2.0 gives 200 px.
			float loadingViewSize = (int) (100 * getResources().getDisplayMetrics().density);
			RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams((int)loadingViewSize, (int)loadingViewSize);
			loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLoadingView.setLayoutParams(loadingViewParams);
			
			lContainerLayout.addView(mLoadingView);
			
			addContentView(lContainerLayout, lContainerLayout.getLayoutParams());
		}
		UIUtils.setVisible(mLoadingView, isShown);
	}
	
	public boolean isLoading() {
		return mLoadingView.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    MCLog.d(LOGID, "onResume()");
	    
	    // After a real return from the background, the client is reloaded with this activity
	    // registered for re-creation. A return flagged as coming from outside the app only clears
	    // that flag.
	    if (mIsAppBackground && !GlobalVariables.isComingFromOutsideApp) {
	    	MCLog.d(LOGID, "App coming from background");
	    	
	    	AppClient appClient = ((ALCCoreApplication)getApplication()).mAppClient;
	    	appClient.popMembershipFragment(); // Pop up if there is any of membership fragments exist
	    	AppClient.setRecreatedActivity(this); // Important, the activity which need to re-created as a result of app appKiosk loading again in background 
	    	appClient.loadClient();
	    	mIsAppBackground = false;
	    	
	    } else {
	    	GlobalVariables.isComingFromOutsideApp = false;
	    	mIsAppBackground = false;
	    }
	} 
}
