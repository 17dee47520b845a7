/*
 * Writes an enum as its constant name and reads it back with Enum.valueOf, which is case-sensitive
 * and throws IllegalArgumentException for an unknown name.
 */
package app.json;

import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EnumAdapter implements JsonDeserializer, JsonSerializer {

    public EnumAdapter() {}

    @Override
    public final Object serialize(Object object) {
        return ((Enum) object).name();
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Enum.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        return Enum.valueOf((Class)targetType, jsonValue.toString());
    }

}
