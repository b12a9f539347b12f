/*
 * Callback receiving one value of the type it is parameterised with.
 */
package callbacks;

public interface ValueHandler<T> {
  public void handle(T value);
}
