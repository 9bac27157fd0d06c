package com.u2020.sdk.example;

import android.app.Application;

import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.InitConfig;

/**
 * A game's Application: it initialises the SDK in its onCreate. The system properties
 * comber.domain (the log server, http://127.0.0.1:8765 by default) and comber.platform
 * ("demo" by default) set what it hands in.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ComberAgent.init(new InitConfig(this)
                .setPlatform(System.getProperty("comber.platform", "demo"))
                .setAppId(1001)
                .setAppKey("example-app-key")
                .setAppSecret("example-app-secret")
                .setDomain(System.getProperty("comber.domain", "http://127.0.0.1:8765"))
                .setChannel(1)
                .setAgent(1)
                .setSite(7)
                .setLogger(true));
    }
}
