package callbacks;

/**
 * Callback receiving the result of a background load once it has succeeded.
 */
public interface ResultCallback {
  void onSuccess(Object result);
}
