/*
 * Turns parsed values into objects of a target type by trying each deserializer in DESERIALIZERS,
 * in list order. fromJson first picks how to parse the text by its outer brackets. Adapters call
 * deserializeValue for nested values.
 */
package app.json;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import reflection.TypeUtils;

public final class JsonMapper {

    public static List<JsonDeserializer> DESERIALIZERS;

    static {

        DESERIALIZERS = new ArrayList<JsonDeserializer>();
        DESERIALIZERS.add(new PassThroughAdapter());
        DESERIALIZERS.add(new EnumAdapter());
        DESERIALIZERS.add(new DateAdapter());
        DESERIALIZERS.add(new MapAdapter());
        // SetAdapter sits before CollectionAdapter so set targets, raw Set included, reach it
        // first.
        DESERIALIZERS.add(new SetAdapter());
        DESERIALIZERS.add(new CollectionAdapter());
        DESERIALIZERS.add(new ArrayAdapter());
        DESERIALIZERS.add(new BeanAdapter());

    }

    @SuppressWarnings("unchecked")
    public static final <T> T deserializeValue(Object jsonValue, Type targetType) {
        for (JsonDeserializer deserializer : DESERIALIZERS) {
            if (deserializer.canHandle(TypeUtils.getRawType(targetType))) {
                Object v = deserializer.deserialize(jsonValue, targetType);
                if (v != null)
                    return (T) v;
            }
        }
        // Null when no adapter produces a value.
        return null;
    }

    public static final Object fromJson(String str, Type targetType) {
        if (null == str || 0 == str.length()) {
            return null;
        }

        // Only the outer characters after trimming choose the parse. For example, " [1,2] " is
        // read as a_2, while "42" or "abc" is passed on as the raw String.
        str = str.trim();
        Object value;
        if (str.startsWith("[") && str.endsWith("]")) {
            value = new org.json.alipay.a_2(str);
        } else if (str.startsWith("{") && str.endsWith("}")) {
            value = new org.json.alipay.b(str);
        } else {
            value = str;
        }

        return deserializeValue(value, targetType);
    }

}
