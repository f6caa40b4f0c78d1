/*
 * Robolectric tests for the analytics reporter: rows are saved through DataStoreHandler into a
 * database, and DataReportHandler posts pay rows to a local GameServer whose address the tests put
 * in the "gta.server" system property. setUp clears singleton fields by reflection and re-inits
 * the store, so each test starts without an earlier test's database handle, store handler or
 * context. The tests check which rows are uploaded and deleted, that rows stay unless the server
 * answers code 1, that nothing is sent without network or rows, and how PayDataInfo shapes its
 * JSON.
 */
package com.elvano.data.store.report.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    private Context context;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both handlers are singletons that outlive a test, so their cached fields are nulled
        // before init runs again.
        setField(DataStoreHandler.getInstance(), "mDbUtils", null);
        setField(DataStoreHandler.getInstance(), "mStoreHandler", null);
        setField(DataReportHandler.getInstance(), "mContext", null);
        // Port 0 lets the system choose a free port; url() reports the address actually bound.
        server = new GameServer(0);
        server.start();
        System.setProperty("gta.server", server.url());
        DataStoreHandler.getInstance().init(context);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gta.server");
    }

    @Test
    public void startUploadsPayRowsAndDeletesThem() throws Exception {
        PayDataInfo pay = new PayDataInfo();
        pay.setEvent("call_channel_pay");
        pay.setProductId("gem.1");
        // newest first: the good row is read before the bad one, and ten newer other rows come first
        DataStoreHandler.getInstance().save(new InternalInfo("AnalysisPayData", "not json"));
        DataStoreHandler.getInstance().save(new InternalInfo("AnalysisPayData", pay.toJson().toString()));
        for (int i = 0; i < 10; i++) {
            DataStoreHandler.getInstance().save(new InternalInfo("Other", "{\"a\":1}"));
        }
        // Saves run asynchronously on the store thread, so the test polls until all 12 rows (2 pay
        // rows plus 10 others) are readable.
        waitFor(() -> rows().size() == 12);

        // start reports on a background thread, so success shows up only as the row count dropping
        // from 12 to 11: the valid pay row is deleted and the malformed one stays.
        DataReportHandler.getInstance().start(context);
        try {
            waitFor(() -> rows().size() == 11);
        } finally {
            // The report handler's looper is quit and the field nulled even if the wait times out,
            // so no reporting thread keeps running into the next test.
            Field handler = DataReportHandler.class.getDeclaredField("mReportHandler");
            handler.setAccessible(true);
            ((Handler) handler.get(DataReportHandler.getInstance())).getLooper().quit();
            handler.set(DataReportHandler.getInstance(), null);
        }
        assertEquals(1, server.collected().size());
        assertEquals("gem.1", server.collected().get(0).getString("product_id"));
        // the row that is not JSON object text is neither sent nor deleted
        assertEquals(1, rows().stream().filter(r -> "AnalysisPayData".equals(r.getEventLabel())).count());
    }

    @Test
    public void rowsStayUnlessServerAnswersCodeOne() throws Exception {
        DataStoreHandler.getInstance().save(new InternalInfo("AnalysisPayData", "{\"a\":1}"));
        waitFor(() -> rows().size() == 1);
        // Each pair is an HTTP status and a body: a 500 carrying code 1, a 200 with code 2, and a
        // 200 with no code at all; in every case the pay row must survive.
        String[][] answers = {{"500", "{\"code\":1}"}, {"200", "{\"code\":2}"}, {"200", "{\"msg\":1}"}};
        for (String[] answer : answers) {
            HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fake.createContext("/", exchange -> {
                byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            fake.start();
            // Each round binds a fresh fake on a new port, and init runs after the property is
            // set.
            System.setProperty("gta.server", "http://127.0.0.1:" + fake.getAddress().getPort());
            DataReportHandler.getInstance().init(context);
            DataReportHandler.getInstance().report();
            fake.stop(0);
            // a delete would be queued on the store thread: a save queued after it proves it ran
            DataStoreHandler.getInstance().save(new InternalInfo("Marker", "{}"));
            waitFor(() -> rows().stream().anyMatch(r -> "Marker".equals(r.getEventLabel())));
            assertTrue(answer[0] + answer[1], rows().stream().anyMatch(r -> "AnalysisPayData".equals(r.getEventLabel())));
            // The marker is removed again and the count must return to 1, so the next round starts
            // from the same single pay row.
            DataStoreHandler.getInstance().delete(rows().stream().filter(r -> "Marker".equals(r.getEventLabel())).toList());
            waitFor(() -> rows().size() == 1);
        }
    }

    @Test
    public void nothingIsSentWithoutNetworkOrRows() throws Exception {
        // The first report runs with an empty table; the second runs after a row exists but with
        // no active network, and neither may reach the server.
        DataReportHandler.getInstance().init(context);
        DataReportHandler.getInstance().report();
        DataStoreHandler.getInstance().save(new InternalInfo("AnalysisPayData", "{\"a\":1}"));
        waitFor(() -> rows().size() == 1);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        DataReportHandler.getInstance().report();
        assertEquals(0, server.collected().size());
        assertEquals(1, rows().size());
    }

    @Test
    public void payDataSendsResultFieldsOnlyForEventTypeTwoAndCapsTheTime() throws Exception {
        PayDataInfo pay = new PayDataInfo();
        pay.setEventResultStatus("fail");
        // 12,000,000,000 is above the 10,000,000,000 that the JSON is expected to carry, so the
        // assertion below checks the cap.
        pay.setEventTimeconsume(12000000000L);
        // With event type 1 the result status and time fields are left out of the JSON entirely;
        // only type 2 adds them.
        pay.setEventType(1);
        JSONObject first = new JSONObject(pay.toJson().toString());
        assertTrue(!first.has("event_result_status") && !first.has("event_timeconsume"));
        pay.setEventType(2);
        JSONObject second = new JSONObject(pay.toJson().toString());
        assertEquals("fail", second.getString("event_result_status"));
        assertEquals(10000000000L, second.getLong("event_timeconsume"));
    }

    /**
     * Reads the table directly through the store's private DbUtils field, bypassing its queue, so
     * it shows only the rows already written.
     */
    private List<InternalInfo> rows() throws Exception {
        Field db = DataStoreHandler.class.getDeclaredField("mDbUtils");
        db.setAccessible(true);
        return ((DbUtils) db.get(DataStoreHandler.getInstance())).findAll(Selector.from(InternalInfo.class));
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls every 20 ms for up to 10 seconds and fails with an AssertionError on timeout; an
     * exception thrown by the condition ends the wait at once.
     */
    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
