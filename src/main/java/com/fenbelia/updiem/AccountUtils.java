/*
 * Looks up the first account of type "com.google" through AccountManager and returns its name, or
 * null when the device holds none.
 */
package com.fenbelia.updiem;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {
	private static Account findGoogleAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0] : null;
	}

	public static String getGoogleAccountName(Context context) {
		Account account = findGoogleAccount(AccountManager.get(context));
		return null == account ? null : account.name;
	}
}
