// Stand-in for com.createchance.imageeditor.IEManager of the GPU image editor library: only keeps
// the application context; nothing is set up for the GPU.
package com.createchance.imageeditor;

import android.content.Context;

public class IEManager {
    private static final IEManager INSTANCE = new IEManager();
    private Context context;

    public static IEManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
