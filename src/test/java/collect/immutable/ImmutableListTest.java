package collect.immutable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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

    private static ImmutableList list(Object... elements) {
        return ImmutableList.fromArray(elements);
    }

    @Test
    public void creation() {
        assertEquals(0, ImmutableList.emptyList().size());
        assertTrue(ImmutableList.emptyList().isEmpty());
        ImmutableList one = ImmutableList.of("a");
        assertEquals(1, one.size());
        assertEquals("a", one.get(0));
        assertSame(ImmutableList.emptyList(), ImmutableList.fromArrayN(new Object[] {"x"}, 0));
        assertEquals(2, ImmutableList.fromArrayN(new Object[] {"x", "y", "z"}, 2).size());
    }

    @Test(expected = NullPointerException.class)
    public void ofRejectsNull() {
        ImmutableList.of(null);
    }

    @Test
    public void getAndBounds() {
        ImmutableList l = list("a", "b", "c");
        assertEquals("c", l.get(2));
        for (int index : new int[] {-1, 3}) {
            try {
                l.get(index);
                fail("index " + index);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        try {
            ImmutableList.fromArrayN(new Object[] {"x", "y"}, 1).get(1);
            fail("slot past the length");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void mutatorsThrow() {
        ImmutableList l = list("a");
        try {
            l.add(0, "b");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            l.set(0, "b");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            l.remove(0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            l.add("b");
            fail();
        } catch (UnsupportedOperationException expected) {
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

        ListIterator it = l.listIterator(3);
        assertFalse(it.hasNext());
        assertEquals(2, it.previousIndex());
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        assertEquals(1, it.nextIndex());
        assertEquals("b", it.next());

        Iterator plain = l.iterator();
        plain.next();
        try {
            plain.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            it.set("x");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        Iterator empty = ImmutableList.emptyList().iterator();
        assertFalse(empty.hasNext());
        try {
            empty.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        try {
            ImmutableList.emptyList().listIterator(1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void subLists() {
        ImmutableList l = list("a", "b", "c", "d", "e");
        assertSame(l, l.subList(0, 5));
        assertSame(ImmutableList.emptyList(), l.subList(2, 2));
        ImmutableList sub = l.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), sub);
        assertEquals(Arrays.asList("c", "d"), sub.subList(1, 3));
        assertEquals(2, sub.indexOf("d"));
        try {
            sub.get(3);
            fail("past the sublist, though inside the outer list");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            l.subList(3, 2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            l.subList(0, 6);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        assertArrayEquals(new Object[] {"b", "c", "d"}, sub.toArray());
    }

    @Test
    public void equalityAndSearch() {
        ImmutableList l = list("a", "b", "a");
        assertEquals(l, Arrays.asList("a", "b", "a"));
        assertEquals(l, new LinkedList<>(Arrays.asList("a", "b", "a")));
        assertNotEquals(l, Arrays.asList("a", "b"));
        assertNotEquals(l, new LinkedList<>(Arrays.asList("a", "b", "c")));
        assertNotEquals(l, "a");
        assertEquals(Arrays.asList("a", "b", "a").hashCode(), l.hashCode());
        assertEquals(0, l.indexOf("a"));
        assertEquals(2, l.lastIndexOf("a"));
        assertEquals(-1, l.indexOf(null));
        assertTrue(l.contains("b"));
        assertFalse(l.contains("z"));
        assertArrayEquals(new Object[] {"a", "b", "a"}, l.toArray());
    }
}
