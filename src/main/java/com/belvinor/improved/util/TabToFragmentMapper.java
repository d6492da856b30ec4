/*
 * Maps a tab from the theme's tab list to the fragment that shows it. getFragment tests the tab's
 * type string against a fixed chain of checks and calls the matching fragment's factory with the
 * restaurant id, theme, tab and, for most types, the tablet flag. The first match wins, and an
 * unmatched type gets a placeholder fragment titled with the tab's title. The class holds no
 * state.
 */
package com.belvinor.improved.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.belvinor.R;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.ui.fragment.DummyFragment;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewBannerHostFragment;
import com.belvinor.improved.ui.fragment.NewBookingHostFragment;
import com.belvinor.improved.ui.fragment.NewCouponsFragment;
import com.belvinor.improved.ui.fragment.NewEcommerceHostFragment;
import com.belvinor.improved.ui.fragment.NewEventHostFragment;
import com.belvinor.improved.ui.fragment.NewFavoriteHostFragment;
import com.belvinor.improved.ui.fragment.NewGalleryHostFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookFragment;
import com.belvinor.improved.ui.fragment.NewLinksFragment;
import com.belvinor.improved.ui.fragment.NewLocationHostFragment;
import com.belvinor.improved.ui.fragment.NewMembershipContainerFragment;
import com.belvinor.improved.ui.fragment.NewMenuHostFragment;
import com.belvinor.improved.ui.fragment.NewMobileWebsiteFragment;
import com.belvinor.improved.ui.fragment.NewNotificationHistoryFragment;
import com.belvinor.improved.ui.fragment.NewOrderHistoryHostFragment;
import com.belvinor.improved.ui.fragment.NewRSSHostFragment;
import com.belvinor.improved.ui.fragment.NewScannerFragment;
import com.belvinor.improved.ui.fragment.NewStampsHostFragment;
import com.belvinor.improved.ui.fragment.NewTicketingHostFragment;
import com.belvinor.improved.ui.fragment.NewWPHostFragment;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsListFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.NewMembershipHostFragment;

public final class TabToFragmentMapper {

	/**
	 * Only About us, Event and Directory are compared against the whole type, ignoring case. Every
	 * other test is a case-sensitive substring check, so the order of the chain decides types that
	 * contain two keywords. For example, a type Gallery Links reaches the Links fragment because
	 * Links is tested before Gallery, and a type containing both e_commerce and Menu gets the
	 * e-commerce host. A null type throws NullPointerException.
	 */
	public static Fragment getFragment(@NonNull Tab tabItem, String restaurantID, ThemeInfo themeInfo, boolean isTablet) {
		Fragment fragment;
		if (tabItem.getType().equalsIgnoreCase("About us")) {
			fragment = NewAboutUsFragment.newInstance(restaurantID, themeInfo, tabItem);
		} else if (tabItem.getType().equalsIgnoreCase("Event")) {
			fragment = NewEventHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("QR Scanner")) {
			// The scanner fragment is created with its three extra boolean arguments all false.
			fragment = NewScannerFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet, false, false, false);
		} else if (tabItem.getType().contains("Links")) {
			fragment = NewLinksFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Gallery")) {
			fragment = NewGalleryHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Location")) {
			fragment = NewLocationHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Coupon")) {
			fragment = NewCouponsFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Stamp")) {
			fragment = NewStampsHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("RSS")) {
			fragment = NewRSSHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Banners")) {
			fragment = NewBannerHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("e_commerce")) {
			fragment = NewEcommerceHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Menu") || tabItem.getType().equalsIgnoreCase("Directory")) {
			// Any type containing Menu lands here, but Directory must match exactly, ignoring
			// case. A type such as Azure Active Directory therefore falls past this test to its
			// own branch below.
			fragment = NewMenuHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Wordpress")) {
			fragment = NewWPHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Order History")) {
			fragment = NewOrderHistoryHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Mobile Website")) {
			fragment = NewMobileWebsiteFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Favorite")) {
			fragment = NewFavoriteHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Notification")) {
			fragment = NewNotificationHistoryFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("tickets")) {
			fragment = NewTicketingHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("Guest Book")) {
			fragment = NewGuestBookFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("members")) {
			// The entry type tells the membership container that it was opened from the membership
			// tab.
			fragment = NewMembershipContainerFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet, NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB);
		} else if (tabItem.getType().contains("booking")) {
			fragment = NewBookingHostFragment.newInstance(restaurantID, themeInfo, tabItem, isTablet);
		} else if (tabItem.getType().contains("forms")) {
			// The forms list takes the tab's forms category id and title instead of the restaurant
			// id, and the third argument is true when no member is logged in. R.id.toolbar_base
			// and 0 are fixed arguments.
			fragment = ALCFormsListFragment.newFormsListInstance(themeInfo, tabItem.getFormsCategoryID(), !PuttiMember.getInstance().isMemberLoggedIn(), tabItem.getTitle(), R.id.toolbar_base, 0);
		} else if (tabItem.getType().contains("Azure Active Directory") || tabItem.getType().contains("Azure Active Directory Tab")) {
			// Matches any type containing Azure Active Directory. This fragment gets only the
			// theme and the tab.
			fragment = ActiveDirectoryFragment.newInstance(themeInfo, tabItem);
		} else {
			// Every branch assigns a fragment, so an unknown type yields a placeholder titled with
			// the tab's title rather than an exception.
			fragment = DummyFragment.newInstance(tabItem.getTitle());
		}
		return fragment;
	}

	/**
	 * Private, so the static mapper is never instantiated.
	 */
	private TabToFragmentMapper() {

	}
}
