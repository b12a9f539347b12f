/*
 * Compares two iterators element by element with Objects.equal and consumes both as it goes. The
 * loop stops at the first mismatch, and the last check catches an iterator2 that still has
 * elements.
 */
package collect.immutable;

import checks.Objects;

import java.util.Iterator;

/**
 * Iterator helpers used by {@link ListUtil}.
 */
abstract class Iterators
{
   /**
    * True when both iterators yield equal elements in the same order and run out together.
    */
   static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2)
   {
      while (iterator1.hasNext())
      {
         // iterator1 still has an element but iterator2 is used up, so iterator2 is shorter.
         if (!iterator2.hasNext())
         {
            return false;
         }
         if (!Objects.equal(iterator1.next(), iterator2.next()))
         {
            return false;
         }
      }
      return !iterator2.hasNext();
   }
}
