/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a JSON object whose
 * put throws no checked exception. It wraps org.json.
 */
package com.elvano.android.framework.json;

import org.json.JSONException;

public class JSONObject {

    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
