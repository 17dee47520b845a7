package reflection;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class TypeUtils {

    /**
     * The class behind a type: List<String> gives List, T[] gives Object[] (or the bound's array),
     * a type variable gives Object.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /**
     * Values JSON holds as they are: primitives, their boxes, other numbers and strings.
     */
    public static boolean isSimpleType(Class<?> cls) {
        return cls.isPrimitive()
                || String.class.equals(cls)
                || Boolean.class.equals(cls)
                || Character.class.equals(cls)
                || Number.class.isAssignableFrom(cls);
    }
}
