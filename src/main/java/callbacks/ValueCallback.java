package callbacks;

/**
 * Callback receiving the value a user picked (a list label, an option key ...).
 */
public interface ValueCallback<T> {
  void onValue(T value);
}
