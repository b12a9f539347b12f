/*
 * Click handler for one IconListDialog row: it keeps the row's index and callback and passes the
 * selection to an IconItemSelectAction run through AppUtils.execute.
 */
package app.dialogs;

import android.view.View;

import callbacks.ValueCallback;
import app.util.AppUtils;

class IconItemClickListener implements View.OnClickListener
{
	final IconListDialog owner;
	final ValueCallback callback;
	final int index;

	IconItemClickListener(IconListDialog owner, ValueCallback callback, int index)
	{
		this.owner = owner;
		this.callback = callback;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		AppUtils.execute(new IconItemSelectAction(this));
	}
}
