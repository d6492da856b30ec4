/*
 * Application subclass that, when the process starts, sets up image loading, the form client, the
 * analytics session and push registration, and reports an install count once per restaurant id.
 * Lifecycle callbacks count activity starts and stops to track whether the app is in the
 * foreground and which activity is current. That state lives partly in static fields, so static
 * accessors such as getAppContext and isApplicationInForeground read it. Those accessors only give
 * meaningful values after onCreate has run and the callbacks have been registered.
 */
package com.belvinor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;

import com.PFClient;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.EasyTracker;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.ui.BaseActivity;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Foreground;
import com.belvinor.util.activitylifecyclecallbackscompat.ActivityLifecycleCallbacksCompat;
import com.belvinor.util.activitylifecyclecallbackscompat.ApplicationHelper;
import com.facebook.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import belrinix.MCConfig;
import belrinix.utils.MCLog;

import org.greenrobot.eventbus.EventBus;

public class ALCCoreApplication extends MultiDexApplication {

    /**
     * Written by both callbacks. On stop it becomes true once every start has been matched by a
     * stop. On start it becomes true only when no activity was running before it, and false
     * otherwise.
     */
    public static boolean mIsAppWasInBackground = false;

    private static final String TAG = ALCCoreApplication.class
            .getSimpleName();

    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the application
     * has been created.
     */
    private static Context context;
    private AlcCoreService mAlcCoreService;
    private static int started;
    private static int stopped;

    public Activity mCurrentActivity = null;
    /**
     * Activities started but not yet stopped; zero means none is visible. Unlike the two counters
     * above, it also goes down.
     */
    private int mNumRunningActivities = 0;

    public static EventBus bus = EventBus.getDefault();

    public AppClient mAppClient;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();

        // Keeps track of foreground/background execution flow
        Foreground.init(this);

        // Created before trackAppInstallationCount runs below, which may send a request through
        // it.
        mAlcCoreService = new RetrofitAlcCoreService();
        mIsAppWasInBackground = false;
        // Set early so that later steps, and anything they call, can reach the static context.
        context = getApplicationContext();
        initImageLoader();
        Settings.setFacebookDomain(ALCSettings.FACEBOOK_DOMAIN);

        initPuttiFormClient();

        String restID = getString(R.string.restaurant_id);

        // An empty restaurant_id resource skips both the global id update and the install-count
        // report.
        if (restID.length() > 0) {
            // Update the Rid
            GlobalVariables.getInstance().setRestaurantId(restID);
            trackAppInstallationCount(restID);
        }

        // isAzureEnabled also stores its result in ALCSettings.QUALIFIES_FOR_AZURE, so the flag is
        // set even when push is off.
        if (isAzureEnabled()) {
            initAzurePushService();
        }

        // Registered last among the setup steps, but still before any activity exists, so every
        // activity start and stop is counted.
        ApplicationHelper.registerActivityLifecycleCallbacks(this,
                mActivityLifecycleCallbacks);

        EasyTracker.getTracker().setContext(this);

        EasyTracker.getTracker().startNewSession();

        MCConfig.setConfig(true, false, "", "");

    }

    private void initPuttiFormClient() {
        PFClient.sharedClient().setDev(false).init(getApplicationContext());
    }

    private ActivityLifecycleCallbacksCompat mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksCompat() {

        @Override
        public void onActivityStopped(Activity activity) {
            // The counters only ever grow. started == stopped means every start has been matched
            // by a stop. For example, after start A, start B and stop A, the counts are 2 and 1, so
            // the flag is false.
            stopped++;
            mNumRunningActivities--;
            if (started == stopped) {
                mIsAppWasInBackground = true;
            } else {
                mIsAppWasInBackground = false;
            }
            if (mNumRunningActivities == 0) {
                // App has likely entered the background
                MCLog.e(TAG, "No running activities left, app has likely entered the background.");
            } else {
                MCLog.d(TAG, mNumRunningActivities + " activities remaining");
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mCurrentActivity = activity;

            // A start with nothing running means the app has come back to the foreground, so push
            // registration is retried here.
            if (mNumRunningActivities == 0) {
                mIsAppWasInBackground = true;

                // App has likely entered the foreground;
                if (isAzureEnabled()) {
                    AzureNotificationService.getInstance().registerIfNeeded();
                }
            } else {
                mIsAppWasInBackground = false;
            }
            mNumRunningActivities++;
            started++;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = activity;
            MCLog.e(activity.getClass().getSimpleName());
        }
    };

    public void launchClientApp(String rid, BaseActivity activity, int containerID, Config cfg) {
    }

    public void appLogOut(BaseActivity activity, int containerId) {
    }

    /**
     * Returns null until an activity has been created. The cast requires the tracked activity to
     * be a FragmentActivity.
     */
    public FragmentActivity getCurrentActivity() {
        return (FragmentActivity) mCurrentActivity;
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean isApplicationInForeground() {
        // True while more starts than stops have been counted; a pause and resume without a stop
        // (a dialog over the activity) counts neither.
        return started > stopped;
    }

    /**
     * Initializing Universal Image Loader global options ( called only once)
     */
    private void initImageLoader() {

        // Every display request that gives no options of its own caches images both in memory and
        // on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(
                defaultOptions).build();

        // The global ImageLoader must be initialised once before any image is displayed through
        // it.
        ImageLoader.getInstance().init(config);

    }

    private void initAzurePushService() {
        ALCSettings.QUALIFIES_FOR_AZURE = true;
        AzureNotificationService.getInstance().registerIfNeeded();
    }

    private boolean isAzureEnabled() {
        // Push is enabled exactly when the azure_hub_name string resource is non-empty. The answer
        // is re-evaluated and written to the shared flag on every call.
        ALCSettings.QUALIFIES_FOR_AZURE = getString(R.string.azure_hub_name)
                .length() > 0;
        return ALCSettings.QUALIFIES_FOR_AZURE;
    }

    private void trackAppInstallationCount(String restID) {
        String installationCacheResponse = FileLoader
                .getCacheJSONResponseFileAsString(FileCache.INSTALLATION_JSON());
        // The install counts as already reported only when a cached response exists and parses as
        // installed. A missing or negative cache sends the request again.
        if (installationCacheResponse != null &&
                JSONResponseParseHandler.parseAppInstalledResponse(installationCacheResponse)) {
            MCLog.e("Already logged the app install count");
        } else {
            performAppInstallationCountRequest(restID);
        }
    }

    private void performAppInstallationCountRequest(String rid) {
        mAlcCoreService.appCountRequest(rid, ALCUtils.getDeviceID(), "android",
                new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Caching the raw response is what makes later launches skip the request.
                        // The failure branch stores nothing, so the next launch retries.
                        FileLoader.cacheJSONResponseAsFile(
                                response,
                                FileCache.INSTALLATION_JSON());
                    }

                    @Override
                    public void onFailure(PuttiException error) {
                    }
                });

    }


}
