package com.talsafen.sfly.manager;

/**
 * Whether this run of the app has fetched the host list and the DNS config yet.
 */
public class ConfigState {
    private static final ConfigState instance = new ConfigState();
    private boolean hashHost;
    private boolean hashConfig;

    public static ConfigState getInstance() {
        return instance;
    }

    public boolean isHashHost() {
        return hashHost;
    }

    public void setHashHost(boolean hashHost) {
        this.hashHost = hashHost;
    }

    public boolean isHashConfig() {
        return hashConfig;
    }

    public void setHashConfig(boolean hashConfig) {
        this.hashConfig = hashConfig;
    }
}
