/*
 * Reports the item at the stored index of the row's list to the callback, then dismisses the
 * owning popup window.
 */
package app.dialogs;

import callbacks.IoTask;

class ListItemSelectAction implements IoTask
{
	final ListItemClickListener clickListener;

	ListItemSelectAction(ListItemClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void run()
	{
		clickListener.callback.onValue(clickListener.items.get(clickListener.index));
		clickListener.owner.popupWindow.dismiss();
	}
}
