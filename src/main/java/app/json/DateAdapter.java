/*
 * Maps a Date to its epoch milliseconds as a long and back. deserialize requires the value to be a
 * Long, or the cast throws.
 */
package app.json;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateAdapter implements JsonDeserializer, JsonSerializer {

    public DateAdapter() {}

    @Override
    public final Object serialize(Object object) {
        return ((Date) object).getTime();
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Date.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        return new Date((Long) jsonValue);
    }

}
