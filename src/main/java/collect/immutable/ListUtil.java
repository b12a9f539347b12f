/*
 * Equality and search helpers for lists, used by ImmutableList. Each search has two paths. A list
 * that implements RandomAccess is scanned with an indexed loop. Any other list is walked with a
 * ListIterator, so lists without cheap get(i) are not indexed repeatedly.
 */
package collect.immutable;

import checks.Objects;
import checks.Preconditions;

import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Class with list utility methods used by {@link ImmutableList}
 */
public abstract class ListUtil
{
   /**
    * Lists are equal when they hold equal elements in the same order, whatever their class. first
    * must not be null; other may be anything, including null.
    */
   static boolean listEquals(List<?> first, Object other)
   {
      // The same object is equal to itself without any element comparison.
      if (other == Preconditions.checkNotNull(first))
      {
         return true;
      }
      if (!(other instanceof List))
      {
         return false;
      }

      List<?> second = (List<?>) other;
      int size = first.size();
      // Lists of different sizes are unequal without comparing any element.
      if (size != second.size())
      {
         return false;
      }

      // Indexed get is used only when both lists allow it. If either one does not, both lists are
      // walked with iterators in step.
      if (first instanceof RandomAccess && second instanceof RandomAccess)
      {
         for (int i = 0; i < size; i++)
         {
            if (!Objects.equal(first.get(i), second.get(i)))
            {
               return false;
            }
         }
         return true;
      }
      else
      {
         return Iterators.elementsEqual(first.iterator(), second.iterator());
      }
   }

   static int indexOfElement(List<?> list, Object element)
   {
      if (list instanceof RandomAccess)
      {
         return indexOfRandomAccess(list, element);
      }
      ListIterator<?> iterator = list.listIterator();
      while (iterator.hasNext())
      {
         if (Objects.equal(element, iterator.next()))
         {
            // After next() returns the match, previousIndex() is that element's index.
            return iterator.previousIndex();
         }
      }
      return -1;
   }

   private static int indexOfRandomAccess(List<?> list, Object element)
   {
      int size = list.size();
      // A null element is matched by identity, so equals is never called on null.
      if (element == null)
      {
         for (int i = 0; i < size; i++)
         {
            if (list.get(i) == null)
            {
               return i;
            }
         }
      }
      else
      {
         for (int i = 0; i < size; i++)
         {
            if (element.equals(list.get(i)))
            {
               return i;
            }
         }
      }
      return -1;
   }

   static int lastIndexOfElement(List<?> list, Object element)
   {
      if (list instanceof RandomAccess)
      {
         return lastIndexOfRandomAccess(list, element);
      }
      // The iterator starts past the last element and walks backward, so the first match it finds
      // is the last one in the list.
      ListIterator<?> iterator = list.listIterator(list.size());
      while (iterator.hasPrevious())
      {
         if (Objects.equal(element, iterator.previous()))
         {
            // After previous() returns the match, nextIndex() is that element's index.
            return iterator.nextIndex();
         }
      }
      return -1;
   }

   private static int lastIndexOfRandomAccess(List<?> list, Object element)
   {
      // As in the forward search, null is matched by identity. For example, in [a, null, b, null]
      // a search for null returns 3.
      if (element == null)
      {
         for (int i = list.size() - 1; i >= 0; i--)
         {
            if (list.get(i) == null)
            {
               return i;
            }
         }
      }
      else
      {
         for (int i = list.size() - 1; i >= 0; i--)
         {
            if (element.equals(list.get(i)))
            {
               return i;
            }
         }
      }
      return -1;
   }
}
