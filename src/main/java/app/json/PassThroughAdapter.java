/*
 * Passes values of the types that TypeUtils.isSimpleType accepts through unchanged, in both
 * directions. It is first in both adapter lists, so non-null values of such types skip every other
 * adapter.
 */
package app.json;

import java.lang.reflect.Type;

import reflection.TypeUtils;

public final class PassThroughAdapter implements JsonDeserializer, JsonSerializer {

    public PassThroughAdapter() {}

    @Override
    public final Object serialize(Object object) {
        return object;
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return TypeUtils.isSimpleType(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        return jsonValue;
    }


}
