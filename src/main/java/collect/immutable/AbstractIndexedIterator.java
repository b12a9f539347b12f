package collect.immutable;

import checks.Preconditions;

import java.util.NoSuchElementException;

/**
 * This class provides a skeletal implementation of the {@code ListIterator}
 * interface across a finite range of items that are retrieved via an
 * index.
 *
 */
abstract class AbstractIndexedIterator extends UnmodifiableListIterator
{
   /**
    * Number of elements in the sequence; positions run from 0 to this value.
    */
   private final int size;
   /**
    * Cursor between elements, from 0 to size inclusive; it is the index next() would return.
    */
   private int       index;

   /**
    * Constructs an iterator across a sequence of the given size whose initial
    * position is the specified index.
    *
    * @param size Size of the sequence
    * @param index Valid index into the sequence
    */
   protected AbstractIndexedIterator(int size, int index)
   {
      // Accepts index == size, so an iterator can start at the end and walk backwards with
      // previous().
      Preconditions.checkPositionIndex(index, size);
      this.size = size;
      this.index = index;
   }

   @Override public final boolean hasNext()
   {
      return index < size;
   }

   @Override public final boolean hasPrevious()
   {
      return index > 0;
   }

   @Override public final Object next()
   {
      if (!hasNext())
      {
         throw new NoSuchElementException();
      }
      // Reads first, then advances: at index 0, next() returns elementAt(0) and leaves the cursor
      // at 1.
      return elementAt(index++);
   }

   @Override public final int nextIndex()
   {
      return index;
   }

   @Override public final Object previous()
   {
      if (!hasPrevious())
      {
         throw new NoSuchElementException();
      }
      // Steps back first, then reads: with size 3 and index 3, previous() returns elementAt(2) and
      // leaves the cursor at 2.
      return elementAt(--index);
   }

   @Override public final int previousIndex()
   {
      return index - 1;
   }

   /**
    * Returns the element with the specified index. This method is called by
    * {@link #next()} and {@link #previous()}.
    *
    * @param index Element index.
    */
   protected abstract Object elementAt(int index);
}
