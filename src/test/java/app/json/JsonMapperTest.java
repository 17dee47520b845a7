/*
 * Tests a JSON encoder and decoder pair. JsonEncoder.toJson turns values, containers and
 * public-field beans into JSON text, and JsonMapper.fromJson reads text back into the Type it is
 * given. The tests cover top-level scalars, nested containers and a bean round trip through both
 * methods. They also cover generic-array and raw-collection targets, which the decoder refuses
 * with IllegalArgumentException. The nested classes below are the beans and holders those tests
 * feed in.
 */
package app.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    public enum Color { RED, GREEN }

    public static class Item {
        public String label;
        public int n;
    }

    /**
     * Has one field of each kind the mapper handles, so a single round trip tests them all. KIND
     * is static final and must not be written, and unset's initializer shows whether a null field
     * overwrites a default.
     */
    public static class Outer {
        public static final String KIND = "const";
        public String name;
        public int count;
        public long big;
        public double ratio;
        public boolean on;
        public Color color;
        public Date when;
        public List<Item> items;
        public Set<String> tags;
        public TreeSet<String> sorted;
        public int[] sizes;
        public Map<String, Integer> scores;
        public String[] codes;
        public Item item;
        public String unset = "kept";
    }

    /**
     * Has a generic array field, so decoding must fail when it reaches the field.
     */
    public static class GenericArrayHolder {
        public List<String>[] lists;
    }

    /**
     * Has a raw List, which has no element type, so decoding into it must fail.
     */
    public static class RawListHolder {
        @SuppressWarnings("rawtypes")
        public List list;
    }

    private static Item item(String label, int n) {
        Item item = new Item();
        item.label = label;
        item.n = n;
        return item;
    }

    @Test
    public void simpleValuesAndContainersEncode() throws Exception {
        assertNull(JsonEncoder.toJson(null));
        assertEquals("\"a\\\"b\"", JsonEncoder.toJson("a\"b"));
        // At top level a number, an enum and a Date are each written as a quoted string. The Date
        // becomes its epoch milliseconds, so 1700000000123L gives "1700000000123".
        assertEquals("\"42\"", JsonEncoder.toJson(42));
        assertEquals("\"GREEN\"", JsonEncoder.toJson(Color.GREEN));
        assertEquals("\"1700000000123\"", JsonEncoder.toJson(new Date(1700000000123L)));
        // Inside a list only the string and the enum are quoted, and the number 3 stays bare.
        assertEquals("[\"x\",3,\"RED\"]", JsonEncoder.toJson(Arrays.asList("x", 3, Color.RED)));
        assertEquals("[\"s\"]", JsonEncoder.toJson(new LinkedHashSet<>(List.of("s"))));
        assertEquals("[1,[\"in\"]]", JsonEncoder.toJson(new Object[] {1, new String[] {"in"}}));
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put(2, new Date(5L));
        map.put("k", List.of("v"));
        map.put("gone", null);
        // Map keys become strings, so 2 gives "2". A Date value is bare milliseconds here, and the
        // null-valued entry is left out. The LinkedHashMap fixes the order the expected text
        // depends on.
        assertEquals("{\"2\":5,\"k\":[\"v\"]}", JsonEncoder.toJson(map));
        // The bean is parsed back and checked field by field, so the test does not depend on the
        // order its fields are written in.
        JSONObject bean = new JSONObject(JsonEncoder.toJson(item("L", 4)));
        assertEquals("L", bean.getString("label"));
        assertEquals(4, bean.getInt("n"));
    }

    @Test
    public void simpleValuesAndContainersDecode() {
        assertNull(JsonMapper.fromJson("", String.class));
        // A String target takes the raw text, trimmed and without quotes, and an enum target takes
        // a bare constant name.
        assertEquals("plain", JsonMapper.fromJson(" plain ", String.class));
        assertEquals(Color.GREEN, JsonMapper.fromJson("GREEN", Color.class));
        // The anonymous TypeToken subclass captures the full generic Type, which a Class object
        // cannot carry.
        Type listOfInts = new TypeToken<List<Integer>>() {}.getType();
        // The list keeps the duplicate 2, while the set below merges the two REDs into one.
        assertEquals(List.of(1, 2, 2), JsonMapper.fromJson("[1,2,2]", listOfInts));
        Type setOfColors = new TypeToken<Set<Color>>() {}.getType();
        assertEquals(Set.of(Color.RED), JsonMapper.fromJson("[\"RED\",\"RED\"]", setOfColors));
        assertArrayEquals(new Color[] {Color.RED, Color.GREEN},
                (Color[]) JsonMapper.fromJson("[\"RED\",\"GREEN\"]", Color[].class));
        Type sorted = new TypeToken<SortedMap<String, List<String>>>() {}.getType();
        Object map = JsonMapper.fromJson("{\"b\":[\"x\"],\"a\":[]}", sorted);
        // A SortedMap target is filled as a TreeMap, so the keys print as a before b whatever the
        // input order.
        assertTrue(map instanceof TreeMap);
        assertEquals("{a=[], b=[x]}", map.toString());
        Type mapOfDates = new TypeToken<Map<String, Date>>() {}.getType();
        assertEquals(Map.of("d", new Date(1700000000123L)), JsonMapper.fromJson("{\"d\":1700000000123}", mapOfDates));
    }

    @Test
    public void nestedBeanRoundTrips() throws Exception {
        Outer outer = new Outer();
        outer.name = "名字";
        outer.count = 3;
        // Nine billion is outside the int range, so this checks that a long comes back without
        // being narrowed.
        outer.big = 9_000_000_000L;
        outer.ratio = 0.5;
        outer.on = true;
        outer.color = Color.GREEN;
        outer.when = new Date(1700000000123L);
        outer.items = List.of(item("a", 1), item("b", 2));
        outer.tags = new HashSet<>(List.of("t1", "t2"));
        outer.sorted = new TreeSet<>(List.of("b", "a"));
        outer.sizes = new int[] {3, 4};
        outer.scores = new TreeMap<>(Map.of("x", 1, "y", 2));
        outer.codes = new String[] {"c1", "c2"};
        outer.item = item("inner", 7);
        outer.unset = null;

        String json = JsonEncoder.toJson(outer);
        assertFalse("a constant is no bean state", new JSONObject(json).has("KIND"));
        Outer back = (Outer) JsonMapper.fromJson(json, Outer.class);

        assertEquals("名字", back.name);
        assertEquals(3, back.count);
        assertEquals(9_000_000_000L, back.big);
        assertEquals(0.5, back.ratio, 0);
        assertTrue(back.on);
        assertEquals(Color.GREEN, back.color);
        assertEquals(outer.when, back.when);
        assertEquals(2, back.items.size());
        assertEquals("b", back.items.get(1).label);
        assertEquals(2, back.items.get(1).n);
        assertEquals(outer.tags, back.tags);
        assertEquals(outer.sorted, back.sorted);
        assertArrayEquals(outer.sizes, back.sizes);
        assertEquals(outer.scores, back.scores);
        assertArrayEquals(outer.codes, back.codes);
        assertEquals("inner", back.item.label);
        assertEquals(7, back.item.n);
        assertEquals("a null field is left out, so the default stays", "kept", back.unset);
    }

    @Test
    public void genericArraysAndRawCollectionsAreRefused() {
        Type genericArray = new TypeToken<List<String>[]>() {}.getType();
        // List<String>[] is refused both as the top-level type and as the type of a field reached
        // through a bean.
        assertThrows(IllegalArgumentException.class, () -> JsonMapper.fromJson("[[\"a\"]]", genericArray));
        assertThrows(IllegalArgumentException.class,
                () -> JsonMapper.fromJson("{\"lists\":[[\"a\"]]}", GenericArrayHolder.class));
        // Raw List and Map classes give no element type and are refused, and so is a raw List
        // field inside a bean.
        assertThrows(IllegalArgumentException.class, () -> JsonMapper.fromJson("[1]", List.class));
        assertThrows(IllegalArgumentException.class, () -> JsonMapper.fromJson("{n:5,s:'str'}", Map.class));
        assertThrows(IllegalArgumentException.class,
                () -> JsonMapper.fromJson("{\"list\":[1]}", RawListHolder.class));
    }
}
