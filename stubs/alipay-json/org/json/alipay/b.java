// stand-in for the payment SDK's bundled JSON classes: b, a JSON object over Android's org.json.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Values read out are plain Java values; a nested object comes back as a b, a nested array as an
 * a_2 and JSON null as null.
 */
public class b {
    final JSONObject json;

    public b(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public b(Map<?, ?> map) {
        this.json = new JSONObject();
        try {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                this.json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    b(JSONObject json) {
        this.json = json;
    }

    /**
     * Whether the object has key.
     */
    public boolean b(String key) {
        return json.has(key);
    }

    /**
     * The value of key, or null when it is absent or JSON null.
     */
    public Object a(String key) {
        return toJava(json.opt(key));
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /**
     * s quoted as a JSON string literal.
     */
    public static String c(String s) {
        return JSONObject.quote(s);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Java value to org.json value: Collections and Maps become nested arrays and objects.
     */
    static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof b) {
            return ((b) value).json;
        }
        if (value instanceof a_2) {
            return ((a_2) value).json;
        }
        if (value instanceof Map) {
            return new b((Map<?, ?>) value).json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value;
    }

    /**
     * org.json value to the value handed out.
     */
    static Object toJava(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return new b((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new a_2((JSONArray) value);
        }
        return value;
    }
}
