// stand-in for the payment SDK's bundled JSON classes: a_2, a JSON array over Android's org.json.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Elements read out follow the same rules as b's values.
 */
public class a_2 {
    final JSONArray json;

    public a_2(String json) {
        try {
            this.json = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public a_2(List<?> list) {
        this.json = (JSONArray) b.toJson(list);
    }

    a_2(JSONArray json) {
        this.json = json;
    }

    /**
     * The number of elements.
     */
    public int a() {
        return json.length();
    }

    /**
     * The element at index, or null when it is JSON null.
     */
    public Object a(int index) {
        try {
            return b.toJava(json.get(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
