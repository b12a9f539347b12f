/*
 * Base for read-only collections whose elements sit in a slice of a backing array. toArray sizes a
 * fresh array with size() and lets the subclass's copyIntoArray fill it from index 0.
 */
package collect.immutable;

import java.util.AbstractCollection;

/**
 * A {@link java.util.Collection} whose contents never change; its iterators cannot remove.
 */
public abstract class ImmutableCollection extends AbstractCollection
{
   /**
    * Package-private, so only classes in this package can subclass it.
    */
   ImmutableCollection()
   {
   }

   /**
    * Narrows the return type, so callers get an iterator whose remove always throws.
    */
   @Override public abstract UnmodifiableIterator iterator();

   @Override public Object[] toArray()
   {
      Object[] result = new Object[size()];
      copyIntoArray(result, 0);
      return result;
   }

   /**
    * Copies the elements into dst from offset on and returns the index after the last one written.
    */
   abstract int copyIntoArray(Object[] dst, int offset);

   /**
    * The backing array whose slots internalStart() to internalEnd() hold the elements.
    */
   abstract Object[] internalArray();

   abstract int internalStart();

   abstract int internalEnd();
}
