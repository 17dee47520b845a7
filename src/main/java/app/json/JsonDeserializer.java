/*
 * Adapter contract for JsonMapper; a null result from deserialize means the adapter declines.
 */
package app.json;

import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes", "unchecked"})
public interface JsonDeserializer {

    boolean canHandle(Class<?> cls);

    Object deserialize(Object jsonValue, Type targetType);
}
