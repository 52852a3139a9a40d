package app.audio.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralvafen.base.utils.log.DebugLog;

/**
 * Hears the phone's call state. Without the phone-state permission no call is heard.
 */
public abstract class PhoneListenerBase extends PhoneStateListener {

    public abstract void onCallStateChanged(int state);

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        onCallStateChanged(state);
    }

    public void listen(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            DebugLog.e("PhoneListenerBase", "no phone state permission", e);
        }
    }
}
