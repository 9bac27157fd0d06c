package stubs.oaid;

import android.content.Context;

/**
 * Stand-in for the device's OAID service, which can't be had here: it gives the OAID set in the
 * system property stub.oaid, none when unset.
 */
public final class OaidService {

    public static String getOaid(Context context) {
        return System.getProperty("stub.oaid");
    }
}
