/*
 * Abstract immutable list with random access, built on get(i) and size() supplied by subclasses.
 * The static factories wrap an array in RegularImmutableList, or return the single shared empty
 * list for length zero. Every mutating List method shown throws UnsupportedOperationException.
 * Equality, hashing, search and iteration are all computed from get and size. subList gives a view
 * that shares the parent's storage through an offset instead of copying.
 */
package collect.immutable;

import checks.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

/**
 * An immutable, random-access {@link List}.
 *
 */
public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess
{
   static ImmutableList fromArray(Object[] elements)
   {
      return fromArrayN(elements, elements.length);
   }

   /**
    * Wraps the first length slots of elements without copying. A length of zero returns the shared
    * empty list and ignores the array.
    */
   static ImmutableList fromArrayN(Object[] elements, int length)
   {
      if (length == 0)
      {
         return emptyList();
      }
      return new RegularImmutableList(elements, length);
   }

   /**
    * Creates an {@code ImmutableList} over the given elements after checking
    * them for null.
    *
    */
   private static ImmutableList fromElements(Object... elements)
   {
      return fromArray(ArrayChecks.checkElementsNotNull(elements));
   }

   public static ImmutableList emptyList()
   {
      return RegularImmutableList.EMPTY;
   }

   public static ImmutableList of(Object element)
   {
      return fromElements(element);
   }

   ImmutableList()
   {
   }

   @Override public final void add(int index, Object element)
   {
      throw new UnsupportedOperationException();
   }

   @Override public final boolean addAll(int index, Collection c)
   {
      throw new UnsupportedOperationException();
   }

   /**
    * Writes size() elements into dst starting at offset and returns the next free index. For
    * example, offset 3 with 4 elements fills dst[3] to dst[6] and returns 7; dst must have that
    * room.
    */
   @Override int copyIntoArray(Object[] dst, int offset)
   {
      int startIndex = offset;
      for (int i = 0, n = size(); i < n; i++)
      {
         dst[startIndex + i] = this.get(i);
      }
      return startIndex + this.size();
   }

   @Override public boolean contains(Object target)
   {
      return indexOf(target) >= 0;
   }

   @Override public boolean equals(Object object)
   {
      return ListUtil.listEquals(this, object);
   }

   /**
    * Uses the same formula as List.hashCode, so an equal list of another class hashes alike.
    * get(i).hashCode() assumes no element is null.
    */
   @Override public int hashCode()
   {
      int hashCode = 1;
      for (int i = 0, n = size(); i < n; i++)
      {
         hashCode = 31 * hashCode + get(i).hashCode();
      }
      return hashCode;
   }

   /**
    * A null target gives -1 without scanning, as the list is not meant to hold null elements.
    */
   @Override public int indexOf(Object target)
   {
      return (target == null) ? -1 : ListUtil.indexOfElement(this, target);
   }

   @Override public int lastIndexOf(Object target)
   {
      return (target == null) ? -1 : ListUtil.lastIndexOfElement(this, target);
   }

   @Override public final Object remove(int index)
   {
      throw new UnsupportedOperationException();
   }

   @Override public final Object set(int index, Object element)
   {
      throw new UnsupportedOperationException();
   }

   @Override public UnmodifiableIterator iterator()
   {
      return listIterator();
   }

   @Override public UnmodifiableListIterator listIterator()
   {
      return listIterator(0);
   }

   /**
    * start may equal size(), which places the iterator at the end. Every empty list gets the
    * shared EMPTY_ITERATOR.
    */
   @Override public UnmodifiableListIterator listIterator(int start)
   {
      Preconditions.checkPositionIndex(start, size());
      if (isEmpty())
      {
         return EMPTY_ITERATOR;
      }
      return new ImmutableListItr(this, start);
   }

   /**
    * The full range returns this list and an empty range returns the shared empty list, so only
    * true slices allocate a SubList.
    */
   @Override public ImmutableList subList(int fromIndex, int toIndex)
   {
      Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
      int length = toIndex - fromIndex;
      if (length == size())
      {
         return this;
      }
      if (length == 0)
      {
         return emptyList();
      }
      return createSubList(fromIndex, toIndex);
   }

   ImmutableList createSubList(int fromIndex, int toIndex)
   {
      return new SubList(fromIndex, toIndex - fromIndex);
   }

   /**
    * A view of length elements starting at offset in the enclosing list; it holds no elements of
    * its own.
    */
   class SubList extends ImmutableList
   {
      final transient int offset;
      final transient int length;

      SubList(int offset, int length)
      {
         this.offset = offset;
         this.length = length;
      }

      @Override public Object get(int index)
      {
         // The index is checked against the view's length before it is shifted, so a view cannot
         // reach parent elements outside its range.
         Preconditions.checkElementIndex(index, length);
         return ImmutableList.this.get(index + offset);
      }

      @Override Object[] internalArray()
      {
         return ImmutableList.this.internalArray();
      }

      @Override int internalEnd()
      {
         return internalStart() + length;
      }

      /**
       * internalStart and internalEnd map the view onto the backing array. Over a
       * RegularImmutableList, offset 2 and length 6 give the range 2 to 8.
       */
      @Override int internalStart()
      {
         return ImmutableList.this.internalStart() + offset;
      }

      @Override public int size()
      {
         return length;
      }

      /**
       * Nested slices are re-based on the enclosing list instead of wrapping this view. In a
       * 10-element list, subList(2, 8).subList(1, 3) becomes subList(3, 5) of the original.
       */
      @Override public ImmutableList subList(int fromIndex, int toIndex)
      {
         Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
         return ImmutableList.this.subList(fromIndex + offset, toIndex + offset);
      }
   }

   /**
    * Shared by every empty list; it has no next and no previous element.
    */
   private static final UnmodifiableListIterator EMPTY_ITERATOR = new ImmutableListItr(
         RegularImmutableList.EMPTY, 0);

   static class ImmutableListItr extends AbstractIndexedIterator
   {
      private final ImmutableList list;

      ImmutableListItr(ImmutableList list, int index)
      {
         super(list.size(), index);
         this.list = list;
      }

      @Override protected Object elementAt(int index)
      {
         return list.get(index);
      }
   }
}
