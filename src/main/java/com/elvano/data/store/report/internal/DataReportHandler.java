/*
 * Uploads stored payment events to a remote endpoint from a background thread on a fixed schedule.
 * start stores the application context and then calls realStart, which creates a HandlerThread
 * whose handler runs report and posts itself again. report checks the network and the store
 * through allowReport, reads up to ten AnalysisPayData rows from DataStoreHandler and passes them
 * to reportPayData. reportPayData builds a signed JSON body, posts it, and asks DataStoreHandler
 * to delete the sent rows when the server answers code 1. The singleton keeps mContext, mUrl and
 * the HttpClient across cycles, and report relies on the context that init or start stored.
 */
package com.elvano.data.store.report.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.data.store.report.util.SdkLog;
import com.elvano.data.store.report.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传Handler
 *
 */
public class DataReportHandler {

    /**
     * Set only once, by realStart. start treats a non-null value as "already running" and refuses
     * to start a second loop.
     */
    private Handler mReportHandler;
    private Context mContext;
    private final int START = 1;
    /**
     * 20,000 ms, counted from the end of one report to the next, because the next message is
     * posted only after report returns.
     */
    private int INTERVAL_TIME = 1000 * 20; // 20秒执行一次

    /**
     * Replaced on every reportPayData call by the base address passed through Tools.serverUrl.
     */
    private String mUrl = "https://data-report.example/api/collections";
    /**
     * Created lazily on the first upload and reused for every later one, so each response body has
     * to be consumed.
     */
    private HttpClient client;
    private HttpUtils mHttpUtils;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization guarantees it is built once.
     */
    private static class InstanceImpl {
        private static final DataReportHandler mInstance = new DataReportHandler();
    }

    private DataReportHandler() {
    }

    public static DataReportHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /***
     * 初始化
     */
    public void init(Context ctx) {
        // Only the first context is kept. The application context is preferred so the long-lived
        // singleton does not hold an Activity.
        if (mContext == null) {
            mContext = (ctx.getApplicationContext() != null) ? ctx
                    .getApplicationContext() : ctx;
        }

        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
    }

    /***
     * 启动上报
     */
    public void start(Context ctx) {
        SdkLog.d("ReportHandler start");

        if (ctx == null) {
            SdkLog.d("context is null, ReportHandler init failed");
            return;
        }
        // 启动之前，先进行初始化
        init(ctx);

        // A second start returns here, so only one HandlerThread and one repeating message chain
        // ever exist.
        if (null != mReportHandler) {
            SdkLog.d("reportHandler has been repeated start!");
            return;
        }

        realStart(ctx);

    }

    private void realStart(Context ctx) {

        // The thread is started and never quit, so uploads keep running for the life of the
        // process.
        HandlerThread handlerThread = new HandlerThread("DataReportHandler");
        handlerThread.start();
        mReportHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // START is the only message this handler posts; any other value is just logged.
                switch (msg.what) {
                    case START:
                        report();
                        SdkLog.d("执行了一次上报数据");
                        // The next run is scheduled only after report finishes, so a slow upload
                        // pushes back the next cycle instead of overlapping it.
                        mReportHandler.sendEmptyMessageDelayed(START,
                                INTERVAL_TIME);
                        break;
                    default:
                        SdkLog.d("handler what is error: " + msg.what);
                        break;
                }
            }
        };

        // 切换到Looper线程
        mReportHandler.sendEmptyMessage(START);
    }

    /**
     * 执行上报操作，先检测网络状，数据条数，然后封装Http请求，上报数据
     */
    public void report() {
        SdkLog.d("report start");

        // Checks the network first, then whether the store holds any rows; either failure skips
        // this cycle.
        if (!allowReport()) {
            SdkLog.d("report events was refused");
            return;
        }

        // Reads up to 10 rows labelled AnalysisPayData, the only ones uploaded. Other rows are
        // neither sent nor deleted here.
        List<InternalInfo> appidDatas = DataStoreHandler.getInstance()
                .queryDatas("AnalysisPayData");

        // queryDatas returns null when the store was never initialized or the query failed.
        if (appidDatas == null) {
            SdkLog.d("report data query failed, data is null");
            return;
        }

        SdkLog.d("report count: " + appidDatas.size());
        List<InternalInfo> paydata_list = new ArrayList<InternalInfo>();
        // Keeps only rows whose label equals AnalysisPayData; the query already selects that
        // label, so normally every row passes.
        for (int i = 0; i < appidDatas.size(); i++) {
            String eventTopic = appidDatas.get(i).getEventLabel();
            SdkLog.d("report Topic:" + eventTopic);
            if ("AnalysisPayData".equals(eventTopic)) {
                SdkLog.d("添加一个topic为：" + eventTopic + " 日志");
                paydata_list.add(appidDatas.get(i));
            }
        }

        reportPayData(paydata_list);
    }

    /***
     * 上报支付的Topic数据，服务端返回code为1时删除已上报的数据
     */
    private void reportPayData(List<InternalInfo> appidDatas) {
        // Resetting to the base address first makes Tools.serverUrl work on the same input each
        // time, not on its own earlier result.
        mUrl = "https://data-report.example/api/collections";
        mUrl = Tools.serverUrl(mUrl);
        // An empty list means nothing to send, so no request is made.
        if (appidDatas.size() == 0) {
            SdkLog.d("上报支付数据size为0，返回");
            return;
        }

        SdkLog.d("reportPayData start");

        // Checked again here because reportPayData starts from the list it is given and does not
        // rely on the caller's check.
        if (!allowReport()) {
            SdkLog.d("reportPayData events was refused");
            return;
        }

        SdkLog.d("reportPayData count: " + appidDatas.size());
        JSONArray jsonArray = new JSONArray();// 定义一个json数组
        JSONObject extra = null;
        for (int i = 0; i < appidDatas.size(); i++) {
            try {
                InternalInfo internalInfo = appidDatas.get(i);
                // The row's extra value is turned into a string and parsed again, so it has to
                // hold JSON object text. A row that fails to parse is logged, then neither sent
                // nor deleted.
                extra = new JSONObject(String.valueOf(internalInfo.toJson().get("extra")));
                SdkLog.d("第" + i + "条:" + extra.toString());
            } catch (Exception e) {
                SdkLog.d("extra JSONException:" + e);
                e.printStackTrace();
                // Removing the row and stepping i back makes the next pass read the element that
                // shifted into slot i. For example, if row 1 fails in a list of 3, the list
                // shrinks to 2 and the loop reads the new row 1. The failed row is also kept out
                // of the list that is later deleted.
                appidDatas.remove(i--);
                continue;
            }
            // Reached only after a successful parse, so extra always holds this row's object here.
            jsonArray.put(extra);
        }

        if (client == null) {
            client = new DefaultHttpClient();
        }

        HttpPost httpPost = new HttpPost(mUrl);

        StringEntity formEntity;
        HttpResponse httpResponse;
        JSONObject paramData = null;
        String sign = null;
        JSONObject succJson = null;
        try {
            paramData = new JSONObject();
            //签名
            long now_time = System.currentTimeMillis();
            // The signed text uses the same now_time value that is sent in the body. The data
            // array is not part of the signed text.
            sign = Md5.getMD5("appid=YOUR_APP_ID&now_time=" + now_time + "&YOUR_SIGN_KEY");
            paramData.put("now_time", String.valueOf(now_time));
            paramData.put("data", jsonArray);
            paramData.put("sign", sign);
            SdkLog.d("http paramData: " + paramData.toString());
            // The JSON text is encoded as UTF-8 and sent with a JSON content type.
            formEntity = new StringEntity(paramData.toString(), "UTF-8");
            SdkLog.d("http formEntity: " + formEntity.toString());
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(formEntity);
            httpResponse = client.execute(httpPost);
            SdkLog.d("http url: " + httpPost.getURI());
            // Only HTTP 200 is read; any other status leaves the rows in the store for the next
            // cycle.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String success = inStream2String(httpResponse.getEntity()
                        .getContent());
                SdkLog.d("http success result: " + success);
                succJson = new JSONObject(success);
                // An empty reply object is skipped. A missing "code" key throws JSONException,
                // which is caught below and leaves the rows in place.
                if (succJson.length() > 0) {
                    // Parsing the value's string form accepts both a numeric 1 and a text "1".
                    int code = Integer.parseInt(succJson.get("code").toString());
                    if (code == 1) {
                        // The deletion is only queued on the store thread, and it removes exactly
                        // the rows that were put into jsonArray.
                        DataStoreHandler.getInstance().delete(appidDatas);
                    }
                }
            }
            SdkLog.d("http code: " + httpResponse.getStatusLine().getStatusCode());
            // 释放连接，否则复用的 client 之后每次上报都会失败
            httpResponse.getEntity().consumeContent();
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLog.d("JSONException = " + e);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            SdkLog.d("NumberFormatException = " + e);
        } catch (Exception e) {
            SdkLog.d("Exception = " + e);
            e.printStackTrace();
        }
    }

    /**
     * 网络状况、数据的条数验证
     *
     * @return true 允许上报数据，false 禁止上报数据
     */
    private boolean allowReport() {

        // No network connection means no attempt this cycle; rows stay stored until a later run.
        if (!Tools.isNetworkConnected(mContext)) {
            SdkLog.d("网络连接失败, please check!");
            return false;
        }

        // hasData counts rows of every label, so other stored rows also let a cycle proceed.
        if (!DataStoreHandler.getInstance().hasData()) {
            SdkLog.d("there is no data");
            return false;
        }

        return true;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1.
     */
    private String inStream2String(InputStream in) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in.read(buf)) != -1) {
            outputStream.write(buf, 0, len);
        }
        // Decodes the bytes with the platform default charset.
        return new String(outputStream.toByteArray());
    }
}
