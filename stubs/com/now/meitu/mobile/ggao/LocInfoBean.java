// Stand-in for the maker's ad SDK location info: the device's locale.
package com.now.meitu.mobile.ggao;

import android.content.Context;

public class LocInfoBean {
    private final Context context;

    public LocInfoBean(Context context) {
        this.context = context;
    }

    public String getInfo() {
        return context.getResources().getConfiguration().locale.toString();
    }
}
