package com.talsafen.sfly.net;

/**
 * Told by the SpeedButton of its clicks, restarts and progress.
 */
public interface SpeedButtonListener {
    void onSpeedButtonClicked(boolean isStartedUpCapability);

    void onSpeedButtonReStart(boolean needStart);

    void showProcess();
}
