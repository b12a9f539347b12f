/*
 * Base for a popup panel shown below an anchor view or centred. The constructor inflates the
 * shared popup layout, wraps it in a PopupWindow with a transparent background and keeps the inner
 * container for subclasses to fill. show() measures the content at its natural size, caps the
 * height to the room under the anchor and applies the stored typeface before showing.
 * sizeToContent lets a subclass fix the panel's size from its children, with the width coming from
 * measureContentWidth.
 */
package app.dialogs;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.util.AppUtils;
import co.caldeto.calendar.activity.BaseActivity;
import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

public abstract class PopupBase
{
	View contentView;

	View anchor;

	PopupWindow popupWindow;

	int anchorX, anchorY;

	LinearLayout container;

	/**
	 * Read once when the popup is built; show() applies this stored value.
	 */
	Typeface typeface = AdStore.getTypeface();

	/**
	 * When true, show() centres the popup instead of dropping it below the anchor.
	 */
	boolean showCentered = false;

	LayoutInflater inflater;

	public PopupBase(View anchor)
	{
		this.anchor = anchor;

		inflater = (LayoutInflater) anchor.getContext().getSystemService(
				StringDecoder.decode(-130013407127603L));

		// Inflated with no parent, so the root's own layout params are not applied; show() sets
		// the window's size explicitly.
		contentView = inflater.inflate(LayoutIds.popup, null);

		popupWindow = new PopupWindow(contentView);

		container = contentView.findViewById(ViewIds.popupContainer);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
	}

	public void hide()
	{
		popupWindow.dismiss();
	}

	public boolean isShowing()
	{
		return popupWindow.isShowing();
	}

	// Base width for the panel; a small margin is added on top of it.
	public abstract int measureContentWidth(LinearLayout container);

	/**
	 * Sizes the panel to fit its children. The height is both paddings plus each child's measured
	 * height. The width is measureContentWidth(panel) plus 4 dp. With paddings of 8 and 8, two 48 px
	 * rows and one 1 dp line at density 2, the height is 8+8+48+48+2 = 114.
	 */
	public void sizeToContent(LinearLayout panel)
	{
		int panelHeight = 0;

		panelHeight += panel.getPaddingTop() + panel.getPaddingBottom();

		int panelWidth = (int) (measureContentWidth(panel) + AppUtils.dpToPx(4.0f,
				panel.getContext()));

		for (int idx = 0; idx < panel.getChildCount(); idx++)
		{
			View child;

			int itemHeight;

			child = panel.getChildAt(idx);

			if (child.findViewById(ViewIds.title) != null)
			{
				child.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				child.measure(View.MeasureSpec.makeMeasureSpec(panelWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);

				itemHeight = child.getMeasuredHeight();
			} 
			else

			{
				child.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils
								.dpToPx(1, child.getContext())));

				child.measure(panelWidth, View.MeasureSpec.UNSPECIFIED);

				itemHeight = child.getMeasuredHeight();
			}

			panelHeight += itemHeight;
		}

		// The panel must already have layout params. They are updated in place, and requestLayout
		// makes the new size take effect.
		ViewGroup.LayoutParams params = panel.getLayoutParams();

		params.width = panelWidth;
		params.height = panelHeight;

		panel.setLayoutParams(params);
		panel.requestLayout();
	}

	public void show()
	{
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		anchorX = location[0];
		// anchorY is the anchor's bottom edge on screen, where a drop-down popup begins.
		anchorY = location[1] + anchor.getHeight();

		// UNSPECIFIED in both directions gives the content's natural size, with no screen bound.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		int panelWidth = contentView.getMeasuredWidth();
		int panelHeight = contentView.getMeasuredHeight();

		DisplayMetrics dm = AppUtils.getDisplayMetrics();

		int screenWidth = dm.widthPixels;

		int maxHeight;

		// The height is capped to the space under the anchor less a 30 dp margin. With a 2000 px
		// screen, the anchor's bottom at 1500 and density 2, the cap is 2000-1500-60 = 440, so a
		// 600 px panel is shown 440 px tall.
		maxHeight = (int) (dm.heightPixels - anchorY - 
				AppUtils.dpToPx(30.0f, contentView.getContext()));

		popupWindow.setWidth(panelWidth);

		popupWindow.setHeight(panelHeight > maxHeight ? maxHeight : panelHeight);

		if (typeface != null)
		{
			BaseActivity.applyTypeface(container, typeface);
		}

		if (showCentered)
		{
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} else

		{
			popupWindow.showAsDropDown(anchor);
		}
	}
}
