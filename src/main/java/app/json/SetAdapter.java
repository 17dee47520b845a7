/*
 * Deserializes an a_2 value into a set of the declared type through
 * CollectionAdapter.createCollection, converting each element with JsonMapper.
 */
package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

import reflection.TypeUtils;

/**
 * Builds the set the target declares, as CollectionAdapter does: a HashSet for Set, or a
 * LinkedHashSet, TreeSet or EnumSet. Duplicates collapse by equals.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SetAdapter implements JsonDeserializer {

    // It has no serialize side, and JsonEncoder's list does not include it.
    public SetAdapter() {}

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Set.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        // Any value whose class is not exactly a_2 gets null, which sends JsonMapper on to the
        // next adapter.
        if (!jsonValue.getClass().equals(org.json.alipay.a_2.class))
            return null;

        org.json.alipay.a_2 jsonArray = (org.json.alipay.a_2) jsonValue;
        Collection collection = CollectionAdapter.createCollection(TypeUtils.getRawType(targetType), targetType);

        Type elementType;
        // Unlike CollectionAdapter, a raw Set target is accepted; its elements are then read with
        // Object.class as the target.
        if (targetType instanceof ParameterizedType) {
            elementType = ((ParameterizedType) targetType).getActualTypeArguments()[0];
        } else {
            elementType = Object.class;
        }

        for (int i = 0; i < jsonArray.a(); i++) {
            collection.add(JsonMapper.deserializeValue(jsonArray.a(i), elementType));
        }

        return collection;
    }

}
