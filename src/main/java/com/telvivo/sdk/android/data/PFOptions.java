/*
 * Holds the app's configuration as one shared instance: host URL, site ID, feature flags and
 * splash images. The first getInstance call builds it from Android resources and default
 * SharedPreferences. Values the user saved for host and site win over the bundled resource values.
 * setSiteID and setHostUrl update both the in-memory field and the preferences, so a later launch
 * reads the saved values.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.PFClient;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;

/* Singleton class to get configuration options */
public class PFOptions
{
	/**
	 * Created once by getInstance; later calls get the same object and ignore the Context they
	 * pass.
	 */
	private static PFOptions instance = null;
	private static SharedPreferences mPrefs = null;

	public String pdfHostPrefix;
	public boolean isSiteIDMandatory = true;

	private Drawable splashBackground = null;

	private Drawable splashLogo = null;

	private Context mContext = null;

	private String mSiteID = "";
	private String mUrl;

	public boolean canLogout;

	public boolean hasOpenCompleteFormsApp;
	public String urlPrefixPrint = "get-print-content";
	private int screenWidth = 0;

	public boolean enableContactSynchronise;
	public boolean allowPrint;
	public boolean showSettingsButton;

	private String forgotPasswordURL;

	private PFOptions()
	{
	}

	private PFOptions(Context aContext)
	{
		mContext = aContext;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The host resource depends on PFClient's isDev flag, so that flag must be settled before
		// the first getInstance call.
		setOptions(PFClient.sharedClient().isDev() ? R.string.host_name_dev : R.string.host_name_live, R.string.site_id, R.drawable.splash_background, R.drawable.splash_logo);
	}

	public static PFOptions getInstance(Context aContext)
	{
		if (instance == null)
		{
			instance = new PFOptions(aContext);
		}
		return instance;
	}

	private void setOptions(@StringRes int hostNameID, @StringRes int siteID, @DrawableRes int splashBackground, @DrawableRes int splashLogo)
	{
		Resources r = mContext.getResources();
		String hostUrlStr;
		// A saved non-empty "siteURL" wins; an empty saved value falls back to the bundled host
		// resource.
		if (mPrefs.getString("siteURL", "").length() > 0)
		{
			hostUrlStr = mPrefs.getString("siteURL", "");
		}
		else
		{
			hostUrlStr = r.getString(hostNameID);
		}

		// Config.HOSTNAME keeps its old value when both the saved and the resource host are empty.
		if (hostUrlStr != null && hostUrlStr.length() > 0)
		{
			Config.HOSTNAME = hostUrlStr;
		}

		// Writes the resolved host back to "siteURL", so a resource value is persisted on the
		// first launch.
		setHostUrl(hostUrlStr);

		this.isSiteIDMandatory = mContext.getResources().getBoolean(R.bool.site_id_mandatory);

		this.showSettingsButton = mContext.getResources().getBoolean(R.bool.show_settings_button);
		this.enableContactSynchronise = mContext.getResources().getBoolean(R.bool.enable_contact_synchronise);
		this.allowPrint = mContext.getResources().getBoolean(R.bool.allow_print);
		this.pdfHostPrefix = mContext.getResources().getString(R.string.pdf_host_prefix);

		// Unlike the host, a site ID taken from resources is not written back to preferences.
		mSiteID = mPrefs.getString("siteID", "").length() > 0 ? mPrefs.getString("siteID", "") : r.getString(siteID);
		this.splashBackground = r.getDrawable(splashBackground);
		this.splashLogo = r.getDrawable(splashLogo);
	}

	public String getSiteID()
	{
		return mSiteID;
	}

	/**
	 * Writes asynchronously via apply(); the in-memory value is visible at once.
	 */
	public void setSiteID(final String newSiteID)
	{
		mSiteID = newSiteID;
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.putString("siteID", newSiteID);
		prefsEditor.apply();
	}

	public String getHostUrl()
	{
		return mUrl;
	}

	public void setHostUrl(final String urlStr)
	{
		mUrl = urlStr;
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		prefsEditor.putString("siteURL", urlStr);
		prefsEditor.apply();
	}

	public void setScreenWidth(int sWidth)
	{
		screenWidth = sWidth;
	}

	public Context getContext()
	{
		return mContext;
	}

	public Drawable getSplashLogo()
	{
		return splashLogo;
	}

	public Drawable getSplashBackground()
	{
		return splashBackground;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public String getPdfHostPrefix()
	{
		return pdfHostPrefix;
	}

	public boolean isAllowPrint()
	{
		return allowPrint;
	}

	public void setAllowPrint(boolean allowPrint)
	{
		this.allowPrint = allowPrint;
	}

}
