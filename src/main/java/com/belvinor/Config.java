/*
 * Holds the app type given at construction and reports which of the three kinds of app is running;
 * AppUIViewCreator uses it for the account check and the error view flag.
 */
package com.belvinor;

import java.io.Serializable;

public class Config implements Serializable {
    private BuildConfig mBuildConfig;
    private AppType mAppType;

    public Config(AppType appType) {
        mAppType = appType;
    }

    public boolean isSimulatorApp() {
        return mAppType == Config.AppType.SIMULATOR;
    }

    public boolean isClientApp() {
        return mAppType == Config.AppType.CLIENT;
    }

    public boolean isContainerApp() {
        return mAppType == Config.AppType.CONTAINER;
    }

    public static enum BuildConfig {LIVE, DEBUG;}

    public static enum AppType {SIMULATOR, CONTAINER, CLIENT;}
}
