/*
 * Exposes the two dialog theme ids under four names, so either spelling can be passed where a
 * dialog theme id is expected.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Dialog theme ids under the names the code uses; dialogLight/dialogDark are the same two themes.
 */
public final class StyleRes {

    public static final int DialogTheme = R.style.DialogTheme;
    public static final int DialogThemeDark = R.style.DialogThemeDark;
    /**
     * dialogDark copies DialogThemeDark and dialogLight copies DialogTheme, so each pair compares
     * equal with ==.
     */
    public static final int dialogDark = R.style.DialogThemeDark;
    public static final int dialogLight = R.style.DialogTheme;

    private StyleRes() {
    }
}
