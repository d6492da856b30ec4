package com.telvivo.sdk.android.internal.di;

/**
 * An interface to indicate that the implementing class has a component object.
 */
public interface HasComponent<C> {
  /**
   * Returns the component this object holds, for injecting the objects that depend on it.
   */
  C getComponent();
}
