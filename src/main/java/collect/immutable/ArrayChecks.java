package collect.immutable;

/**
 * Array checks used when an immutable list is created.
 */
abstract class ArrayChecks
{
   /**
    * Returns the array itself once every element is known to be non-null.
    */
   static Object[] checkElementsNotNull(Object... array)
   {
      for (int i = 0; i < array.length; i++)
      {
         if (array[i] == null)
         {
            throw new NullPointerException("at index " + i);
         }
      }
      return array;
   }
}
