/*
 * Dagger component, scoped with PerFragment and built from ActiveDirectoryModule. Its two inject
 * methods fill the injected fields of an ActiveDirectoryPresenter or ActiveDirectoryService that
 * already exists.
 */
package com.belvinor.improved.active_directory.di;

import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.active_directory.ui.presenter.ActiveDirectoryPresenter;
import com.belvinor.improved.booking.di.PerFragment;

import dagger.Component;

@PerFragment
@Component(modules = ActiveDirectoryModule.class)
public interface ActiveDirectoryComponent {
    void inject(ActiveDirectoryPresenter activeDirectoryPresenter);
    void inject(ActiveDirectoryService activeDirectoryService);
}
