/*
 * Checks ImmutableList against the java.util.List contract. It covers building from values and
 * arrays, bounds on get and on iterators, and sublists with their own bounds. It also checks that
 * equality, hash code and search match ordinary lists.
 */
package collect.immutable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ImmutableListTest {

    /**
     * Varargs helper: fromArray takes the whole array as the list.
     */
    private static ImmutableList list(Object... elements) {
        return ImmutableList.fromArray(elements);
    }

    @Test
    public void creation() {
        assertEquals(Arrays.asList("a"), ImmutableList.of("a"));
        try {
            // of rejects a null element with NullPointerException rather than storing it.
            ImmutableList.of(null);
            fail("null element");
        } catch (NullPointerException expected) {
        }
        // Only the first length slots belong to the list; length 0 is the shared empty list.
        ImmutableList two = ImmutableList.fromArrayN(new Object[] {"x", "y", "z"}, 2);
        assertArrayEquals(new Object[] {"x", "y"}, two.toArray());
        assertSame(ImmutableList.emptyList(), ImmutableList.fromArrayN(new Object[] {"x"}, 0));
    }

    @Test
    public void getAndBounds() {
        ImmutableList l = list("a", "b", "c");
        assertEquals("c", l.get(2));
        try {
            // A three-element list allows indices 0 to 2, so 3 must throw.
            l.get(3);
            fail("index 3");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            // The array has two slots but the length is 1, so index 1 is out of range even though
            // the slot holds "y".
            ImmutableList.fromArrayN(new Object[] {"x", "y"}, 1).get(1);
            fail("slot past the length");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void iteration() {
        ImmutableList l = list("a", "b", "c");
        List<Object> seen = new ArrayList<>();
        for (Object o : l) {
            seen.add(o);
        }
        assertEquals(Arrays.asList("a", "b", "c"), seen);

        // listIterator(3) starts past the last of three elements; previous walks back, and next
        // returns what previous returned last.
        ListIterator it = l.listIterator(3);
        assertFalse(it.hasNext());
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        // After two previous calls the cursor sits between "a" and "b", so nextIndex is 1.
        assertEquals(1, it.nextIndex());
        assertEquals("b", it.next());

        Iterator empty = ImmutableList.emptyList().iterator();
        try {
            empty.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        try {
            // An empty list allows only start index 0.
            ImmutableList.emptyList().listIterator(1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void subLists() {
        ImmutableList l = list("a", "b", "c", "d", "e");
        // The full range gives the list itself, and an empty range gives the shared empty list.
        assertSame(l, l.subList(0, 5));
        assertSame(ImmutableList.emptyList(), l.subList(2, 2));
        ImmutableList sub = l.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), sub);
        assertArrayEquals(new Object[] {"b", "c", "d"}, sub.toArray());
        // Sublist indices count from the sublist's own start: 1 to 3 in b, c, d gives c, d.
        assertEquals(Arrays.asList("c", "d"), sub.subList(1, 3));
        try {
            // Index 3 would be "e" in the outer list but lies past the three-element sublist.
            sub.get(3);
            fail("past the sublist, though inside the outer list");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            l.subList(0, 6);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void equalityAndSearch() {
        ImmutableList l = list("a", "b", "a");
        assertEquals(l, Arrays.asList("a", "b", "a"));
        assertEquals(l, new LinkedList<>(Arrays.asList("a", "b", "a")));
        assertNotEquals(l, Arrays.asList("a", "b"));
        assertNotEquals(l, new LinkedList<>(Arrays.asList("a", "b", "c")));
        assertNotEquals(l, "a");
        // The hash must follow the List formula, so it equals Arrays.asList's hash for the same
        // elements.
        assertEquals(Arrays.asList("a", "b", "a").hashCode(), l.hashCode());
        assertEquals(0, l.indexOf("a"));
        assertEquals(2, l.lastIndexOf("a"));
        // Searching for null finds nothing and does not throw.
        assertEquals(-1, l.indexOf(null));
        assertFalse(l.contains("z"));
    }
}
