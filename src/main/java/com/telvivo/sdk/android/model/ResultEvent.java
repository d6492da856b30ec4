/*
 * Groups small event payload classes as static nested types. Each is a plain value holder with
 * getters, and the empty ones carry their meaning by type alone. Only OnRestartFormEvent can
 * change after construction, through clearLinkData.
 */
package com.telvivo.sdk.android.model;

import com.telvivo.sdk.android.model.Chat.ChatConfig;
import com.telvivo.sdk.android.model.FileExplorer.FileExplorerConfig;
import com.telvivo.sdk.android.model.maintenance.PFTheme;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;

public class ResultEvent {

    public static class PFFilterSelectedEvent {
        private PFFilter filter;

        public PFFilterSelectedEvent(PFFilter filter) {
            this.filter = filter;
        }

        public PFFilter getFilter() {
            return filter;
        }
    }

    /**
     * Marker events with no data; the receiver reacts to the class itself.
     */
    public static class PFUpdateFilterListEvent {
        public PFUpdateFilterListEvent() {
        }
    }

    public static class PFCloseModalEvent {
        public PFCloseModalEvent() {
        }
    }

    public static class OnBackgroundFormSubmitted {

        public OnBackgroundFormSubmitted() {
        }
    }

    public static class OnNotificationReceiveEvent {

        public OnNotificationReceiveEvent() {
        }
    }

    /**
     * The one event whose payload can be dropped after construction.
     */
    public static class OnRestartFormEvent {
        private PFLinkData data;
        public OnRestartFormEvent(PFLinkData data) {
            this.data = data;
        }

        public PFLinkData getLinkData() {
            return data;
        }

        /**
         * After this call getLinkData returns null, so later readers see no link data.
         */
        public void clearLinkData() {
            data = null;
        }
    }

    public static class FileUploadsCompletedFor {

        /**
         * Package-private with no accessor modifier, so other classes in this package can read it
         * directly as well as through getConductId.
         */
        String mConductId;

        public FileUploadsCompletedFor(String conductId) {
            mConductId = conductId;
        }

        public String getConductId() {
            return mConductId;
        }
    }

    /**
     * Relies on the implicit no-argument constructor.
     */
    public static class PendingFormsAllImagesUploadedEvent {
    }

    public static class DisableDrawerEvent {
        private final boolean disable;

        public DisableDrawerEvent(boolean disable) {
            this.disable = disable;
        }

        public boolean isDisable() {
            return disable;
        }
    }

    public static class RedirectToMenuItemEvent {
        private final String menuKeyToLoad;

        public RedirectToMenuItemEvent(String menuItemKey) {
            menuKeyToLoad = menuItemKey;
        }

        public String getMenuKeyToLoad() {
            return menuKeyToLoad;
        }
    }

    public static class ReloadApplicationEvent {
        public ReloadApplicationEvent() {
        }
    }

    public static class AttachSiteIdFragment {
        private final String title;
        private boolean isAdminMode;

        /**
         * The single-argument form leaves isAdminMode false.
         */
        public AttachSiteIdFragment(String title) {
            this.title = title;
            this.isAdminMode = false;
        }

        public AttachSiteIdFragment(String title, boolean isAdminMode) {
            this.title = title;
            this.isAdminMode = isAdminMode;
        }

        public String getTitle() {
            return title;
        }

        public boolean getIsAdminMode() {
            return isAdminMode;
        }
    }

    public static class LoginStatusChangedEvent {

        private final boolean isLoggedIn;
        private final boolean fromConduct;
        private final boolean fromPending;

        /**
         * Not final, unlike the flags, though nothing shown here reassigns it.
         */
        private String formUserID;


        /**
         * This shorter constructor sets both fromConduct and fromPending to false.
         */
        public LoginStatusChangedEvent(boolean isLoggedIn, String formUserID) {
            this.isLoggedIn = isLoggedIn;
            this.fromConduct = false;
            this.fromPending = false;
            this.formUserID = formUserID;
        }

        public LoginStatusChangedEvent(boolean isLoggedIn, boolean fromConduct, boolean fromPending, String formUserID) {
            this.isLoggedIn = isLoggedIn;
            this.fromConduct = fromConduct;
            this.fromPending = fromPending;
            this.formUserID = formUserID;
        }

        public boolean getFromConduct() {
            return fromConduct;
        }

        public boolean getFromPending() {
            return fromPending;
        }

        public boolean isLoggedIn() {
            return isLoggedIn;
        }

        public String getFormUserID() {
            return formUserID;
        }
    }

    public static class StopBackgroundSubmissionService {
        private boolean fromLogout;
        public StopBackgroundSubmissionService(boolean fromLogout) {
            this.fromLogout = fromLogout;
        }

        public boolean isFromLogout() {
            return fromLogout;
        }
    }

    public static class StartContactsSynchroniseService {
        public StartContactsSynchroniseService() {

        }
    }

    public static class StartBackgroundSubmissionService {
        public StartBackgroundSubmissionService() {

        }
    }

    public static class AttachLoginEvent {
        private final boolean fromConduct;
        private final boolean fromPending;
        /**
         * The first argument is stored as fromConduct and is what getFromConduct returns.
         */
        public AttachLoginEvent(boolean fromSubmission, boolean fromPending)
        {
            this.fromConduct = fromSubmission;
            this.fromPending = fromPending;
        }

        /**
         * The no-argument form sets both flags to false.
         */
        public AttachLoginEvent()
        {
            fromConduct = false;
            fromPending = false;
        }

        public boolean getFromConduct() {
            return fromConduct;
        }

        public boolean getFromPending() {
            return fromPending;
        }
    }

    public static class AttachFormsFragmentEvent {
        private final PFLinkData data;
        /**
         * The default false is always overwritten, because the only constructor assigns the field.
         */
        private boolean clearDiskCache = false;

        public AttachFormsFragmentEvent(PFLinkData data, boolean clearDiskCache) {
            this.data = data;
            this.clearDiskCache = clearDiskCache;
        }

        public PFLinkData getData() {
            return data;
        }

        public boolean getShouldClearDiskCache() {
            return this.clearDiskCache;
        }
    }

    public static class OnThemeChangedEvent {
        private final PFTheme theme;

        public OnThemeChangedEvent(PFTheme theme) {
            this.theme = theme;
        }

        public PFTheme getTheme() {
            return theme;
        }
    }

    /**
     * Carries a reference to the configuration object and does not copy it; later changes to that
     * object are visible to receivers.
     */
    public static class OnFileExplorerConfigReadyEvent {
        private final FileExplorerConfig fileExplorerConfig;

        public OnFileExplorerConfigReadyEvent(FileExplorerConfig fileExplorerConfig) {
            this.fileExplorerConfig = fileExplorerConfig;
        }

        public FileExplorerConfig getFileExplorerConfig() {
            return fileExplorerConfig;
        }
    }

    public static class OnChatConfigReadyEvent {
        private final ChatConfig chatConfig;

        public OnChatConfigReadyEvent(ChatConfig chatConfig) {
            this.chatConfig = chatConfig;
        }

        public ChatConfig getChatConfig() {
            return chatConfig;
        }
    }

    /**
     * Only the menu key travels with this event.
     */
    public static class AttachFileExplorerFragmentEvent {
        private String menu_key;

        public AttachFileExplorerFragmentEvent(String menu_key) {
            this.menu_key = menu_key;
        }

        public String getMenu_key() {
            return menu_key;
        }
    }


}
