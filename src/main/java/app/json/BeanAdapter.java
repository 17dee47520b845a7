/*
 * Turns any object into a name-sorted map of its non-null instance fields, walking from its class
 * up through every superclass. It fills a new instance back from a b value in the same way. Its
 * canHandle accepts every class, and it is the last entry in both adapter lists, acting as the
 * fallback.
 */
package app.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class BeanAdapter implements JsonDeserializer, JsonSerializer {

    public BeanAdapter() {}

    @Override
    @SuppressWarnings("unchecked")
    public final Object serialize(Object object) {
        // A TreeMap orders keys by field name. If a subclass and its superclass declare the same
        // name, the superclass is visited later, and its non-null value replaces the subclass's
        // value.
        Map map = new TreeMap();

        Class cls = object.getClass();
        while (true) {
            Field[] declaredFields = cls.getDeclaredFields();
            if (cls.equals(Object.class))
                break;
            if (declaredFields != null && declaredFields.length > 0) {
                for (Field field : declaredFields) {
                    Object jsonValue = null;
                    // this$0 holds the enclosing instance of an inner class. Skipping it keeps the
                    // outer object out of the output; static fields are no bean state either.
                    if (field != null && !"this$0".equals(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                        boolean access = field.isAccessible();
                        field.setAccessible(true);
                        try {
                            Object val = field.get(object);
                            // Null fields are left out.
                            if (val != null) {
                                field.setAccessible(access);
                                jsonValue = JsonEncoder.serializeValue(val);
                            }
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }
                    if (jsonValue != null) {
                        map.put(field.getName(), jsonValue);
                    }
                }
            }

            cls = cls.getSuperclass();
        }

        return map;
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return true;
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {

        if (!jsonValue.getClass().equals(org.json.alipay.b.class))
            return null;

        org.json.alipay.b jsonObject = (org.json.alipay.b) jsonValue;
        Class cls = (Class) targetType;
        Object obj = null;
        try {
            // The target needs an accessible no-argument constructor; otherwise newInstance fails
            // and the error is rethrown as it is.
            obj = cls.newInstance();
            while (!cls.equals(Object.class)) {
                Field[] declaredFields = cls.getDeclaredFields();
                if (declaredFields != null && declaredFields.length > 0) {
                    for (Field field : declaredFields) {
                        String fieldName = field.getName();
                        Type fieldType = field.getGenericType();
                        // Only instance fields present in the JSON are set. Others keep their
                        // constructor values.
                        if (jsonObject.b(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            // Each field's generic type is passed on, so nested generic fields
                            // such as List<Foo> keep their type arguments.
                            field.set(obj, JsonMapper.deserializeValue(jsonObject.a(fieldName), fieldType));
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return obj;
    }
    
    // Throws any Throwable without wrapping it. The cast to T is unchecked and erased, so checked
    // exceptions escape methods that do not declare them. The RuntimeException return type only
    // lets callers write throw sneakyThrow(e).
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
