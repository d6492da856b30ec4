/*
 * Holds the objects one activity hands to a Dagger graph and returns them unchanged under the
 * per-activity scope. The spice manager is the exception: when it is first requested and not yet
 * running, it is started with the stored context. The toolbar, title view and footer view are
 * marked nullable, so an activity without them can pass null.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;

import dagger.Provides;

@dagger.Module
public class ActivityModule {

  private final Toolbar toolbar;
  private final TextView titleView;
  private final View footerView;
  private final PFSpiceManager spiceManager;
  private final Context context;

  public ActivityModule( PFSpiceManager spiceManager, Toolbar toolbar, TextView titleView, View footerView, Context context ) {
    this.spiceManager = spiceManager;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.footerView = footerView;
    this.context = context;
  }

  /**
   * Expose the spice manager to dependents in the graph.
   */
  @Provides @PerActivity PFSpiceManager spiceManager() {
    //start the service before return
    if ( ! spiceManager.isStarted() )
      spiceManager.start( context );

    // The isStarted check keeps a later request from starting the manager a second time.
    return spiceManager;
  }

  @Provides @Nullable @PerActivity Toolbar toolbar() {
    return toolbar;
  }

  @Provides @Nullable @PerActivity TextView titleView() {
    return titleView;
  }

  @Provides @Nullable @PerActivity View footerView() {
    return footerView;
  }

  @Provides @PerActivity Context context() {
    return context;
  }
}
