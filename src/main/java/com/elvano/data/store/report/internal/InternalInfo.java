/*
 * Holds one locally saved report record and serializes it to a JSON object; createTime stays 0
 * until setCreateTime is called.
 */
package com.elvano.data.store.report.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的一条上报数据
 */
public class InternalInfo {

    private int id;
    private String eventLabel; //事件标签，如 AnalysisPayData
    private String extra; //事件内容，JSON 对象文本
    private long createTime;

    public InternalInfo() {
    }

    public InternalInfo(String eventLabel, String extra) {
        this.eventLabel = eventLabel;
        this.extra = extra;
    }

    /**
     * extra goes in as a string value, not as a nested object; a null eventLabel or extra drops
     * that key, because org.json removes keys put with null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("event_label", eventLabel);
        obj.put("extra", extra);
        obj.put("create_time", createTime);
        return obj;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
