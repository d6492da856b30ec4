/*
 * Declares the background-service Dagger graph built from ServiceModule, with @Singleton bindings
 * cached once per component. It exposes the same four bindings AppComponent does, plus a Context
 * and a spice manager, and it injects two services.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.service.PFContactsSynchroniseService;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton component that injects the background services.
 */
@Singleton
@Component(modules = ServiceModule.class)
public interface ServiceComponent {
    //Exposed to sub-graphs.
    PFOptions options();

    PFService service();

    PFFileService fileService();

    PFSubmissionQueue submissionQueue();

    Context context();

    PFSpiceManager spiceManager();

    /**
     * Member injection sets fields on a service instance that already exists. The caller must pass
     * the service in before the service uses those fields.
     */
    void inject(BackgroundSubmissionService backgroundSubmissionService);

    void inject(PFContactsSynchroniseService contactsSynchroniseService);
}
