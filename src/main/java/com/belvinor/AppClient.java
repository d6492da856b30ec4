/*
 * Drives the fragment-based app shell inside a host activity. The host activity and container id
 * are kept in static fields so static helpers can add, replace, pop and look up fragments in that
 * container. Local broadcasts are forwarded to the listener, and a login broadcast reruns feature
 * setup for a new id. The expected order is: construct, which sets the statics, then call
 * loadClient, which creates the view creator and registers the receivers once. Call
 * unregisterLocalBroadcastReceivers when done. pushAppMainFragment decides, from the intent and
 * the current fragments, whether to show the main or freestyle fragment or just drop the
 * initiator.
 */
package com.belvinor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.AppInitiatorFragment;
import com.belvinor.ui.FreestyleFragment;
import com.belvinor.ui.MainFragment;
import com.belrinix.membership.ui.MembershipHostFragment;

import java.util.List;

import belrinix.utils.MCLog;

public class AppClient {

	/**
	 * Shared by all instances and set by the last constructor or setRecreatedActivity call. Every
	 * static helper dereferences it, so it must be set before any of them runs.
	 */
	public static FragmentActivity mActivity;
	/**
	 * Static although the constructor assigns it through this, so one container id applies to all
	 * instances.
	 */
	public static int mContainerId;

	public Config mConfig;
	private String mRid;

	/**
	 * Set by popMembershipFragment when its pop succeeded. pushAppMainFragment consumes and clears
	 * it once.
	 */
	private boolean isMembershipLogoutForceLoginPopped = false;

	public AppUIViewCreator appUIViewCreator;

	/**
	 * Called after the host activity is recreated, so the helpers use the new activity's
	 * FragmentManager instead of the old one.
	 */
	public static void setRecreatedActivity(FragmentActivity activity) {
		AppClient.mActivity = activity;
	}

	/**
	 * LocalBroadcastManager delivers on the main thread, so these callbacks run there.
	 */
	public interface AppClientListener {
		public void themeFetchStarted();

		public void themeFetchCompleted(Intent mainIntent);

		public void leftSlidingLayoutLoadCompleted();

		public void freestyleLayoutLoadCompleted();

		public void mDidClickBackToContainer(FragmentActivity act);
	}

	private AppClientListener mAppClientListener;


	public AppClient(Config config, String rid, AppClientListener cl, FragmentActivity act,
			int containerID) {
		super();

		this.mConfig = config;
		this.mRid = rid;
		this.mContainerId = containerID;
		this.mAppClientListener = cl;
		mActivity = act;
	}

	public void loadClient() {
		// The null check ensures receivers are registered only once per instance. Repeated calls
		// only rerun feature setup.
		if (appUIViewCreator == null) {
			appUIViewCreator = new AppUIViewCreator(mConfig);

			/* BROADCAST RECIEVER REGISTER */
			registerBroadcastReceivers();
		}

		appUIViewCreator.setupAppFeature(mRid, mActivity);
	}

	public void openLeftDrawer(boolean isFreestyle) {
		String className;
		if (isFreestyle) {
			className = FreestyleFragment.class.getSimpleName();
		} else {
			className = MainFragment.class.getSimpleName();
		}
		// The fragment found under either tag is cast to MainFragment, so whatever is stored under
		// the FreestyleFragment tag must be a MainFragment. Nothing happens if no fragment has
		// that tag.
		MainFragment mainFrag = (MainFragment) mActivity
				.getSupportFragmentManager().findFragmentByTag(className);

		if (mainFrag != null) {
			mainFrag.toggleDrawer();
		}
	}

	/**** Fragment transactions ****/
	private static void pushFragment(int enterAnim, int exitAnim,
			Fragment fragment, Bundle data, String addTag,
			boolean shouldAddToBackStack, boolean shouldAdd) {
		FragmentTransaction trans = mActivity.getSupportFragmentManager()
				.beginTransaction();
		// Animations apply only when both ids are non-zero. Passing a zero for either one means no
		// custom animation.
		if (enterAnim != 0 && exitAnim != 0) {
			trans.setCustomAnimations(enterAnim, exitAnim);
		}

		// If no data is passed then pass an empty data to fragment, so that
		// onCreate method of the fragment can hit
		if (data == null) {
			data = new Bundle();
		}
		fragment.setArguments(data);
		String tag = addTag;
		// With an empty tag the simple class name is used. For example, new MainFragment() with ""
		// is tagged "MainFragment", and findFragmentByTag and the back-stack lookups elsewhere
		// rely on that name.
		if (TextUtils.isEmpty(tag)) {
			tag = fragment.getClass().getSimpleName();
		}
		// add leaves the existing fragments underneath, while replace removes the fragments in the
		// container first.
		if (shouldAdd) {
			trans.add(mContainerId, fragment, tag);
		} else {
			trans.replace(mContainerId, fragment, tag);
		}
		if (shouldAddToBackStack) {
			// The back-stack entry gets the same name as the tag, which is what getTopFragmentTag
			// later reads.
			trans.addToBackStack(tag);
		}
		// commit only schedules the transaction. It also throws if called after the activity has
		// saved its state.
		trans.commit();
	}

	/**
	 * Pushes a fragment on top of existing fragment with custom animations
	 * 
	 * @param enterAnimation
	 * @param exitAnimation
	 * @param fragment
	 * @param data
	 * @param shouldAddToBackStack
	 */
	public static void pushAddFragment(int enterAnimation, int exitAnimation,
			Fragment fragment, Bundle data, boolean shouldAddToBackStack) {
		pushFragment(enterAnimation, exitAnimation, fragment, data, "",
				shouldAddToBackStack, true);
	}

	public static void pushAddFragment(Fragment fragment, Bundle data,
			boolean shouldAddToBackStack) {
		pushFragment(0, 0, fragment, data, "", shouldAddToBackStack, true);
	}

	/**
	 * Pushes a fragment
	 * 
	 * @param fragment
	 * @param data
	 * @param addTag
	 * @param shouldAddToBackStack
	 */
	public static void pushAddFragment(Fragment fragment, Bundle data,
			String addTag, boolean shouldAddToBackStack) {
		pushFragment(0, 0, fragment, data, addTag, shouldAddToBackStack, true);
	}

	/**
	 * Replaces the existing fragment with custom animations
	 * 
	 * @param enterAnimation
	 * @param exitAnimation
	 * @param fragment
	 * @param data
	 * @param shouldAddToBackStack
	 */
	public static void pushReplaceFragment(int enterAnimation,
			int exitAnimation, Fragment fragment, Bundle data,
			boolean shouldAddToBackStack) {
		pushFragment(enterAnimation, exitAnimation, fragment, data, "",
				shouldAddToBackStack, false);
	}

	public static void pushReplaceFragment(Fragment fragment, Bundle data,
			boolean shouldAddToBackStack) {
		pushFragment(0, 0, fragment, data, "", shouldAddToBackStack, false);
	}

	/**
	 * Pops down to and including the most recent entry with this name. Returns false when nothing
	 * was popped, for example when no such entry exists.
	 */
	public static boolean popBackStackToFragmentInclusive(String tag) {
		return mActivity.getSupportFragmentManager().popBackStackImmediate(tag,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/*
	 * Method to find fragment by using tag
	 */
	public static Fragment getFragmentByTag(String frgTag) {
		return mActivity.getSupportFragmentManager().findFragmentByTag(frgTag);
	}

	public static boolean popTopFragment() {
		return mActivity.getSupportFragmentManager().popBackStackImmediate();
	}

	/*
	 * Method to get fragment manager
	 */
	public static FragmentManager getManager() {
		return mActivity.getSupportFragmentManager();
	}

	/**
	 * Removes all fragments on top of the fragment
	 * 
	 * @param tag
	 * @return
	 */
	public static boolean popBackStackToFragment(String tag) {
		// Flag 0 keeps the named entry itself and pops only the entries above it.
		return mActivity.getSupportFragmentManager().popBackStackImmediate(tag,
				0);
	}

	/**
	 * Removes all fragments in the back stack
	 * 
	 * @return
	 */
	public static boolean clearBackStack() {
		// A null name with the inclusive flag pops every entry.
		return mActivity.getSupportFragmentManager().popBackStackImmediate(
				null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * The removal is not added to the back stack, so Back does not restore the fragment.
	 */
	public static void removeFragment(Fragment fr) {
		mActivity.getSupportFragmentManager().beginTransaction().remove(fr)
				.commit();
	}

	public void pushAppMainFragment(int anim_enter_layout, int anim_exit_layout,
			Intent intent) {
		// Treated as coming from a push message when the theme-updated extra is true.
		boolean isIntentFromPushMessage = intent.getBooleanExtra(
				"key_is_theme_updated", false);

		boolean isAppLaunchFirstTime = getIsAppComingFromStart();
		// Three cases: a theme update or a first launch rebuilds the main screen; a pending
		// membership pop triggers a member-tab reload; otherwise only the initiator fragment is
		// removed.
		if (isIntentFromPushMessage || isAppLaunchFirstTime) {
			Bundle bundle = new Bundle();
			// On the rebuild path the intent must carry a ThemeInfo under key_theme_info.
			ThemeInfo themeInfo = intent
					.getParcelableExtra("key_theme_info");

			// Freestyle layout is shown as left sliding on tablets
			if (themeInfo.isLayoutFreestyle()
					&& mActivity.getResources().getBoolean(R.bool.is_tablet)) {
				themeInfo.setLayout("left_sliding");
			}

			// A container app pops only its own main screen, first the freestyle one and, failing
			// that, MainFragment, so the container's entries beneath survive. A standalone app
			// clears the whole back stack.
			if (mConfig.isContainerApp()) {
				boolean isPopped = AppClient
						.popBackStackToFragmentInclusive(FreestyleFragment.class
								.getSimpleName());
				if (!isPopped) {
					AppClient
							.popBackStackToFragmentInclusive(MainFragment.class
									.getSimpleName());
				}
			} else {
				AppClient.clearBackStack();
			}
			bundle.putParcelable("key_theme_info", themeInfo);
			Fragment mainFragment;
			if (themeInfo.isLayoutFreestyle()) {
				mainFragment = new FreestyleFragment();
			} else {
				mainFragment = new MainFragment();
			}
			// Pushed onto the back stack, so its class name becomes the entry name that the pops
			// above search for next time.
			AppClient.pushAddFragment(anim_enter_layout, anim_exit_layout,
					mainFragment, bundle, true);
			removeAppInitiatorFragment();
		} else if (isMembershipLogoutForceLoginPopped) {
			// The flag is cleared after broadcasting, so the reload is sent once for each
			// membership pop.
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
					new Intent("member_tab_reload"));
			isMembershipLogoutForceLoginPopped = false;
			removeAppInitiatorFragment();
		} else {
			removeAppInitiatorFragment();
		}
	}

	public static void removeAppInitiatorFragment() {
		Fragment appInitiatorFragment = AppClient
				.getFragmentByTag(AppInitiatorFragment.class.getSimpleName());
		if (appInitiatorFragment != null) {
			AppClient.removeFragment(appInitiatorFragment);
		}
	}

	public void popMembershipFragment() {
		// getTopFragmentTag returns "" when the back stack is empty, which never matches, so
		// nothing is popped.
		if (AppClient.getTopFragmentTag().equalsIgnoreCase(
				MembershipHostFragment.class.getSimpleName())) {
			isMembershipLogoutForceLoginPopped = AppClient.popTopFragment();
		}
	}

	/**
	 * Returns true when neither a MainFragment nor a FreestyleFragment is among the manager's
	 * fragments, for example before the first main screen is pushed. Null entries and a null list
	 * are skipped.
	 */
	private boolean getIsAppComingFromStart() {
		List<Fragment> fragments = mActivity.getSupportFragmentManager()
				.getFragments();
		String className = "";
		if (fragments != null) {
			for (Fragment currentFragment : fragments) {
				if (currentFragment != null) {
					className = currentFragment.getClass().getSimpleName();
					MCLog.d("Class: " + className);
					if (className.equalsIgnoreCase(MainFragment.class
							.getSimpleName())
							|| className
									.equalsIgnoreCase(FreestyleFragment.class
											.getSimpleName())) {
						return false;
					}

				}

			}
		}
		return true;
	}

	public static String getTopFragmentTag() {
		int count = mActivity.getSupportFragmentManager()
				.getBackStackEntryCount();

		String topFragmentName = "";

		if (count > 0) {
			FragmentManager.BackStackEntry entry = mActivity
					.getSupportFragmentManager().getBackStackEntryAt(count - 1);
			topFragmentName = entry.getName();
		}

		return topFragmentName;
	}

	private BroadcastReceiver mThemeFetchStartedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAppClientListener.themeFetchStarted();
		}
	};

	private BroadcastReceiver mThemeFetchCompletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAppClientListener.themeFetchCompleted(intent);
		}
	};

	private BroadcastReceiver mLeftSlidingLayoutLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MCLog.e("mLeftSlidingLayoutLoadReceiver");
			mAppClientListener.leftSlidingLayoutLoadCompleted();
		}
	};

	private BroadcastReceiver mFreestyleLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAppClientListener.freestyleLayoutLoadCompleted();
		}
	};

	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MCLog.e("mLoginSuccessReceiver");
			String rid = intent.getStringExtra("key_rid");
			// Storing the new id keeps later loadClient calls on the id from the login broadcast.
			mRid = rid;
			appUIViewCreator.setupAppFeature(rid, mActivity);
		}
	};
	
	private BroadcastReceiver mDidClickBackToContainer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAppClientListener.mDidClickBackToContainer(mActivity);
		}
	};
	private BroadcastReceiver mMemberExitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while no main screen exists. A container app drops the initiator and the
			// top fragment, while a standalone app closes the activity.
			if (getIsAppComingFromStart()) {
				if (mConfig.isContainerApp()) {
					removeAppInitiatorFragment();
					popTopFragment();
				} else {
					mActivity.finish();
				}
			}
		}
	};

	/**
	 * All receivers use the application context's LocalBroadcastManager, the same instance the
	 * unregister method uses. The action strings must match those used by the senders.
	 */
	private void registerBroadcastReceivers() {
		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mThemeFetchStartedReceiver,
				new IntentFilter("theme_fetch_started"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mThemeFetchCompletedReceiver,
				new IntentFilter("theme_fetch_completed"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mLeftSlidingLayoutLoadReceiver,
				new IntentFilter("left_sliding_load_completed"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mFreestyleLoadReceiver,
				new IntentFilter("freestyle_load_completed"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mLoginSuccessReceiver,
				new IntentFilter("login_success"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mMemberExitReceiver,
				new IntentFilter("member_exit"));

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).registerReceiver(
				mDidClickBackToContainer,
				new IntentFilter("back_to_container"));
	}

	/**
	 * Must be called when the client is discarded. Otherwise the registered receivers keep this
	 * instance reachable and keep delivering events to its listener.
	 */
	public void unregisterLocalBroadcastReceivers() {

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mThemeFetchStartedReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mThemeFetchCompletedReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mLeftSlidingLayoutLoadReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mFreestyleLoadReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mLoginSuccessReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mMemberExitReceiver);

		LocalBroadcastManager.getInstance(
				ALCCoreApplication.getAppContext()).unregisterReceiver(
				mDidClickBackToContainer);
	}

}
