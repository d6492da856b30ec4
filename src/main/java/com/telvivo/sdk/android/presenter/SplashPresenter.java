/*
 * Drives the splash screen. setView applies the branding and calls requestMaintenance, which
 * either asks for a site id, fetches the maintenance config online, or falls back to the stored
 * config and offline user when offline. A config that passes the version check is saved and starts
 * a download of new or updated assets. When the download completes, continueLoadViewAndData exits
 * the splash if a login cookie exists and logs out otherwise. Results reach the rest of the app as
 * events on the default EventBus, where this presenter stays registered from construction until
 * destroy; setView must run before start, destroy or any request.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.belrinix.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.SpiceHelper;
import com.telvivo.sdk.android.view.ViewInterface.SplashView;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashPresenter implements Presenter {

  private static final String TAG = SplashPresenter.class.getSimpleName();
  private final PFSpiceManager pfSpiceManager;
  private final PFOptions pfOptions;
  private final PFService pfService;
  private final PFFileService pfFileService;
  private SplashView mSplashView;
  private CompositeSubscription subscriptions;
  /**
   * mDidExit blocks a second exit when later login events arrive, and mAssetsDownloaded lets a
   * login event continue once the download has finished.
   */
  private boolean mDidExit = false, mAssetsDownloaded;
  private int mAssetsDownloadedCount;
  private int mAssetDownloadSize;


  @Inject
  public SplashPresenter(PFSpiceManager pfSpiceManager,
                         PFOptions pfOptions,
                         PFService pFService,
                         PFFileService pFFileService) {
    this.pfSpiceManager = pfSpiceManager;
    this.pfOptions = pfOptions;
    this.pfService = pFService;
    this.pfFileService = pFFileService;
    EventBus.getDefault().register(this);
  }

  public void setView(@NonNull SplashView splashView) {
    subscriptions = new CompositeSubscription();
    mSplashView = splashView;
    mSplashView.setLogo(pfOptions.getSplashLogo());
    mSplashView.setBackground(pfOptions.getSplashBackground());

    // The presenter is already registered, so this post can reach its own onEvent and continue to
    // continueLoadViewAndData before the maintenance request starts.
    if (pfService.isLoggedIn()) {
      EventBus.getDefault().post(
          new ResultEvent.LoginStatusChangedEvent(true, PFService.userID)
      );
    }
    requestMaintenance();
  }

  @Override
  public void start() {
    if (pfSpiceManager != null && !pfSpiceManager.isStarted()) {
      pfSpiceManager.start(mSplashView.getContext());
    }
  }

  @Override
  public void stop() {
  }

  @Override
  public void destroy() {
    subscriptions.unsubscribe();
    EventBus.getDefault().unregister(this);
  }

  public void requestMaintenance() {
    String siteID = pfOptions.getSiteID();
    boolean isSameSiteFromOpenAppRequest = true;

    // A site id from an open-app request that differs from the stored one, ignoring case, forces
    // the site-id dialog even when a site id is stored.
    if (!TextUtils.isEmpty(PFOpenAppRequest.getInstance().getSiteId())
            && !PFOpenAppRequest.getInstance().getSiteId().equalsIgnoreCase(siteID)) {
      isSameSiteFromOpenAppRequest = false;
    }

    boolean isSiteIDMandatory = mSplashView.getContext().getResources().getBoolean(R.bool.site_id_mandatory);


    if ((isSiteIDMandatory && TextUtils.isEmpty(siteID)) || (!isSameSiteFromOpenAppRequest)) {
      showSiteIdInputDialog(R.string.enter_site_id);
    } else if (PFService.isOnline(mSplashView.getContext())) {
      performRequestMaintenanceConfig();
    } else {
      String offlineUserId = pfFileService.getOfflineUserId();
      MaintenanceConfigResponse storedMaintenanceConfig = pfFileService.getMaintenanceConfig();

      // When offline with both a stored user id and a stored config, the stored user is restored
      // and the login is rechecked, but only if the stored config passes the version check.
      if (!TextUtils.isEmpty(offlineUserId) && (storedMaintenanceConfig != null)) {
        if (appVersionCheck(storedMaintenanceConfig)) {
          PFService.userID = offlineUserId;
          pfService.setMaintenanceConfig(storedMaintenanceConfig);
          pfService.checkIsLoggedIn();
        }
      } else {
        // Connectivity is checked again here. If it has come back an error is shown; otherwise any
        // stored config is applied and the login view is attached.
        if (PFService.isOnline(mSplashView.getContext())) {
          mSplashView.showMaintenanceErrorDialog("Maintenance error");
        } else {
          if (storedMaintenanceConfig != null) {
            pfService.setMaintenanceConfig(storedMaintenanceConfig);
          }
          showLoginView();
        }
      }
    }
  }

  public void performRequestMaintenanceConfig() {

    //get offline data

    String offlineUserId = pfFileService.getOfflineUserId();
    // The offline user id is restored before the request, so PFService.userID is set whichever way
    // the request ends.
    if (!TextUtils.isEmpty(offlineUserId)) PFService.userID = offlineUserId;

    mSplashView.showLoadingView();

    String siteID = pfOptions.getSiteID();
    boolean isSiteIDMandatory = mSplashView.getContext().getResources().getBoolean(R.bool.site_id_mandatory);

    pfSpiceManager.performRequest(PFRequestHelper.getMaintenanceRequest(siteID, isSiteIDMandatory),
        new RequestListener<MaintenanceConfigResponse>() {
          @Override
          public void onRequestFailure(SpiceException spiceException) {
            mSplashView.hideLoadingView();
            // An unknown host is treated as a bad site id: the stored id is cleared and the dialog
            // reopens with the invalid-site-id message. A successful response carrying error_no 1
            // is handled the same way.
            if (spiceException.getCause() instanceof UnknownHostException) {
              pfOptions.setSiteID(null);
              showSiteIdInputDialog(R.string.invalid_site_id);
            } else {
              mSplashView.showMaintenanceErrorDialog(
                  SpiceHelper.getMessage(spiceException, mSplashView.getContext()));
            }
          }

          @Override
          public void onRequestSuccess(MaintenanceConfigResponse response) {
            mSplashView.hideLoadingView();
            if (response.isSuccess()) {

              // Store maintenance config response
              if (appVersionCheck(response)) {
                // The config is applied and persisted, and only then does the asset download
                // start; a failed version check stops here and leaves the quit dialog on screen.
                pfService.setMaintenanceConfig(response);
                pfFileService.storeMaintenanceConfig(response);
                startAssetsDownload();
              }

            } else if (response.status.error_no == 1) {
              pfOptions.setSiteID(null);
              showSiteIdInputDialog(R.string.invalid_site_id);
            } else {
              mSplashView.showMaintenanceErrorDialog(response.status.error_msg);
            }
          }
        });
  }

  private boolean appVersionCheck(MaintenanceConfigResponse response) {
    float currentVersion = Config.getVersionFloat();
    // If the Android entry is missing, the lookup or parseFloat throws NullPointerException and
    // latestVersion stays at 1. In that case an app version of 1.5 passes, while 0.9 shows the
    // quit dialog.
    float latestVersion = 1f;
    boolean ok = false;

    try {
      latestVersion = Float.parseFloat(response.latest_app_versions.get("Android"));
    } catch (NullPointerException e) {
      e.printStackTrace();
      MCLog.e(TAG, "Api response incorrect for version check, default to no");
    }

    if (latestVersion <= currentVersion) {
      ok = true;
    } else {
      new AlertDialog.Builder(mSplashView.getContext())
          .setTitle("Error")
          .setMessage(mSplashView.getContext().getString(R.string.newer_version_exists))
          .setCancelable(false)
          .setNegativeButton("Quit Putti Forms", (dialogInterface, i) -> mSplashView.quitApplication())
          .show();
    }
    return ok;
  }

  private void showSiteIdInputDialog(@StringRes int resId) {
    EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(mSplashView.getContext().getString(resId)));
  }

  /**
   * Saves the site id, keeps the stored host unless a non-empty one is given, and restarts the
   * flow from requestMaintenance.
   */
  public void setNewOptions(String siteID, String hostUrl) {
    pfOptions.setSiteID(siteID);
    if (!TextUtils.isEmpty(hostUrl)) {
      pfOptions.setHostUrl(hostUrl);
    }
    requestMaintenance();
  }

  public void startAssetsDownload() {
    Observable<PFAsset> assets = filterAssets(pfService.getAssets());

    // Each download result is stored and then mapped to the total size of the filtered asset
    // stream, so every emitted result delivers the asset count to onNext. The filter runs again
    // for that count.
    Observable<Integer> observable = assets
        .flatMap(asset -> PFService
            .downloadAsset(pfSpiceManager, asset.url)
            .map(bytes -> {
              pfFileService.storeAsset(asset, bytes);
              return null;
            })
        )
        .flatMap(o -> assets.count());

    mSplashView.showProgressDialog("Downloading assets...");
    // The counter is reset so that a retried download starts its percentage from zero; for
    // example, after 3 of 4 assets onNext shows 75.
    mAssetsDownloadedCount = 0;
    subscriptions.add(observable
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Integer>() {
          @Override
          public void onCompleted() {
            // UI update on the main thread
            mSplashView.setProgressPercent(100);
            mSplashView.dismissProgressDialog();
            // When there are no assets to fetch, onNext never runs, but this still reports 100
            // percent, saves the asset list and continues.
            pfFileService.storeAssetsArray();
            mAssetsDownloaded = true;
            continueLoadViewAndData();
          }

          @Override
          public void onError(Throwable e) {
            mSplashView.dismissProgressDialog();
            mSplashView.showAssetDownloadFailedDialog(e);
          }

          @Override
          public void onNext(Integer result) {
            mAssetDownloadSize = result;
            mAssetsDownloadedCount++;
            float downloadPercentage = (float) mAssetsDownloadedCount
                / (float) mAssetDownloadSize * 100f;
            mSplashView.setProgressPercent((int) downloadPercentage);
          }
        })
    );
  }

  private Observable<PFAsset> filterAssets(List<PFAsset> assets) {
    // Filter assets by not already downloaded
    List<PFAsset> alreadyDownloadedAssets = new ArrayList<>();
    // The stored asset list is copied once, when the stream is built, not on each subscription.
    alreadyDownloadedAssets.addAll(pfFileService.getAssets());

    // An asset is kept when no stored asset shares its name, or when some stored asset with the
    // same name has a lower updated value. For example, a stored asset "a" at 5 keeps an incoming
    // "a" at 7 and drops an incoming "a" at 5.
    return Observable.from(assets == null ? new ArrayList<PFAsset>() : assets).filter(asset -> {
      Boolean b = true;
      for (PFAsset alreadyDownloadedAsset : alreadyDownloadedAssets) {
        if (alreadyDownloadedAsset.name.equals(asset.name)) {
          if (asset.updated > alreadyDownloadedAsset.updated) {
            b = true;
            break;
          } else {
            b = false;
          }
        }
      }
      return b;
    });
  }

  private void continueLoadViewAndData() {
    if (pfService.hasLoginCookie()) {
      exitSplashScreen();
    } else {
      pfService.logout();
    }
  }

  private void showLoginView() {
    EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
  }

  private void exitSplashScreen() {
    mDidExit = true;
    pfService.checkIsLoggedIn();
    EventBus.getDefault().post(new ResultEvent.StartBackgroundSubmissionService());
    EventBus.getDefault().post(new ResultEvent.StartContactsSynchroniseService());
  }


  /** EventBus Subscribers **/

  public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
    // Continues at most once per presenter, and only after the asset download has finished, while
    // offline, or when the event reports a login.
    if (!mDidExit &&
        (mAssetsDownloaded || !PFService.isOnline(mSplashView.getContext()) || event.isLoggedIn())) {
      continueLoadViewAndData();
    }
  }
}
