// Stand-in for cn.jpush.android.service.JCommonService of the JPush Android SDK, which no registry
// serves: the service the app subclasses so the push core can run in its process. With no push
// core in this build it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    /** No push core to bind to: clients get no interface. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
