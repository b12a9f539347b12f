// Stand-in for an unidentified class of the same outside log facility; the app only names it in the
// configuration (LogConfig). Not rebuilt: empty.
package logconfig;

public final class LogHandler {

    private LogHandler() {
    }
}
