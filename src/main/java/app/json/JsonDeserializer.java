package app.json;

import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract interface JsonDeserializer {

    // canHandle receives the raw class. A null from deserialize passes the value to the next
    // adapter.
    public abstract boolean canHandle(Class<?> cls);

    public abstract Object deserialize(Object jsonValue, Type targetType);
}
