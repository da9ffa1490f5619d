package com.talsafen.sfly.config;

/**
 * Why a DNS config could not be had.
 */
public class ConfigError {
    private final String message;

    public ConfigError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public interface ConfigCallback<T> {
        void onSuccess();

        void onFailure(T error);
    }
}
