package collect.immutable;

import java.util.AbstractCollection;

/**
 * A {@link java.util.Collection} whose contents never change; its iterators cannot remove.
 */
public abstract class ImmutableCollection extends AbstractCollection
{
   ImmutableCollection()
   {
   }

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
   int copyIntoArray(Object[] dst, int offset)
   {
      for (Object element : this)
      {
         dst[offset++] = element;
      }
      return offset;
   }

   /**
    * The backing array whose slots internalStart() to internalEnd() hold the elements, or null.
    */
   Object[] internalArray()
   {
      return null;
   }

   int internalStart()
   {
      throw new UnsupportedOperationException();
   }

   int internalEnd()
   {
      throw new UnsupportedOperationException();
   }
}
