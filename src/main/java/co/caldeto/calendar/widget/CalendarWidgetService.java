/*
 * Supplies the rows of a collection home-screen widget that lists tasks due from the start of the
 * current day onward. The service hands the host a WidgetViewsFactory; its constructor reads the
 * widget id and a source tag from the intent and picks date and time formats. onDataSetChanged
 * then computes the day start and reloads the task list from TaskDao. getCount, getViewAt and
 * getItemId only read that list, so a refresh must run before rows are drawn. Each row's fill-in
 * intent carries the widget id, tag and task record id for click handling.
 */
package co.caldeto.calendar.widget;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.dao.TaskDao;
import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import cache.CacheUtils;

import app.model.ColorOption;
import app.model.ThemeMode;

import query.TaskQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CalendarWidgetService extends BaseWidgetService {
    Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-23807455832115L));

    /**
     * Builds a fresh factory per request, which takes its widget id and tag from this intent.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * Static, so it is shared by every factory in the process and looked up with the boxed widget
     * id in onDataSetChanged.
     */
    static Map widgetCache = new HashMap();

    /**
     * One factory per widget instance: the constructor fixes formats and identity,
     * onDataSetChanged fills items and dayStartMillis, and the row methods read them.
     */
    class WidgetViewsFactory implements RemoteViewsFactory {
        int widgetId;
        private Context context;
        /**
         * Copied unchanged into every row's fill-in intent.
         */
        String sourceTag;
        DateFormat dateFormat;
        DateFormat timeFormat;
        /**
         * Midnight of the current day in the decoded zone, set by onDataSetChanged and used by
         * getViewAt to decide which rows are highlighted.
         */
        long dayStartMillis;

        /**
         * Replaced with a new list on each refresh, so row positions always index the result of
         * the latest query.
         */
        List items = new ArrayList<>();

        public WidgetViewsFactory(Context context, Intent intent) {
            this.context = context;
            AppHelper.init(context);
            // Falls back to INVALID_APPWIDGET_ID when the extra is missing.
            widgetId = intent.getIntExtra(StringDecoder.decode(-23777391061043L),
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            sourceTag = intent.getStringExtra(StringDecoder.decode(-23450973546547L));

            // Four decoded country codes share one pair of patterns and every other country uses
            // the second pair; within each pair, AppUtils.is24HourFormat picks the time pattern.
            String country = Locale.getDefault().getCountry();
            if (StringDecoder.decode(-23438088644659L).equals(country)
                    || StringDecoder.decode(-23416613808179L).equals(country)
                    || StringDecoder.decode(-23412318840883L).equals(country)
                    || StringDecoder.decode(-23390844004403L).equals(country)) {
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-23386549037107L));
                if (AppUtils.is24HourFormat()) {
                    timeFormat = new SimpleDateFormat(StringDecoder.decode(-23605592369203L));
                } else {
                    timeFormat = new SimpleDateFormat(StringDecoder.decode(-23541167859763L));
                }
            } else {
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-23176095639603L));
                if (AppUtils.is24HourFormat()) {
                    timeFormat = new SimpleDateFormat(StringDecoder.decode(-23137440933939L));
                } else {
                    timeFormat = new SimpleDateFormat(StringDecoder.decode(-23330714462259L));
                }

            }
            // Both formatters are pinned to a decoded zone, so their output does not follow the
            // device's default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-23257700018227L)));
            timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-23240520149043L)));
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {

            // Repeats the constructor's init when AdStore reports it is not initialized, before
            // settings and tasks are read.
            if (!AdStore.isInitialized()) {
                AppHelper.init(context);
            }

            // Today's start is the current time plus AppUtils.getTimeOffset, with hour, minute,
            // second and millisecond then cleared in the decoded zone.
            Calendar calendar = Calendar
                    .getInstance(TimeZone.getTimeZone(StringDecoder.decode(-25147485628467L)));
            calendar.setTime(
                    new Date(System.currentTimeMillis() + AppUtils.getTimeOffset(new Date())));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dayStartMillis = calendar.getTime().getTime();
            if (widgetCache.get(widgetId) != null) {
                CacheUtils.load(widgetCache.get(widgetId));
                throw null;
            }
            items = new ArrayList<>();
            // Matches tasks due from today's start with no upper bound that are not deleted.
            TaskQuery query = new TaskQuery();
            query.dueRange[0] = new Date(dayStartMillis);
            query.dueRange[1] = null;
            query.deleted = false;
            // Only id, title, createdAt and updatedAt are requested, which are the fields
            // getViewAt and getItemId read.
            query.columns = new ArrayList<>();
            query.columns.add(TaskRecordDao.Properties.id.columnName);
            query.columns.add(TaskRecordDao.Properties.title.columnName);
            query.columns.add(TaskRecordDao.Properties.createdAt.columnName);
            query.columns.add(TaskRecordDao.Properties.updatedAt.columnName);

            Collection tasks = TaskDao.getInstance().query(
                    query);
            items.addAll(tasks);

        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            if (items == null || items.isEmpty()) {
                return null;
            }

            // The position must be below items.size(), the value getCount reported for this list.
            TaskRecord task = (TaskRecord) items.get(position);
            RemoteViews rv = new RemoteViews(context.getPackageName(), LayoutIds.editable_list_item);
            rv.setTextViewText(ViewIds.title, task.title);

            // The custom colour wins; without one, the stored theme name picks the light or dark
            // primary text colour.
            Integer defaultTextColor = AppHelper.getCustomTextColor();

            if (defaultTextColor == null) {
                if (ThemeMode.LIGHT.value()
                        .equals(AdStore.getSettings().name)) {
                    defaultTextColor = context.getResources()
                            .getColor(
                                    android.R.color.primary_text_light);
                } else if (ThemeMode.DARK
                        .value()
                        .equals(AdStore.getSettings().name)) {
                    defaultTextColor = context.getResources()
                            .getColor(
                                    android.R.color.primary_text_dark);
                }
            }

            rv.setViewVisibility(ViewIds.color_label, View.VISIBLE);
            rv.setViewVisibility(ViewIds.dateTime, View.VISIBLE);

            // Rows never updated show createdAt with the date pattern; updated rows show updatedAt
            // with the time pattern.
            if (task.updatedAt == null) {
                rv.setTextViewText(ViewIds.dateTime, dateFormat.format(task.createdAt));
            } else {
                rv.setTextViewText(ViewIds.dateTime, timeFormat.format(task.updatedAt));
            }

            int labelColor;
            // The window covers one day of 86,400,000 ms; with dayStartMillis 0, a task created at
            // 3,600,000 is highlighted, but one created at 86,400,000 is not.
            if (task.createdAt.getTime() >= dayStartMillis
                    && (task.createdAt.getTime() < (dayStartMillis + 24 * 60 * 60 * 1000))) {
                labelColor = ColorOption.HIGHLIGHT.getColor();
            } else {
                labelColor = defaultTextColor;
            }
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    DrawableIds.circle_white, null);
            // Mutating first keeps the colour filter from changing other users of the same
            // drawable resource.
            drawable.mutate();
            // SRC_ATOP tints only the circle's opaque pixels with the label colour.
            drawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_ATOP);

            // The circle is rendered into a 12 dp square bitmap because RemoteViews takes a bitmap
            // here rather than a tinted drawable.
            int width = (int) AppUtils.dpToPx(12, context);
            int height = (int) AppUtils.dpToPx(12, context);
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            rv.setImageViewBitmap(ViewIds.color_label, bitmap);

            // Calls a decoded setter on the dateTime view, so the date text matches the label
            // colour.
            rv.setInt(ViewIds.dateTime, StringDecoder.decode(-25130305759283L), labelColor);

            // The host merges these extras into the collection's pending-intent template when the
            // row container is tapped.
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra(StringDecoder.decode(-25065881249843L), widgetId);
            fillInIntent.putExtra(StringDecoder.decode(-25014341642291L), sourceTag);
            fillInIntent.putExtra(StringDecoder.decode(-25276334647347L), task.recordId);
            fillInIntent.putExtra(StringDecoder.decode(-25246269876275L), true);
            rv.setOnClickFillInIntent(ViewIds.todo_item_container, fillInIntent);
            rv.setTextColor(ViewIds.title, defaultTextColor);
            return rv;

        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row inflates the same editable_list_item layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // -1 is returned when no rows are loaded.
            if (items == null || items.isEmpty()) {
                return -1;
            }
            TaskRecord task = (TaskRecord) items.get(position);
            return task.getRecordId();
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the task record ids from getItemId, so they stay the same across refreshes.
            return true;
        }

    }
}
