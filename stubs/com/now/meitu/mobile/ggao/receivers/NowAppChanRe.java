// Stand-in for the maker's ad SDK package receiver: hands each installed or removed package to the listener.
package com.now.meitu.mobile.ggao.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NowAppChanRe extends BroadcastReceiver {
    public interface Listener {
        void onAppChanged(String pkg);
    }

    private static Listener listener;

    public static void setListener(Listener appListener) {
        listener = appListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent.getData() != null) {
            listener.onAppChanged(intent.getData().getSchemeSpecificPart());
        }
    }
}
