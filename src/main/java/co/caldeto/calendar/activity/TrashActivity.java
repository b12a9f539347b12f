/*
 * Shows tasks flagged deleted, grouped by DateHeaderAdapter, and lets the user restore or
 * permanently delete a selection, or empty the whole trash. loadTrash queries the deleted tasks
 * and builds a fresh adapter, given this activity, each time it runs. showSelectionState,
 * showList, setCount and updateButtons are public and switch the header between its list and
 * selection layouts. Back first leaves selection mode and only then closes the page with
 * RESULT_OK. A centred message sits in the container while the trash is empty and is removed once
 * it has items.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DimenIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DateHeaderAdapter;
import app.db.dao.TaskDao;
import app.db.dao.TrashDao;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.util.AppHelper;
import app.util.AppUtils;

import callbacks.IoTask;

import types.SelectionAction;
import app.model.ThemeMode;

import query.TaskQuery;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class TrashActivity extends BaseActivity {

  RecyclerView recycler;
  DateHeaderAdapter adapter;
  TextView countText;
  View trashHint;
  View restoreButton;
  View deleteButton;
  View emptyButton;
  View backButton;
  TextView title;
  View bottomBar;
  /**
   * Non-null exactly while the empty-trash message is attached to the container.
   */
  TextView emptyMessage;
  ViewGroup container;

  /**
   * A back press while items are selected only ends the selection; the page is left on a later
   * press.
   */
  private void handleBack() {
    if (adapter != null && adapter.isSelectionMode()) {
      adapter.exitSelection();
      return;
    }
    setResult(Activity.RESULT_OK);
    showInterstitialOrFinish();
  }

  @Override
  public void onBackPressed() {
    handleBack();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.trash_page);
    // Must run before the setup below, since every view field it uses is null until then.
    initViews();
    setupBackButton();
    recycler.setLayoutManager(new LinearLayoutManager(this));
    final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    // The divider drawable comes from AppHelper.createBackground instead of the default list
    // divider.
    dividerItemDecoration.setDrawable(AppHelper.createBackground(this));
    recycler.addItemDecoration(dividerItemDecoration);

    loadTrash();
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleBack();
          }
        });
    emptyButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            confirmEmpty();
          }
        });
    restoreButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            restore();
          }
        });
    deleteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            deleteSelected();
          }
        });
  }

  @Override
  void initViews() {
    container = findViewById(ViewIds.container);
    bottomBar = findViewById(ViewIds.bottom_bar);
    backButton = findViewById(ViewIds.back_button);
    title = findViewById(ViewIds.page_title);
    emptyButton = findViewById(ViewIds.button_empty);
    countText = findViewById(ViewIds.count);
    restoreButton = findViewById(ViewIds.button_restore);
    deleteButton = findViewById(ViewIds.button_delete);
    trashHint = findViewById(ViewIds.trash_hint);
    recycler = findViewById(ViewIds.item_list);
    // adContainer is a BaseActivity field, looked up here along with this page's own views.
    adContainer = findViewById(ViewIds.ad_container);
  }

  /**
   * Hands the confirm dialog a task, plus this activity. The task removes every trashed record
   * through TrashDao, empties the adapter so the list updates without a reload, and shows a
   * message.
   */
  private void confirmEmpty() {
    AppUtils.showConfirmDialog(
        StringIds.confirm_empty_trash_title,
        StringIds.confirm_empty_trash_message,
        new IoTask() {
          @Override
          public void run() {
            TrashDao.getInstance().clear();
            adapter.clearItems();
            showMessage(StringIds.trash_emptied);
          }
        },
        this);
  }

  /**
   * Hands the restore of the selected items to runOnUi as an IoTask; deleteSelected does the same
   * for permanent deletion.
   */
  @Override
  void restore() {
    runOnUi(
        new IoTask() {
          @Override
          public void run() {
            adapter.restoreSelectedEvents();
          }
        });
  }

  private void deleteSelected() {
    runOnUi(
        new IoTask() {
          @Override
          public void run() {
            adapter.deleteSelectedEvents();
          }
        });
  }

  /**
   * Hides both action buttons, then shows each one whose action appears in types. An empty
   * collection leaves neither visible, duplicates change nothing, and other actions are ignored.
   */
  public void updateButtons(Collection<SelectionAction> types) {
    restoreButton.setVisibility(View.GONE);
    deleteButton.setVisibility(View.GONE);
    for (SelectionAction type : types) {
      if (type == SelectionAction.RESTORE) {
        restoreButton.setVisibility(View.VISIBLE);
      } else if (type == SelectionAction.DELETE) {
        deleteButton.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setCount(int count) {
    // Shows the count followed by a fixed suffix decoded by StringDecoder.
    countText.setText(count + StringDecoder.a(-9926121531443L));
  }

  /**
   * Selection header; the restore and delete buttons are left for updateButtons to show.
   */
  public void showSelectionState() {
    countText.setVisibility(View.VISIBLE);
    trashHint.setVisibility(View.VISIBLE);
    title.setVisibility(View.GONE);
    emptyButton.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
  }

  /**
   * Unlike showSelectionState, this also hides both action buttons. The back button becomes
   * INVISIBLE rather than GONE, so it keeps its space in the header.
   */
  public void showList() {
    countText.setVisibility(View.GONE);
    restoreButton.setVisibility(View.GONE);
    deleteButton.setVisibility(View.GONE);
    trashHint.setVisibility(View.GONE);
    title.setVisibility(View.VISIBLE);
    emptyButton.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK for request code 7000000 reloads the list; any other result leaves it as it
    // is.
    if (requestCode == 7000000
        && resultCode == Activity.RESULT_OK) {
      loadTrash();
    }
  }

  public void loadTrash() {
    // The TreeSet keeps events in eventComparator order, and of two records the comparator rates
    // equal, only the first added is kept.
    final Collection<TaskRecord> events = new TreeSet<>(AppHelper.eventComparator());
    final TaskQuery query = new TaskQuery();
    // Limits the query to id, title, createdAt and updatedAt, and to rows flagged deleted.
    query.columns = new ArrayList<>();
    query.columns.add(TaskRecordDao.Properties.id.columnName);
    query.columns.add(TaskRecordDao.Properties.title.columnName);
    query.columns.add(TaskRecordDao.Properties.createdAt.columnName);
    query.columns.add(TaskRecordDao.Properties.updatedAt.columnName);
    query.deleted = true;
    final Collection<TaskRecord> trash =
        TaskDao.getInstance().query(query);
    events.addAll(trash);
    // A new adapter replaces any earlier one, so a selection held by the old adapter is not
    // carried over.
    adapter = new DateHeaderAdapter(events, this);
    recycler.setAdapter(adapter);
    // The message is created at most once. An empty trash with the message already showing, or a
    // non-empty trash without it, changes nothing.
    if (trash.isEmpty() && emptyMessage == null) {
      emptyMessage = new TextView(this);
      emptyMessage.setText(StringIds.trash_empty_message);
      emptyMessage.setTextSize(18);
      // -1 is opaque white as a colour int and stays in use when the theme is neither LIGHT nor
      // DARK.
      int color = -1;
      if (ThemeMode.LIGHT.equals(themeStyle)) {
        color = ContextCompat.getColor(this, ColorIds.LIGHT_TEXT);
      } else if (ThemeMode.DARK.equals(themeStyle)) {
        color = ContextCompat.getColor(this, ColorIds.DARK_TEXT);
      }
      emptyMessage.setTextColor(color);
      container.addView(emptyMessage);
      // The cast relies on container being a RelativeLayout, whose addView gave the new view
      // RelativeLayout params.
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) emptyMessage.getLayoutParams();
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      // Horizontal margins keep long text off the screen edges, and centre gravity centres each
      // wrapped line.
      final int margin = getResources().getDimensionPixelSize(DimenIds.activity_horizontal_margin);
      params.setMargins(margin, 0, margin, 0);
      emptyMessage.setGravity(Gravity.CENTER);
    } else if (!trash.isEmpty() && emptyMessage != null) {
      container.removeView(emptyMessage);
      emptyMessage = null;
    }
  }
}
