// Stand-in for an unidentified outside log configuration facility that is set up from a Context and
// configured from a java.util.Properties. Not rebuilt: both calls do nothing.
package logconfig;

import android.content.Context;

import java.util.Properties;

public final class LogConfig {

    private LogConfig() {
    }

    public static void init(Context context) {
    }

    public static void configure(Properties properties) {
    }
}
