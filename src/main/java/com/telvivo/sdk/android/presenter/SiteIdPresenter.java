/*
 * Validates and saves the site id and host URL typed into the site-id screen. It then either
 * dismisses the screen or posts a ReloadApplicationEvent on the default EventBus. setView must be
 * called before setNewOptions, and initialize sets the admin flag that decides whether the host
 * URL is checked and saved.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.view.ViewInterface.SiteIdView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SiteIdPresenter {

  private final PFOptions pfOptions;
  private PFFileService pfFileService;
  private SiteIdView mSiteIdView;
  private boolean isAdminMode;


  @Inject
  public SiteIdPresenter(PFOptions pfOptions,
                         PFFileService pfFileService) {
    this.pfOptions = pfOptions;
    this.pfFileService = pfFileService;
  }

  public void setView(@NonNull SiteIdView view) {
    mSiteIdView = view;
  }

  public void initialize(Boolean isAdminMode) {
    this.isAdminMode = isAdminMode;
  }

  public String getSiteId() {
    return pfOptions.getSiteID();
  }

  public String getHost() {
    return pfOptions.getHostUrl();
  }

  public void setNewOptions() {
    if (!PFService.isOnline(mSiteIdView.getContext())) {
      mSiteIdView.showConnectToInternetAlert();
      return;
    }

    String siteID = mSiteIdView.getSiteId();
    String url = mSiteIdView.getHostUrl();

    boolean cancel = false;

    // Both checks run before anything returns, so the site-id error and the host error can be
    // shown together.
    if (pfOptions.isSiteIDMandatory && TextUtils.isEmpty(siteID)) {
      mSiteIdView.setSiteIdError();
      cancel = true;
    }

    if (TextUtils.isEmpty(url) && isAdminMode) {
      mSiteIdView.setHostUrlError();
      cancel = true;
    }

    if (!cancel) {
      boolean newSiteId = !siteID.equals(pfOptions.getSiteID());
      boolean newHost = isAdminMode && !url.equals(pfOptions.getHostUrl());

      if (newSiteId) {
        pfOptions.setSiteID(siteID);
      }

      if (newHost) {
        pfOptions.setHostUrl(url);
      }

      // Example: with a mandatory site id, an unchanged site id, no host change and no cleanup
      // request, there is nothing to apply, so the screen just closes. Any other case reloads the
      // app, and cached assets are cleared first if the host changed or cleanup was asked for.
      if (pfOptions.isSiteIDMandatory && !newSiteId && !newHost && !mSiteIdView.shouldCleanAssert()) {
        mSiteIdView.cancel();
      } else {
        if (newHost || mSiteIdView.shouldCleanAssert()) {
          pfFileService.clearCachedAssets();
        }

        EventBus.getDefault().post(new ResultEvent.ReloadApplicationEvent());
      }
    }
  }

  /**
   * Returns true when a site id is already stored.
   */
  public boolean canCancel() {
    return !TextUtils.isEmpty(pfOptions.getSiteID());
  }

  public PFOptions getPfOptions() {
    return pfOptions;
  }
}
