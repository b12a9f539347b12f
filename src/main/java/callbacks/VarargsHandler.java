/*
 * Callback receiving any number of arguments of any type, including none.
 */
package callbacks;

public interface VarargsHandler {
  void handle(Object... objects);
}
