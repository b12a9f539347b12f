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
    * must not be null; liststr may be anything, including null.
    */
   static boolean listEquals(List<?> first, Object liststr)
   {
      if (liststr == Preconditions.checkNotNull(first))
      {
         return true;
      }
      if (!(liststr instanceof List))
      {
         return false;
      }

      List<?> second = (List<?>) liststr;
      int size = first.size();
      // When the sizes differ, the check ends before any element is compared.
      if (size != second.size())
      {
         return false;
      }

      // Indexed access is used only when both lists support fast random access; otherwise both
      // lists are walked with iterators.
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

   static int indexOfElement(List<?> target, Object elem)
   {
      if (target instanceof RandomAccess)
      {
         return indexOfRandomAccess(target, elem);
      }
      ListIterator<?> iterator = target.listIterator();
      while (iterator.hasNext())
      {
         if (Objects.equal(elem, iterator.next()))
         {
            // next() has already advanced, so previousIndex() is the index of the element just
            // matched.
            return iterator.previousIndex();
         }
      }
      return -1;
   }

   private static int indexOfRandomAccess(List<?> target, Object elem)
   {
      int size = target.size();
      // A null target is matched by identity, so equals is never called on null.
      if (elem == null)
      {
         for (int i = 0; i < size; i++)
         {
            if (target.get(i) == null)
            {
               return i;
            }
         }
      }
      else
      {
         for (int i = 0; i < size; i++)
         {
            if (elem.equals(target.get(i)))
            {
               return i;
            }
         }
      }
      return -1;
   }

   static int lastIndexOfElement(List<?> target, Object elem)
   {
      if (target instanceof RandomAccess)
      {
         return lastIndexOfRandomAccess(target, elem);
      }
      // Starts past the last element so the scan runs from the end backwards.
      ListIterator<?> iterator = target.listIterator(target.size());
      while (iterator.hasPrevious())
      {
         if (Objects.equal(elem, iterator.previous()))
         {
            // After previous(), nextIndex() is the index of the element just returned.
            return iterator.nextIndex();
         }
      }
      return -1;
   }

   private static int lastIndexOfRandomAccess(List<?> target, Object elem)
   {
      if (elem == null)
      {
         for (int i = target.size() - 1; i >= 0; i--)
         {
            if (target.get(i) == null)
            {
               return i;
            }
         }
      }
      else
      {
         for (int i = target.size() - 1; i >= 0; i--)
         {
            if (elem.equals(target.get(i)))
            {
               return i;
            }
         }
      }
      return -1;
   }
}
