package deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * STAND-IN for the phone's advertising-id (OAID) service, a part of the device that no package
 * serves. It answers one random id per install, asynchronously on the main thread, as the
 * device's service does.
 */
public class OaidService {

    public interface Listener {
        void onOaid(String oaid);
    }

    public static void requestOaid(Context context, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        final String answer = oaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onOaid(answer));
    }
}
