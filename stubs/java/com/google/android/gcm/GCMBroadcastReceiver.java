// Stand-in for the GCM client library's receiver: hands registration results and push messages
// to the app's GCMIntentService, as the real receiver does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = context.getPackageName();
        context.startService(new Intent(intent).setClassName(pkg, pkg + ".GCMIntentService"));
    }
}
