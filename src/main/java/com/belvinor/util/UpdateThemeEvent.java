/*
 * Carries one ThemeInfo, set once in the constructor and read back through getmThemeInfo.
 */
package com.belvinor.util;

import com.belvinor.model.ThemeInfo;

public class UpdateThemeEvent {
    private ThemeInfo mThemeInfo;

    public UpdateThemeEvent(ThemeInfo mThemeInfo) {
        this.mThemeInfo = mThemeInfo;
    }

    public ThemeInfo getmThemeInfo() {
        return mThemeInfo;
    }
}
