/*
 * Checks ResultReceiver's Binder plumbing. Calls on a proxy built around a local stub reach the
 * stub's onResult with the same code and bundle contents. asInterface returns a local stub itself,
 * wraps any other binder in a proxy, and gives null for null.
 */
package com.veltevio.sdkf.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    @Test
    public void resultCrossesTheBinderWithOrWithoutABundle() throws Exception {
        final List<Object> results = new ArrayList<>();
        ResultReceiver.ResultReceiverStub stub = new ResultReceiver.ResultReceiverStub() {
            @Override
            public void onResult(int code, Bundle resultData) {
                results.add(code);
                results.add(resultData);
            }
        };
        // The stub serves as the proxy's binder, so each onResult goes through the proxy and lands
        // in the anonymous stub above.
        ResultReceiver proxy = new ResultReceiver.ResultReceiverStub.ResultReceiverProxy(stub);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        proxy.onResult(7, bundle);
        proxy.onResult(8, null);
        assertEquals(7, results.get(0));
        assertEquals("v", ((Bundle) results.get(1)).getString("k"));
        assertEquals(8, results.get(2));
        // A null bundle arrives as null, not as an empty Bundle.
        assertNull(results.get(3));
    }

    @Test
    public void asInterfaceKeepsALocalStubAndWrapsAnyOtherBinder() {
        ResultReceiver.ResultReceiverStub stub = new ResultReceiver.ResultReceiverStub() {
            @Override
            public void onResult(int code, Bundle resultData) {
            }
        };
        assertSame(stub, ResultReceiver.ResultReceiverStub.asInterface(stub));
        // A plain Binder has no local interface, so it gets wrapped.
        assertTrue(ResultReceiver.ResultReceiverStub.asInterface(new Binder()) instanceof ResultReceiver.ResultReceiverStub.ResultReceiverProxy);
        assertNull(ResultReceiver.ResultReceiverStub.asInterface(null));
    }
}
