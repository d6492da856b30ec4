/*
 * Lifecycle contract giving presenters start, stop and destroy hooks.
 */
package com.telvivo.sdk.android.presenter;

public interface Presenter {
  void start();
  void stop();
  void destroy();
}
