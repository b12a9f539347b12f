package callbacks;

/**
 * Callback receiving one value of any type.
 */
public interface ValueHandler {
  public void handle(Object value);
}
