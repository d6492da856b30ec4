/*
 * Stores and looks up one ThemeInfo per rid.
 */
package com.belvinor.cache.theme;

import android.support.annotation.Nullable;

import com.belvinor.model.ThemeInfo;

public interface ThemeInfoCache {

    @Nullable ThemeInfo get(String rid);

    boolean save(ThemeInfo themeInfo, String rid);
}
