package com.solmevia.android.sdk.track.providers;

import com.solmevia.android.sdk.Configurable;
import com.solmevia.android.sdk.CoreConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the core configuration and the modules' configurations.
 */
public final class ConfigurationProvider {
    private static final ConfigurationProvider INSTANCE = new ConfigurationProvider();
    /** Defaults until initWithConfig runs, so early log and trace calls have a configuration. */
    private static volatile CoreConfiguration sCore = new CoreConfiguration(null, null, null);
    private static volatile boolean sInitSuccess;
    private final Map<Class<? extends Configurable>, Configurable> modules = new HashMap<>();

    private ConfigurationProvider() {
    }

    public static ConfigurationProvider get() {
        return INSTANCE;
    }

    public static CoreConfiguration core() {
        return sCore;
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static synchronized void initWithConfig(CoreConfiguration core, Map<Class<? extends Configurable>, Configurable> configModules) {
        sCore = core;
        INSTANCE.modules.clear();
        INSTANCE.modules.putAll(configModules);
        sInitSuccess = true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getConfiguration(Class<? extends Configurable> clazz) {
        return (T) modules.get(clazz);
    }

    public String getAllConfigurationInfo() {
        return sCore + ", modules=" + modules.values();
    }
}
