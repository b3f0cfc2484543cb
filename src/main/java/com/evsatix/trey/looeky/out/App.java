/*
 * Process-wide entry point. It publishes itself through static fields, gives the icon helpers the
 * launcher and message icons, starts the support service and registers an app-state object with
 * the lock manager on each process start.
 */
package com.evsatix.trey.looeky.out;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.now.meitu.mobile.NowSupportService;
import com.now.meitu.mobile.lock.LockManager;

import pg.un.known.AppIcons;
import pg.un.known.NotificationIcons;

public class App extends Application {

    public static App instance;
    public static Context context;

    public static int counter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        AppIcons.init(this, R.mipmap.ic_launcher);
        context.startService(new Intent(context, NowSupportService.class));
        LockManager.register(new AppState(this));
        NotificationIcons.messageIcon = R.mipmap.message;
    }



}
