package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import reflection.TypeUtils;

/**
 * Maps as JSON objects: keys become strings, values go through the other adapters. A raw Map
 * target is refused, as CollectionAdapter refuses a raw collection.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class MapAdapter implements JsonDeserializer, JsonSerializer {

    public MapAdapter() {}

    @Override
    public final Object serialize(Object object) {
        Map map = new TreeMap();
        for (Object o : ((Map) object).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object value = JsonEncoder.serializeValue(entry.getValue());
            // Null values are left out, as BeanAdapter leaves out null fields.
            if (value != null) {
                map.put(String.valueOf(entry.getKey()), value);
            }
        }
        return map;
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Map.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        if (!jsonValue.getClass().equals(org.json.alipay.b.class))
            return null;

        org.json.alipay.b jsonObject = (org.json.alipay.b) jsonValue;
        Class cls = TypeUtils.getRawType(targetType);
        Map map = SortedMap.class.isAssignableFrom(cls) ? new TreeMap() : new HashMap();

        if (!(targetType instanceof ParameterizedType)) {
            // Raw targets are rejected because the value type is unknown.
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        Type valueType = ((ParameterizedType) targetType).getActualTypeArguments()[1];
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, JsonMapper.deserializeValue(jsonObject.a(key), valueType));
        }
        return map;
    }

}
