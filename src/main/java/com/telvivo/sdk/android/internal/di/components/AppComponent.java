/*
 * Declares the application-wide Dagger graph built from AppModule. Under @Singleton, each scoped
 * binding is created once per component instance and shared by every object the component injects
 * and by its accessors. The accessors are what ActivityComponent can see through its component
 * dependency. The inject methods fill fields on data providers, the submission manager and two
 * activities.
 */
package com.telvivo.sdk.android.internal.di.components;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.data.dateProvider.filter.PFFilterProvider;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Application-wide singleton component; activity components depend on it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    // Downstream components need these exposed with the return type
    // method name does not really matter
    PFOptions options();

    PFService service();

    PFFileService fileService();

    PFSubmissionQueue submissionQueue();

    /**
     * Member injection only sets fields on an object that already exists. Each provider or manager
     * must be constructed elsewhere and passed in here before it uses its injected services.
     */
    void inject(PFFormsProvider pFFormsProvider);

    void inject(PFMaintenanceProvider pFMaintenanceProvider);

    void inject(PFSessionManager pFSessionManager);

    void inject(PFMenuProvider pFMenuProvider);

    void inject(PFSubmissionManager pFSubmissionManager);

    void inject(HomeActivity homeActivity);

    void inject(ModalActivity modalActivity);

    void inject(PFFilterProvider pFFilterProvider);
}
