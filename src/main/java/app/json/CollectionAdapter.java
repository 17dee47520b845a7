/*
 * Serializes any Iterable into a list of converted elements. It rebuilds a collection of the
 * declared type from an a_2 value, with createCollection choosing the concrete class. Element
 * values go through JsonEncoder and JsonMapper, so nested types recurse.
 */
package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import reflection.TypeUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class CollectionAdapter implements JsonDeserializer, JsonSerializer {

    public CollectionAdapter() {}

    // Checks run in order and the first match wins. isAssignableFrom asks whether the concrete
    // class fits the target. So Set, and even Collection, get a HashSet; SortedSet gets a TreeSet;
    // List gets an ArrayList; concrete classes such as LinkedList fall through to newInstance.
    public static Collection<Object> createCollection(Class<?> targetClass,Type targetType) {
        Collection collection;

        // Tested before the set cases because AbstractCollection is also a supertype of HashSet.
        if (targetClass == AbstractCollection.class) {
            collection = new ArrayList();
        } else if (targetClass.isAssignableFrom(HashSet.class)) {
            collection = new HashSet();
        } else if (targetClass.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet();
        } else if (targetClass.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet();
        } else if (targetClass.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList();
        } else if (targetClass.isAssignableFrom(EnumSet.class)) {
            Class type;
            if (targetType instanceof ParameterizedType) {

                Type paramType = ((ParameterizedType) targetType).getActualTypeArguments()[0];
                type = (Class) paramType;
            } else {
                type = Object.class;
            }
            // EnumSet.noneOf needs the enum class from the type argument; for example,
            // EnumSet<Color> gives an empty set for Color.
            collection = EnumSet.noneOf(type);
        } else {
            try {
                collection = (Collection) targetClass.newInstance();
            } catch (Exception e ) {
                throw new IllegalArgumentException("create instane error, class " + targetClass.getName());
            }
        }


        return collection;
    }

    @Override
    public final Object serialize(Object object) {
        Iterable objects = (Iterable) object;
        List list = new ArrayList<>();
        for (Object o : objects) {
            list.add(JsonEncoder.serializeValue(o));
        }
        return list;
    }

    @Override
    public final boolean canHandle(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object jsonValue, Type targetType) {
        if (!jsonValue.getClass().equals(org.json.alipay.a_2.class))
            return null;

        Class cls = TypeUtils.getRawType(targetType);
        org.json.alipay.a_2 jsonArray = (org.json.alipay.a_2) jsonValue;
        Collection collection = createCollection(cls, targetType);

        // The element type comes from the first type argument. A raw target such as a plain List
        // is rejected.
        if (targetType instanceof ParameterizedType) {
            Type paramType = ((ParameterizedType) targetType).getActualTypeArguments()[0];
            for (int i = 0; i < jsonArray.a(); i++) {
                collection.add(JsonMapper.deserializeValue(jsonArray.a(i), paramType));
            }
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        return collection;
    }

}
