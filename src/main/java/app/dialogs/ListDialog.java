/*
 * Shows a themed dialog that lists items as tappable rows and reports the tapped row to a
 * DialogInterface.OnClickListener. Both constructors end with show(), so creation runs at once.
 * onCreate sets up a vertical RecyclerView, shows or hides the title bar and installs ItemAdapter.
 * Each row click hands the listener this dialog and the row's position, then dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import app.util.AppUtils;
import callbacks.IoTask;
import java.util.Collection;
import res.LayoutIds;
import res.StyleRes;
import res.ViewIds;
import store.AdStore;
import app.model.ThemeMode;

public class ListDialog extends BaseDialog
{
	Collection items;

	DialogInterface.OnClickListener itemListener;

	boolean singleLine;

	String title;

	RecyclerView recyclerView;

	/**
	 * Same as the five-argument constructor with singleLine false, so a long title may wrap.
	 */
	public ListDialog(Collection items,
			DialogInterface.OnClickListener itemListener, String title,
			Context context)
	{
		this(items, itemListener, title, false, context);
	}

	@Override protected void bindViews()
	{
		recyclerView = findViewById(ViewIds.list);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.setupLayout(savedInstanceState, LayoutIds.listDialog);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// With no title the whole title bar is hidden, not just the text, so singleLine only
		// matters when a title is given. With singleLine, a long title is cut at the end with an
		// ellipsis.
		if (title != null)
		{
			TextView titleView = findViewById(ViewIds.title);

			titleView.setText(title);

			if (singleLine)
			{
				titleView.setSingleLine(true);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
			}

		} else

		{
			ViewGroup titleBar = findViewById(ViewIds.titleBar);

			titleBar.setVisibility(View.GONE);
		}

		recyclerView.setAdapter(new ItemAdapter(items, itemListener, this));
	}

	public ListDialog(Collection items,
			DialogInterface.OnClickListener itemListener, String title,
			boolean singleLine, Context context)
	{
		// The dark style is chosen only when the settings' name equals the DARK mode's value. Any
		// other name, including null, gives the light style.
		super(
				context,
				ThemeMode.DARK.value()
						.equals(AdStore.getSettings().name) ? StyleRes.dialogDark : StyleRes.dialogLight);

		this.items = items;

		this.itemListener = itemListener;

		this.title = title;

		this.singleLine = singleLine;

		// Called last, so the onCreate that runs during show() sees every field set above.
		show();
	}

	public static class ItemAdapter extends SelectableListAdapter
	{
		DialogInterface.OnClickListener itemListener;

		ListDialog dialog;

		public ItemAdapter(Collection items,
				DialogInterface.OnClickListener itemListener, ListDialog dialog)
		{
			super(items, LayoutIds.listDialogItem, dialog.getContext());

			this.itemListener = itemListener;

			this.dialog = dialog;
		}

		@Override public void onBindViewHolder(
				RecyclerView.ViewHolder holder,
				int position)
		{
			// The position is captured when the row is bound, and a click reports that captured
			// value.
			int itemPosition = position;

			ItemViewHolder itemHolder;

			itemHolder = (ItemViewHolder) holder;

			// Each item is cast to CharSequence, so the collection must hold text. Any other
			// element type fails here with a ClassCastException.
			itemHolder.titleView.setText((CharSequence) items.get(position));

			itemHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// The listener call and the dismiss both run through AppUtils.execute, and the
					// dismiss comes after the listener call.
					AppUtils.execute(new IoTask()
					{
						@Override public void run()
						{
							itemListener.onClick(dialog, itemPosition);

							dialog.dismiss();
						}
					});
				}
			});
		}

		@Override public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent,
				int viewType)
		{
			View itemView;

			// attachToRoot is false because RecyclerView adds the row view itself; parent only
			// supplies the layout params.
			itemView = this.inflater.inflate(LayoutIds.listDialogItem, parent, false);

			return new ItemViewHolder(itemView);
		}

		static class ItemViewHolder extends RecyclerView.ViewHolder
		{
			View itemView;

			TextView titleView;

			ItemViewHolder(View itemView)
			{
				super(itemView);

				this.itemView = itemView;

				titleView = itemView.findViewById(ViewIds.itemText);
			}
		}
	}
}
