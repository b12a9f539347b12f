/*
 * Contract for a no-argument action that may throw an IOException.
 */
package callbacks;

import java.io.IOException;

public interface IoTask {
  void run() throws IOException;
}
