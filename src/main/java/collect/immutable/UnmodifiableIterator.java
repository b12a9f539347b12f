/*
 * Base for read-only iterators: subclasses supply hasNext and next, while remove is final and
 * always throws.
 */
package collect.immutable;

import java.util.Iterator;

/**
 * An iterator that does not support {@link #remove}.
 */
public abstract class UnmodifiableIterator implements Iterator
{
   @Override public final void remove()
   {
      throw new UnsupportedOperationException();
   }
}
