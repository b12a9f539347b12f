/*
 * Click handler for one PopupListDialog row: it keeps the row's item list and index, and passes
 * the selection to a ListItemSelectAction run through AppUtils.execute.
 */
package app.dialogs;

import android.view.View;

import callbacks.ValueCallback;
import app.util.AppUtils;

import java.util.List;

class ListItemClickListener implements View.OnClickListener
{
	final PopupListDialog owner;
	final ValueCallback callback;
	final List items;
	final int index;

	ListItemClickListener(PopupListDialog owner, ValueCallback callback, List items, int index)
	{
		this.owner = owner;
		this.callback = callback;
		this.items = items;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		AppUtils.execute(new ListItemSelectAction(this));
	}
}
