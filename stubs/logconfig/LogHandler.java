// Stand-in for an unidentified class of the same outside log facility (obfuscated as L2.d_2 in the
// first commit); the app only names it in the configuration (LogConfig). Not rebuilt: empty.
package logconfig;

public final class LogHandler {

    private LogHandler() {
    }
}
