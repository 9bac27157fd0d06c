package com.u2020.sdk.logging.callback;

import android.text.TextUtils;

import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.core.ComberSdk;

/**
 * Wraps the game's observer for Tattoo: a valid OAID is kept for the reports first, then handed to
 * the game.
 */
public class OaidObserverAdapter implements OAIDObserver {

    public final OAIDObserver observer;

    public OaidObserverAdapter(OAIDObserver observer) {
        this.observer = observer;
    }

    @Override
    public void valid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        ComberSdk.setOaid(oaid);
        observer.valid(oaid);
    }
}
