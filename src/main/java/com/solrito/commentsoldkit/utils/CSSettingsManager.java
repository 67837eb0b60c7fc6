/*
 * Holds one CSAppConfig in memory and mirrors it as JSON in DataStorage under one key, so a new
 * instance starts from the last stored config or from an empty one. loadAppConfig fetches a fresh
 * config through CSServiceManager and stores it before its caller hears of it. allowCheckout and
 * showPDPClip combine that config with flags kept in DataStorage.
 */
package com.solrito.commentsoldkit.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.solrito.commentsoldkit.api.CSCallback;
import com.solrito.commentsoldkit.api.CSService;
import com.solrito.commentsoldkit.api.CSServiceManager;
import com.solrito.commentsoldkit.entities.CSAppConfig;
import com.solrito.commentsoldkit.entities.CSFeatureFlagData;
import com.solrito.commentsoldkit.services.data.DataStorage;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Keeps the shop's app config: fetched from the API at start, stored so that the next start has it at once.
 */
@Singleton
public class CSSettingsManager {
    private static final String APP_CONFIG_KEY = "app_config";

    private final DataStorage dataStorage;
    private final Provider<CSService> service;
    private final CSServiceManager serviceManager;
    private CSAppConfig appConfig;

    @Inject
    public CSSettingsManager(DataStorage dataStorage, Provider<CSService> service, CSServiceManager serviceManager) {
        this.dataStorage = dataStorage;
        this.service = service;
        this.serviceManager = serviceManager;
        // The default text "null" makes Gson return null when nothing is stored yet, so the next
        // line falls back to a new CSAppConfig and the field is never left null.
        CSAppConfig stored = new Gson().fromJson(dataStorage.getString(APP_CONFIG_KEY, "null"), CSAppConfig.class);
        this.appConfig = stored != null ? stored : new CSAppConfig();
    }

    @NonNull
    public CSAppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(@NonNull CSAppConfig appConfig) {
        this.appConfig = appConfig;
        dataStorage.setString(APP_CONFIG_KEY, new Gson().toJson(appConfig));
    }

    public void loadAppConfig(CSCallback<CSAppConfig> callback) {
        // The service is taken from the Provider on each call, not held from construction. On
        // success the config is stored before the caller's callback runs, so getAppConfig already
        // returns it there; on error the previous config stays.
        serviceManager.makeRequest(false, service.get().getAppConfig(), new CSCallback<CSAppConfig>() {
            @Override
            public void onSuccess(CSAppConfig config) {
                setAppConfig(config);
                callback.onSuccess(config);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    /** Signed-in shoppers can always check out, guests only where the shop allows guest checkout. */
    public boolean allowCheckout() {
        // Example: guest mode on gives signedIn false whatever the jwt, and guest mode off with no
        // stored jwt also gives false. Checkout then rests on the guest checkout flag alone, where
        // null counts as off.
        boolean signedIn = !dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE", false)
                && !"notSet".equals(dataStorage.getString("jwt", "notSet"));
        return signedIn || Boolean.TRUE.equals(appConfig.isGuestCheckoutEnabled());
    }

    /**
     * Built once with inventory counts on; it is not part of the stored or fetched app config.
     */
    private final CSStaticSettings staticSettings = new CSStaticSettings(true);

    public CSStaticSettings getStaticSettings() {
        return staticSettings;
    }

    /** The product page plays its pop clip where the shop's feature flag or the developer override turns it on. */
    public boolean showPDPClip() {
        CSFeatureFlagData flags = appConfig.getFeatureFlags();
        return (flags != null && Boolean.TRUE.equals(flags.getMobileAppPopClipsPdpEnabled()))
                || dataStorage.getBoolean("feature_flag_pdp_clip_override", false);
    }
}
