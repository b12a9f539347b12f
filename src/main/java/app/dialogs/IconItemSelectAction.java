/*
 * Completes an icon row selection: reports the key at the stored index to the callback, then
 * dismisses the owner's popup window.
 */
package app.dialogs;

import callbacks.IoTask;

class IconItemSelectAction implements IoTask
{
	final IconItemClickListener clickListener;

	IconItemSelectAction(IconItemClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void run()
	{
		clickListener.callback.onValue(clickListener.owner.keys.get(clickListener.index));
		clickListener.owner.popupWindow.dismiss();
	}
}
