package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.util.SpiceHelper;

import javax.inject.Inject;

/**
 * Provide the menu for the current user or offline
 */
public class PFMenuProvider {
    @Inject PFOptions pfOptions;
    @Inject PFService pfService;
    @Inject PFFileService pfFileService;
    PFSpiceManager pfSpiceManager;

    private static PFMenuProvider instance = null;

    private PFMenuProvider(){
    }

    private PFMenuProvider(AppComponent appComponent) {
        super();
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    /**
     * Lazily created singleton. The component is used only on the first call, and later arguments
     * are ignored.
     */
    public static PFMenuProvider getInstance(AppComponent appComponent) {
        if(instance == null) {
            instance = new PFMenuProvider(appComponent);
        }
        return instance;
    }


    /**
     * Online, the menu comes from the server. Offline, it comes from the menu last stored on disk,
     * and the request fails only when none was stored.
     */
    public void requestMenu(final Context context, final PFClient.PFRequestListener<GetMenusResponse> listener){
        if (PFService.isOnline(context)){
            performRequestMenu(context, listener);
        } else {
            GetMenusResponse menusResponse = pfFileService.getMenusResponse();
            if (menusResponse != null){
                performGetMenuRequestSuccess(menusResponse, listener);
            } else {
                performGetMenuRequestFail("No offline menu available", listener);
            }
        }
    }

    /**
     * Reads the stored menu without any network call. It may be null when nothing has been stored
     * yet.
     */
    public GetMenusResponse getCachedMenu(){
        return pfFileService.getMenusResponse();
    }

    private void performRequestMenu(final Context context, final PFClient.PFRequestListener<GetMenusResponse> listener){
        // The manager is asked to stop after every finished request, so it is started again here
        // when needed.
        if(!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }

        pfSpiceManager.performRequest(PFRequestHelper.getMenusRequest(), new RequestListener<GetMenusResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed live request still succeeds from the stored menu when one exists. The
                // spice error reaches the listener only when there is no stored menu.
                GetMenusResponse menusResponse = pfFileService.getMenusResponse();
                if (menusResponse != null){
                    performGetMenuRequestSuccess(menusResponse, listener);
                } else {
                    performGetMenuRequestFail(SpiceHelper.getMessage(spiceException, context), listener);
                }
            }

            @Override
            public void onRequestSuccess(GetMenusResponse menusResponse) {
                if (menusResponse.isSuccess()) {
                    // Counts and the stored menu are written before the listener runs, so code in
                    // the callback reads the new values.
                    saveMessageCount(context, menusResponse);
                    pfFileService.storeMenuResponse(menusResponse);
                    PFService.saveNotificationCount(context, menusResponse.unreadNotifications);
                    performGetMenuRequestSuccess(menusResponse, listener);
                }
            }
        });
    }

    private void saveMessageCount(Context context, GetMenusResponse menusResponse){
        // Stores the unread count of the first "messages" submenu found
        if (menusResponse != null && menusResponse.menus != null){
            // The label lets a match in the inner loop leave both loops. When no "messages"
            // submenu exists, the saved count is left unchanged.
            loop: for (PFMenu menu : menusResponse.menus){
                if (menu != null && menu.submenus != null){
                    for (PFSubmenu submenu : menu.submenus){
                        if (submenu != null && submenu.key != null && submenu.key.equals("messages")){
                            PFService.saveMessageCount(context, submenu.unreadMessages, false);
                            break loop;
                        }
                    }
                }
            }
        }
    }

    private void performGetMenuRequestSuccess(GetMenusResponse response,
                                              @NonNull PFClient.PFRequestListener<GetMenusResponse> listener) {
        // The listener is notified before the manager is asked to stop. Cached, live and failed
        // outcomes all end in this method or the fail method below.
        listener.onRequestSuccess(response);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    private void performGetMenuRequestFail(String errorMsg,
                                           @NonNull PFClient.PFRequestListener<GetMenusResponse> listener) {
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

}
