// Stand-in for the maker's SDK background service: it does nothing.
package com.now.meitu.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NowSupportService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
