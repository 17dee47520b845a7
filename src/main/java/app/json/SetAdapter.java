package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Always builds a HashSet. Duplicates collapse by equals and order is not kept.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SetAdapter implements JsonDeserializer {

    public SetAdapter() {}

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Set.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        if (!jsonValue.getClass().equals(org.json.alipay.a_2.class))
            return null;

        org.json.alipay.a_2 jsonArray = (org.json.alipay.a_2) jsonValue;
        Collection collection = new HashSet<>();

        Type elementType;
        if (targetType instanceof ParameterizedType) {
            elementType = ((ParameterizedType) targetType).getActualTypeArguments()[0];
        } else {
            // A raw Set target decodes its elements as Object.
            elementType = Object.class;
        }

        for (int i = 0; i < jsonArray.a(); i++) {
            collection.add(JsonMapper.deserializeValue(jsonArray.a(i), elementType));
        }

        return collection;
    }

}
