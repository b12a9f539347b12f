/*
 * Abstract base for the app's dialogs. It themes each dialog from the stored settings and gives
 * subclasses setupLayout to call from their onCreate. setupLayout inflates the layout, draws a
 * bordered background, applies the stored typeface and then calls the bindViews hook.
 * onContentChanged then sets the window width from the screen size, unless the dialog was built
 * with layoutAdjusted set. Subclasses may only use their bound views after setupLayout returns.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import callbacks.IoTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.model.ColorOption;
import app.model.ThemeMode;
import res.DimenIds;
import res.DrawableIds;
import res.StyleRes;
import store.AdStore;
import strings.StringDecoder;
import app.util.AppUtils;

public abstract class BaseDialog extends Dialog {

	static Logger log= LoggerFactory.getLogger(StringDecoder.decode(-129360572098611L));
	/**
	 * Read once, when the dialog is built; null leaves the layout's own fonts in place.
	 */
	Typeface typeface= AdStore.getTypeface();
	/**
	 * Set only through the (Context, boolean) constructor; when true, onContentChanged leaves the
	 * window size untouched.
	 */
	private boolean layoutAdjusted;

	/**
	 * Only a settings name equal to DARK's value selects the dark dialog style; every other mode,
	 * BLACK included, gets the regular style.
	 */
	public BaseDialog(Context context) {
		super(context,ThemeMode.DARK.value()
				.equals(
						AdStore.getSettings().name)?StyleRes.DialogThemeDark:StyleRes.DialogTheme);

	}

	/**
	 * Picks the dark or light background drawable, then strokes its border with the selected
	 * accent, or the default accent when none is selected. Any exception, such as the cast
	 * failing, is caught and ignored, so the window keeps its themed background.
	 */
	private void applyBackground(View layout) {
		try {
			GradientDrawable drawable;
			ColorOption color=
					AdStore.getSelectedColor()!=null?
							AdStore.getSelectedColor(): AdStore.getDefaultColor();

			if(ThemeMode.DARK.value()
					.equals(
							AdStore.getSettings().name)) {
				drawable = (GradientDrawable) AppUtils.getDrawable(layout.getContext(), DrawableIds.dialogBackgroundDark);
			}else drawable = (GradientDrawable) AppUtils.getDrawable(layout.getContext(), DrawableIds.dialogBackground);
			// The border width comes from a dimension resource, converted to whole pixels.
			drawable.setStroke(
					layout.getContext().getResources().getDimensionPixelSize(
							DimenIds.dialogBorder
					), color.getColor()
			);

			this.getWindow().setBackgroundDrawable(drawable);
		}catch(Exception e){
		}
	}

	public static void showToastResource(int res){
		AppUtils.showToast(res);
	}

	public static void showToast(String msg){
		AppUtils.showToast(msg);
	}



	protected abstract  void bindViews();

	/**
	 * This calls Dialog.onCreate itself, so subclasses call it from their onCreate in place of
	 * super.onCreate. bindViews runs last so that the views it finds exist.
	 */
	protected void setupLayout(Bundle savedInstanceState,int layoutId) {
		super.onCreate(savedInstanceState);
		View layout=LayoutInflater.from(
				getContext()).inflate(layoutId,null);
		setContentView(layout);
		applyBackground(layout);
		// Walks the inflated view tree with the stored typeface; this is skipped when none is
		// stored.
		if(typeface!=null)
			co.caldeto.calendar.activity.BaseActivity.applyTypeface((ViewGroup) layout,typeface);
		bindViews();
	}

	/**
	 * Hands the task to AppUtils.execute, the same path the popup click listeners use.
	 */
	public void runSafely(IoTask runnable){
		AppUtils.execute(runnable);
	}

	@Override
	public void onContentChanged ()
	{
		super.onContentChanged();
		if (layoutAdjusted)
			return;

		// Size the dialog to six sevenths of the screen's shorter side
		DisplayMetrics screenDimensions = getContext().getResources().getDisplayMetrics();
		int screenWidth = screenDimensions.widthPixels;
		int screenHeight = screenDimensions.heightPixels;
		if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
			// Example: in portrait with a width of 1080 px, 1080*6/7 = 925 after integer division.
			// The height wraps the content; landscape uses the height in the same formula.
			this.getWindow().setLayout((screenWidth * 6 / 7), WindowManager.LayoutParams.WRAP_CONTENT);
		}else this.getWindow().setLayout((screenHeight*6/7), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStart ()
	{
		super.onStart ();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Runs the themed constructor first, then records whether onContentChanged should skip sizing.
	 */
	public BaseDialog(Context context, boolean layoutAdjusted) {
		this(context);
		this.layoutAdjusted=layoutAdjusted;
	}

}
