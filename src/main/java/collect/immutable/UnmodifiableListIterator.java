/*
 * Extends the read-only iterator to list iterators. add and set are final and always throw, and
 * remove is inherited as throwing, so subclasses only supply navigation.
 */
package collect.immutable;

import java.util.ListIterator;

/**
 * A list iterator that does not support {@link #remove}, {@link #add} or {@link #set}.
 */
public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator
{
   @Override public final void add(Object element)
   {
      throw new UnsupportedOperationException();
   }

   @Override public final void set(Object element)
   {
      throw new UnsupportedOperationException();
   }
}
