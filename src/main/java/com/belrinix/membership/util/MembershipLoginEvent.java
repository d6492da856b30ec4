/*
 * Carries a login result together with the entry type that started the login; isFromMembershipTab
 * and isFromForceLogin each return false when the type is null or any other value.
 */
package com.belrinix.membership.util;

import com.belrinix.membership.ui.NewMembershipHostFragment;

/**
 * Message passing for login status.
 */
public class MembershipLoginEvent {
	private boolean isLogin;
	private NewMembershipHostFragment.EntryType entryType;

	public MembershipLoginEvent(boolean isLogin, NewMembershipHostFragment.EntryType type) {
		this.isLogin = isLogin;
		this.entryType = type;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isFromMembershipTab() {
		return (entryType != null && entryType == NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB);
	}

	public boolean isFromForceLogin() {
		return (entryType != null && entryType == NewMembershipHostFragment.EntryType.FROM_START);
	}

}
