package stubs;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in helper: the ad-SDK stand-ins log each call that reaches them under the SDK's tag
 * ("e3", "i3", "v3", "w3"), as call[arguments].
 */
public final class AdSdkLog {

    public static void call(String sdk, String call, Object... args) {
        Log.i(sdk, call + Arrays.toString(args));
    }
}
