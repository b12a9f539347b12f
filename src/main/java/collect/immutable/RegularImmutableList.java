/*
 * Array-backed ImmutableList whose elements are the first length slots of an array it does not
 * copy.
 */
package collect.immutable;

import checks.Preconditions;

import java.util.Objects;

/**
 * Implementation of {@link ImmutableList} backed by a simple array.
 *
 */
class RegularImmutableList extends ImmutableList
{
   static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);

   final transient Object[]   array;

   /**
    * May be smaller than array.length; slots at or past this count are not part of the list.
    */
   private final transient int length;

   RegularImmutableList(Object[] array, int length)
   {
      this.array = array;
      this.length = length;
   }

   @Override int copyIntoArray(Object[] dst, int offset)
   {
      // Copies the first length slots in one call and returns offset plus length.
      System.arraycopy(array, 0, dst, offset, length);
      return offset + length;
   }

   @Override public Object get(int index)
   {
      Preconditions.checkElementIndex(index, length);
      // A null slot within range throws NullPointerException instead of being returned.
      return Objects.requireNonNull(array[index]);
   }

   @Override Object[] internalArray()
   {
      return array;
   }

   @Override int internalEnd()
   {
      return length;
   }

   @Override int internalStart()
   {
      return 0;
   }

   @Override public int size()
   {
      return length;
   }
}
