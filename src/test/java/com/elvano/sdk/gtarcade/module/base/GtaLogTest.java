/*
 * Checks that GtaLog.initAdLog switches logging on only when the value stored through
 * ControlProvider is "all", with the output captured by Robolectric's ShadowLog. Each test starts
 * with both GtaLog flags off and an empty log, so anything logged must have been turned on by
 * initAdLog.
 */
package com.elvano.sdk.gtarcade.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import standin.ControlProvider;

@RunWith(RobolectricTestRunner.class)
public class GtaLogTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flags are static and live on across tests in the same JVM, so they are reset here
        // before every test.
        GtaLog.allowLog = false;
        GtaLog.debugLog = false;
        Robolectric.setupContentProvider(ControlProvider.class, ControlProvider.AUTHORITY);
        ShadowLog.clear();
    }

    private void control(String value) {
        ContentValues values = new ContentValues();
        values.put(ControlProvider.COLUMN, value);
        // The value goes through the content resolver to the provider registered in setUp, where
        // initAdLog is expected to read it on its next call.
        context.getContentResolver().insert(Uri.parse("content://com.elvano.bcore.control/info/1"), values);
    }

    private String logged() {
        // Only entries whose tag starts with "Gtarcade " count, so other components' logging can't
        // change the result; messages are joined with commas, e.g. "hello,debug".
        return ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("Gtarcade "))
                .map(l -> l.msg).collect(Collectors.joining(","));
    }

    @Test
    public void allTurnsLoggingOn() {
        control("all");
        GtaLog.initAdLog(context);
        GtaLog.d("hello");
        GtaLog.debugLog("debug");
        assertEquals("hello,debug", logged());
    }

    @Test
    public void loggingStaysOffWithoutAll() {
        // A first call before any value exists and a second after "none" check that a value other
        // than "all" leaves allowLog false.
        GtaLog.initAdLog(context);
        control("none");
        GtaLog.initAdLog(context);
        GtaLog.e("hidden");
        assertFalse(GtaLog.allowLog);
        assertTrue(logged().isEmpty());
    }
}
