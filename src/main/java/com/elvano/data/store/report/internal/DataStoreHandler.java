/*
 * Keeps InternalInfo rows in a local SQLite database through DbUtils, with a background
 * HandlerThread for writes. save and delete only post messages, so inserts and deletions run one
 * at a time on that thread in posting order. hasData and queryDatas read the database directly on
 * the caller's thread. init must run first; until then save and delete log and drop their input,
 * and the reads return false or null.
 */
package com.elvano.data.store.report.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.data.store.report.util.SdkLog;

import java.util.List;

public class DataStoreHandler {

    /***
     * 保存Log日志
     */
    private final int MESSAGE_SAVE = 0;
    /***
     * 删除已上传的日志
     */
    private final int MESSAGE_DELETE = 1;

    /**
     * Created by init only after the database opens, so it is non-null only when mDbUtils is also
     * set.
     */
    private Handler mStoreHandler;
    private DbUtils mDbUtils;

    public static DataStoreHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final DataStoreHandler mInstance = new DataStoreHandler();
    }

    private DataStoreHandler() {
    }

    public void init(Context ctx) {
        SdkLog.d("DataHandler init");

        if (ctx == null) {
            SdkLog.d("context is null, db handler init failed");
            return;
        }

        // A repeat init returns here. If opening the database failed earlier, both fields stay
        // unset and a later init tries again.
        if (null != mDbUtils && mStoreHandler != null) {
            SdkLog.d("repeat the init");
            return;
        }

        try {
            // A database file with this name at schema version 1.
            mDbUtils = DbUtils.create(ctx, "yz_datastorereport.db", 1, null);
            SdkLog.d(
                    "DBDir is " + mDbUtils.getDaoConfig().getDbDir());
        } catch (Throwable e) {
            SdkLog.d("create db failed: " + e);
            return;
        }

        // The thread is never quit; it serves every later save and delete message.
        HandlerThread handlerThread = new HandlerThread("DataStoreHandler");
        handlerThread.start();
        mStoreHandler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MESSAGE_SAVE:
                        SdkLog.d("handleMessage");
                        InternalInfo appidInfo = (InternalInfo) msg.obj;
                        // A null object is ignored; returning here has the same effect as break.
                        if (appidInfo == null) {
                            return;
                        }

                        saveInfo(appidInfo);
                        break;
                    case MESSAGE_DELETE:
                        // Unchecked cast: delete is the only sender and always passes a
                        // List<InternalInfo>.
                        List<InternalInfo> datas = (List<InternalInfo>) msg.obj;
                        try {
                            if (mDbUtils != null) {
                                // A DbException is only printed, so the rows remain stored and are
                                // read again by the next query.
                                mDbUtils.deleteAll(datas);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };

        SdkLog.d("DataHandler init finish");
    }

    /**
     * Returns at once; the row is written later on the store thread.
     */
    public void save(InternalInfo appidInfo) {
        SdkLog.d("save");
        if (mStoreHandler != null) {
            Message.obtain(mStoreHandler, MESSAGE_SAVE, appidInfo).sendToTarget();
        } else {
            SdkLog.d("data handler is null, save failed! please check whether has been init?");
        }
    }

    public void delete(List<InternalInfo> datas) {
        SdkLog.d("delete");

        if (mStoreHandler != null) {
            Message.obtain(mStoreHandler, MESSAGE_DELETE, datas).sendToTarget();
        } else {
            SdkLog.d(
                    "data handler is null, delete failed! please check whether has been init?");
        }
    }

    /**
     * Counts rows of every label, not only the ones the uploader reads.
     */
    public boolean hasData() {
        if (null == mDbUtils) {
            return false;
        }

        try {
            if (mDbUtils.count(InternalInfo.class) > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns at most 10 rows with this label, ordered by id. Returns null when the store is not
     * initialized or the query fails.
     */
    public List<InternalInfo> queryDatas(String eventLabel) {
        try {
            if (mDbUtils != null) {
                return mDbUtils.findAll(Selector.from(InternalInfo.class)
                        .where("eventLabel", "=", eventLabel)
                        .orderBy("id", true).limit(10));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveInfo(InternalInfo appidInfo) {
        SdkLog.d("saveInfo");

        // Stamps the time of storage on the store thread, which can be slightly later than the
        // save call.
        appidInfo.setCreateTime(System.currentTimeMillis());

        try {
            if (mDbUtils == null) {
                SdkLog.d(
                        "db handler is null, report failed! may be database error!");
                return;
            }

            // saveOrUpdate is used here rather than a plain insert.
            mDbUtils.saveOrUpdate(appidInfo);
        } catch (DbException e) {
            SdkLog.d("DbException, report failed!");
            e.printStackTrace();
        }
    }
}
