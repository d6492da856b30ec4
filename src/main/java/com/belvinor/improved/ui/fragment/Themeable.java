/*
 * Contract for components that accept a ThemeInfo to restyle themselves.
 */
package com.belvinor.improved.ui.fragment;

import android.support.annotation.NonNull;

import com.belvinor.model.ThemeInfo;

public interface Themeable {
    void setTheme(@NonNull ThemeInfo themeInfo);
}
