package com.talsafen.sfly.manager;

/**
 * Whether this run of the app has fetched the host list and the DNS config yet.
 */
public class ConfigState {
    private static final ConfigState instance = new ConfigState();
    private boolean hasHost;
    private boolean hasConfig;

    public static ConfigState getInstance() {
        return instance;
    }

    public boolean hasHost() {
        return hasHost;
    }

    public void setHasHost(boolean hasHost) {
        this.hasHost = hasHost;
    }

    public boolean hasConfig() {
        return hasConfig;
    }

    public void setHasConfig(boolean hasConfig) {
        this.hasConfig = hasConfig;
    }
}
