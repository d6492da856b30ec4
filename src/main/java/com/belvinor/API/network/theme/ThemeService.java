/*
 * Asynchronous theme lookup whose result arrives only through the given Callback.
 */
package com.belvinor.API.network.theme;

import com.belvinor.API.network.Callback;
import com.belvinor.model.ThemeInfo;

public interface ThemeService {
  void getThemeRequest(String restID, Callback<ThemeInfo> responseCallback);
}
