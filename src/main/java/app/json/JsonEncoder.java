/*
 * Converts an object into plain values by asking each serializer in SERIALIZERS, in list order.
 * toJson then renders the result as text. Adapters call serializeValue back for nested parts, so
 * conversion recurses down to simple values.
 */
package app.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import reflection.TypeUtils;

public final class JsonEncoder {

    /**
     * List order is the dispatch priority: the first adapter whose canHandle accepts the class and
     * that returns non-null wins. BeanAdapter accepts every class and always returns a map, so any
     * adapter placed after it is never reached.
     */
    public static List<JsonSerializer> SERIALIZERS;

    static {

        SERIALIZERS = new ArrayList<JsonSerializer>();
        SERIALIZERS.add(new PassThroughAdapter());
        SERIALIZERS.add(new EnumAdapter());
        SERIALIZERS.add(new DateAdapter());
        SERIALIZERS.add(new MapAdapter());
        SERIALIZERS.add(new CollectionAdapter());
        SERIALIZERS.add(new ArrayAdapter());
        SERIALIZERS.add(new BeanAdapter());
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }

        String jsonStr = null;
        Object jsonValue = serializeValue(obj);
        // The top-level result picks the wrapper: simple values go through b.c, lists become a_2,
        // and maps become b.
        if (TypeUtils.isSimpleType(jsonValue.getClass())) {
            jsonStr = org.json.alipay.b.c(jsonValue.toString());
        } else if (Collection.class.isAssignableFrom(jsonValue.getClass())) {
            jsonStr = (new org.json.alipay.a_2((List) jsonValue)).toString();
        } else if (Map.class.isAssignableFrom(jsonValue.getClass())) {
            jsonStr = (new org.json.alipay.b((Map) jsonValue)).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + jsonValue.getClass());
        }

        return jsonStr;
    }

    @SuppressWarnings("rawtypes")
    public static Object serializeValue(Object obj) {
        if (obj == null) {
            return null;
        }

        for (JsonSerializer serializer : SERIALIZERS) {
            if (serializer.canHandle(obj.getClass())) {
                Object v = serializer.serialize(obj);
                if (v != null) {
                    return v;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
    }

}
