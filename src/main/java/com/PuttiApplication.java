/*
 * Sets up the process at launch: it turns on an option flag, starts crash reporting, builds the
 * Dagger component and passes it to the shared client's init, then runs WebView debugging, cookie
 * sync and cookie handler setup again. The client keeps this same component, so both
 * getAppComponent methods return one object after onCreate.
 */
package com;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.belrinix.network.MCCookieManagerProxy;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerAppComponent;
import com.telvivo.sdk.android.internal.di.modules.AppModule;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookiePolicy;

/**
 * Application.
 * 경콱 모듈을 위한 필요 기본세팅.
 */

public class PuttiApplication extends MultiDexApplication {
    /**
     * Stays null until onCreate builds it.
     */
    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // This option is set first, before Fabric, Dagger or the TelviVo setup run.
        PFOptions.getInstance(getApplicationContext()).hasOpenCompleteFormsApp = true;

        // init Fabric
        Fabric.with(this, new Crashlytics());

        // init AppComponent(Dagger)
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        // Init TelviVo.
        PFClient.sharedClient().init(getApplicationContext(), mAppComponent);

        // Chrome Debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_DEBUGGABLE is tested as a bit mask, so only debuggable builds enable WebView
            // debugging.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, createInstance must run before getInstance can return the sync
            // manager.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
        }

        // Replaces the default handler the client's init installed with a new proxy that accepts
        // all cookies.
        CookieHandler.setDefault(new MCCookieManagerProxy(this, CookiePolicy.ACCEPT_ALL));

    }

    /**
     * Returns null if called before onCreate.
     */
    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
