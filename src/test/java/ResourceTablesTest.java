/*
 * Checks by reflection that three R tables agree entry for entry, that each styleable index points
 * at its attr's slot in the owning id array, and that no two non-styleable names share a value. A
 * shared read helper turns each table into sorted maps from nested class name to field name to
 * value, and every test builds on those maps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** Reads the three R tables by reflection and checks the jobs they offer a caller. */
public class ResourceTablesTest {

    /**
     * The first table serves as the reference that the others are compared against.
     */
    private static final Class<?>[] TABLES = {
        android.support.v4.R.class, com.google.android.gms.R.class, com.google.android.gms.maps.R.class
    };

    /** Type name, then resource name, then its value (an Integer or an int[]). */
    private static Map<String, Map<String, Object>> read(Class<?> table) throws IllegalAccessException {
        // TreeMaps keep keys in name order, so loops and the first reported failure follow names
        // rather than reflection order.
        Map<String, Map<String, Object>> types = new TreeMap<String, Map<String, Object>>();
        for (Class<?> type : table.getDeclaredClasses()) {
            Map<String, Object> values = new TreeMap<String, Object>();
            for (Field field : type.getDeclaredFields()) {
                values.put(field.getName(), field.get(null));
            }
            types.put(type.getSimpleName(), values);
        }
        return types;
    }

    @Test
    public void everyPackageGivesTheSameIdForTheSameName() throws IllegalAccessException {
        Map<String, Map<String, Object>> first = read(TABLES[0]);
        // Pinning one value in the reference table means tables that all read back empty cannot
        // pass just by matching one another.
        assertEquals(2131099723, first.get("string").get("app_name"));
        for (int t = 1; t < TABLES.length; t++) {
            Map<String, Map<String, Object>> other = read(TABLES[t]);
            // Type names must match first; otherwise other.get(type) could be null in the loop
            // below.
            assertEquals(TABLES[t].getName(), first.keySet(), other.keySet());
            for (String type : first.keySet()) {
                Map<String, Object> expected = first.get(type);
                Map<String, Object> actual = other.get(type);
                assertEquals(TABLES[t].getName() + "$" + type, expected.keySet(), actual.keySet());
                for (String name : expected.keySet()) {
                    String where = TABLES[t].getName() + "$" + type + "." + name;
                    // assertEquals on two int[] would compare identity, so arrays need
                    // assertArrayEquals.
                    if (expected.get(name) instanceof int[]) {
                        assertArrayEquals(where, (int[]) expected.get(name), (int[]) actual.get(name));
                    } else {
                        assertEquals(where, expected.get(name), actual.get(name));
                    }
                }
            }
        }
    }

    @Test
    public void styleableIndexPointsAtItsAttrInTheSet() throws IllegalAccessException {
        for (Class<?> table : TABLES) {
            Map<String, Map<String, Object>> types = read(table);
            Map<String, Object> attrs = types.get("attr");
            Map<String, Object> styleable = types.get("styleable");
            for (Map.Entry<String, Object> entry : styleable.entrySet()) {
                // Array entries are the sets themselves; only their integer indexes are checked.
                if (entry.getValue() instanceof int[]) {
                    continue;
                }
                String name = entry.getKey();
                String set = null;
                // The longest matching prefix wins: with sets A and A_B, the name A_B_c belongs to
                // A_B, not A.
                for (String candidate : styleable.keySet()) {
                    if (styleable.get(candidate) instanceof int[] && name.startsWith(candidate + "_")
                            && (set == null || candidate.length() > set.length())) {
                        set = candidate;
                    }
                }
                String where = table.getName() + "$styleable." + name;
                assertNotNull(where + " names no set", set);
                int[] ids = (int[]) styleable.get(set);
                int index = (Integer) entry.getValue();
                assertTrue(where + " = " + index + " lies outside " + set, index >= 0 && index < ids.length);
                // For set Foo and name Foo_bar this gives bar; names starting with android_ are
                // not looked up in attr and get only the range check.
                String attr = name.substring(set.length() + 1);
                if (!attr.startsWith("android_")) {
                    assertNotNull(where + " names no attr", attrs.get(attr));
                    // The id stored at that index must be the attr's own id.
                    assertEquals(where, ((Integer) attrs.get(attr)).intValue(), ids[index]);
                }
            }
        }
    }

    @Test
    public void noTwoNamesShareAnId() throws IllegalAccessException {
        for (Class<?> table : TABLES) {
            // Keyed by value, so put returns the earlier name whenever a value repeats anywhere in
            // one table.
            Map<Object, String> seen = new HashMap<Object, String>();
            for (Map.Entry<String, Map<String, Object>> type : read(table).entrySet()) {
                // Styleable indexes count from 0 within each set, so repeats there are expected.
                if (type.getKey().equals("styleable")) {
                    continue;
                }
                for (Map.Entry<String, Object> entry : type.getValue().entrySet()) {
                    String name = type.getKey() + "." + entry.getKey();
                    assertNull(table.getName() + ": " + name + " shares its id with",
                            seen.put(entry.getValue(), name));
                }
            }
        }
    }
}
