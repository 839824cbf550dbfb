package nl.melverio.shared.lib.Push;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

/**
 * Gives this install's push token, which the server needs to send it messages.
 */
public class MyInstanceIDListenerService {

    public static String getToken(Context context) {
        return InstanceID.getInstance(context).getToken(context.getPackageName(), "GCM");
    }
}
