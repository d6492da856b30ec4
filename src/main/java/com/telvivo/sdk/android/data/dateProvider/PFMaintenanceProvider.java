/*
 * Fetches the maintenance config when the device is online, keeps it in PFService and on disk,
 * then downloads only new or updated assets before reporting success; offline it serves the config
 * last stored on disk. One PFSpiceManager per instance is shared by all requests: the online path
 * starts it and each success or failure report stops it if it is running. Results always reach the
 * caller through the listener, never as a return value, except getCachedMaintenance which reads
 * disk directly.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The maintenance config provider.
 * Processing and writing of the config and assets to local disk
 *
 * see {@link RequestListener}
 *  see {@link PFFileService}
 *  see {@link PFMaintenanceProvider}
 */
public class PFMaintenanceProvider {

    /**
     *  Singleton control
     */
    private static PFMaintenanceProvider instance;
    /**
     * Leaves every field null; getInstance never uses this constructor.
     */
    private PFMaintenanceProvider() {
    }

    /**
     * Fields are filled before the spice manager is created; the manager is not started here but
     * lazily in performRequestMaintenanceConfig.
     */
    private PFMaintenanceProvider(@NonNull AppComponent component) {
        component.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    /**
     * The component is only used on the first call; later calls ignore it and return the first
     * instance.
     */
    public static PFMaintenanceProvider getInstance(@NonNull AppComponent component) {
        if (instance == null) {
            instance = new PFMaintenanceProvider(component);
        }
        return instance;
    }

    /**
     *  Required dependencies
     */
    @Inject
    PFService pfService;
    @Inject
    PFFileService pfFileService;
    @Inject PFOptions pfOptions;

    /**
     *  SpiceManager from RoboSpice Library
     */
    PFSpiceManager pfSpiceManager;

    /**
     * The offline branch never starts the spice manager, which is why the report helpers stop it
     * only when it is running.
     */
    public void requestMaintenance(Context context,
                                   @NonNull PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        // If we have connection request the maintenance config from the api, otherwise simply load from disk
        if (PFService.isOnline(context)) {
            performRequestMaintenanceConfig(context, listener);
        } else {
            // Get data from disk
            MaintenanceConfigResponse maintenanceConfig = pfFileService.getMaintenanceConfig();
            // Null means no config has been stored yet, so there is nothing to fall back on.
            if (maintenanceConfig != null) {
                // Pushed into PFService so code reading the config from there sees the disk copy
                // as well.
                pfService.setMaintenanceConfig(maintenanceConfig);
                performMaintenanceRequestSuccess(maintenanceConfig, listener);
            } else {
                performMaintenanceRequestFail("No offline maintenance available.", listener);
            }
        }
    }

    /**
     * Reads disk only: no network call, and PFService is not updated.
     */
    public MaintenanceConfigResponse getCachedMaintenance() {
        return pfFileService.getMaintenanceConfig();
    }

    /**
     * Request the maintenance config
     */
    private void performRequestMaintenanceConfig(Context context, PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {

        // Repeated requests reuse a running manager; it is stopped again by shouldStop after each
        // result.
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }

        String siteID = pfOptions.getSiteID();
        boolean isSiteIDMandatory = context.getResources().getBoolean(R.bool.site_id_mandatory);
        pfSpiceManager.performRequest(PFRequestHelper.getMaintenanceRequest(siteID, isSiteIDMandatory), new RequestListener<MaintenanceConfigResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // An unknown host is treated as a bad site ID: the stored ID is cleared and the
                // invalid site ID message is reported instead of the network error.
                if(spiceException.getCause() instanceof UnknownHostException) {
                    pfOptions.setSiteID(null);
                    performMaintenanceRequestFail(context.getResources().getString(R.string.invalid_site_id), listener);
                }else {
                    performMaintenanceRequestFail(SpiceHelper.getMessage(spiceException, context), listener);
                }
            }

            @Override
            public void onRequestSuccess(MaintenanceConfigResponse response) {

                // Check the response status
                if (response.isSuccess()) {
                    // PFService must hold the new config before startAssetsDownload, which reads
                    // its asset list from there; the disk copy is what success is later reported
                    // with.
                    pfService.setMaintenanceConfig(response);
                    pfFileService.storeMaintenanceConfig(response);
                    startAssetsDownload(context, listener);
                } else {
                    // A non-success response gets the same invalid site ID message as an unknown
                    // host, but the stored site ID is kept.
                    performMaintenanceRequestFail(context.getResources().getString(R.string.invalid_site_id), listener);
                }
            }
        });
    }

    /**
     * Starts the download and storage for the assets
     * @param listener
     */
    private void startAssetsDownload(Context context, PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        // only download new or updated assets
        Observable<PFAsset> assets = filterAssets(pfService.getAssets());
        // Each asset is written to disk as soon as its bytes arrive; the mapped value is null
        // because only completion matters.
        Observable<Integer> observable = assets.flatMap(asset -> PFService.downloadAsset(pfSpiceManager, asset.url).map(responseAssetBytes -> {
            pfFileService.storeAsset(asset, responseAssetBytes);
            return null;
        }))
        // then emit the number of assets
        .flatMap(o -> assets.count());

        CompositeSubscription subscriptions = new CompositeSubscription();
        // Downloads are subscribed off the main thread, while the listener is called back on the
        // main thread.
        subscriptions.add(observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                    // Reached only after every selected asset was stored, or at once when none
                    // needed downloading. A single failed download goes to onError instead,
                    // leaving earlier stored assets on disk without this call.
                    pfFileService.storeAssetsArray();
                    performMaintenanceRequestSuccess(pfFileService.getMaintenanceConfig(), listener);
                }

                @Override
                public void onError(Throwable throwable) {
                    performMaintenanceRequestFail(context.getString(R.string.generic_error), listener);
                }

                @Override
                public void onNext(Integer count) {

                }
            }));
    }

    /**
     * Filter the assets that needed to be download.
     * @param assets
     * @return
     */
    private Observable<PFAsset> filterAssets(List<PFAsset> assets) {
        // The disk asset list is read once, when the stream is built, so every subscription to the
        // returned observable filters against the same list.
        final List<PFAsset> alreadyDownloadedAssets = new ArrayList<>();
        alreadyDownloadedAssets.addAll(pfFileService.getAssets());
        // A null asset list counts as empty, which completes at once and leads straight to
        // success.
        return Observable.from(assets == null ? new ArrayList<PFAsset>() : assets)
            .filter(asset -> {
                // Example: server asset "logo" updated 20 against disk "logo" updated 10 passes;
                // against disk updated 20 it is dropped; with no disk entry named "logo" it
                // passes.
                boolean dlAsset = true;
                for (PFAsset downloadedAsset : alreadyDownloadedAssets) {
                    if (!downloadedAsset.name.equals(asset.name)) continue;
                    // With several disk entries of the same name, any older one is enough to
                    // download again.
                    if (asset.updated > downloadedAsset.updated)return true;
                    dlAsset = false;
                }

                return dlAsset;
            });
    }

    /**
     * Fire the listener with the network response. Used by the api
     * @param response
     * @param listener
     */
    private void performMaintenanceRequestSuccess(MaintenanceConfigResponse response, @NonNull PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        // The listener is notified before the manager is stopped.
        listener.onRequestSuccess(response);
        if (pfSpiceManager.isStarted()) pfSpiceManager.shouldStop();
    }

    /**
     * Fire an error handler
     * @param failString
     * @param listener
     */
    private void performMaintenanceRequestFail(String failString, @NonNull PFClient.PFRequestListener<MaintenanceConfigResponse> listener) {
        listener.onRequestFail(failString);
        if (pfSpiceManager.isStarted()) pfSpiceManager.shouldStop();
    }
}
