/*
 * Converts Java arrays to lists of converted elements and back, passing each element through
 * JsonEncoder.serializeValue or JsonMapper.deserializeValue.
 */
package app.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayAdapter implements JsonDeserializer, JsonSerializer {

    public ArrayAdapter() {}

    @Override
    public final Object serialize(Object object) {
        // Array.get also reads primitive arrays, boxing each element.
        List list = new ArrayList<>();
        for (int i = 0; i < Array.getLength(object); i++) {
            list.add(JsonEncoder.serializeValue(Array.get(object, i)));
        }
        return list;
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return cls.isArray();
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        // Only values whose class is exactly a_2 are handled. Returning null lets JsonMapper try
        // the next deserializer.
        if (!jsonValue.getClass().equals(org.json.alipay.a_2.class))
            return null;

        org.json.alipay.a_2 jsonArray = (org.json.alipay.a_2) jsonValue;
        if (targetType instanceof GenericArrayType)
            throw new IllegalArgumentException("Does not support generic array!");

        // The component type drives both the new array and each element. For example, a target of
        // int[] gives an int array, and Array.set unboxes each Integer into it.
        Class targetClass = ((Class)targetType).getComponentType();
        int len = jsonArray.a();

        Object arrayObj = Array.newInstance(targetClass, len);
        for (int i = 0; i < len; i++) {
            Array.set(arrayObj, i, JsonMapper.deserializeValue(jsonArray.a(i), targetClass));
        }

        return arrayObj;
    }

}
