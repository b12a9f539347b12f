/*
 * Tints the system status and navigation bars to match a light or dark theme mode, or an explicit
 * status bar colour. LIGHT uses the SAT_00 colour and DARK uses SAT_97. Any other mode, including
 * null, leaves the bars unchanged. For light backgrounds the bar icons switch to their dark
 * appearance. On Android R and later this goes through the insets controller, and on older
 * versions through system UI visibility flags.
 */
package co.caldeto.calendar.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.model.ThemeMode;

import app.util.AppUtils;

import res.ColorIds;

/**
 * Base {@link Activity} that themes the status and navigation bars.
 */
abstract class ThemedActivity extends Activity {

    /**
     * Theme the system navigation bar for the given {@link ThemeMode}.
     */
    void applyNavBarTheme(ThemeMode themeMode) {
        // Navigation bar colour needs Lollipop. LIGHT is applied only on O and later, where light
        // navigation bar icons exist, so from Lollipop to N a LIGHT mode changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ThemeMode.LIGHT.equals(themeMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.getInsetsController(
                            getWindow(), getWindow().getDecorView())
                            .setAppearanceLightNavigationBars(true);
                } else {
                    View decorView = getWindow().getDecorView();
                    // OR-ing keeps every other system UI flag already set on the decor view.
                    decorView.setSystemUiVisibility(
                            decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                getWindow().setNavigationBarColor(getResources().getColor(ColorIds.SAT_00));
            } else if (ThemeMode.DARK.equals(themeMode)) {
                getWindow().setNavigationBarColor(getResources().getColor(ColorIds.SAT_97));
            }
        }
    }

    /**
     * Theme the system status bar for the given {@link ThemeMode}.
     */
    void applyStatusBarTheme(ThemeMode themeMode) {
        if (ThemeMode.LIGHT.equals(themeMode)) {
            applyStatusBarColor(ContextCompat.getColor(this, ColorIds.SAT_00));
        } else if (ThemeMode.DARK.equals(themeMode)) {
            applyStatusBarColor(ContextCompat.getColor(this, ColorIds.SAT_97));
        }
    }

    /**
     * Paint the status bar with an explicit colour.
     */
    void applyStatusBarColor(int color) {
        // Below Marshmallow the call does nothing at all, not even setting the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: white has hue 0, saturation 0 and value 1, so it passes the first test. A
            // bright yellow at hue 60 and value 1 passes the second test even at full saturation.
            // A grey with value 0.5 passes neither and keeps the current icons.
            float[] hsv = AppUtils.toHsv(color);
            Window window = getWindow();
            // Translucent status must be cleared and system bar backgrounds enabled, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // Light colours get dark status bar icons
            if ((hsv[1] < 0.41f && hsv[2] > 0.9f)
                    || (hsv[0] > 45f && hsv[0] < 68f && hsv[2] > 0.9f)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.getInsetsController(
                            getWindow(), getWindow().getDecorView())
                            .setAppearanceLightStatusBars(true);
                } else {
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(
                            decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }
}
