/*
 * Shows one task's attachments as a tiled grid and lets the user add files from a camera or
 * picker, and open, share, view or remove existing ones. onCreate reads the task id and optional
 * key from the intent, then after a short delay loads the attachment rows on a background
 * executor. layoutGrid sizes tiles from the screen width and posts each tile to the grid, where
 * addItemView places it in the last row or a new one. viewToItem keeps shown tiles in insertion
 * order, and removeItem rebuilds the rows from it. Bitmaps and temporary copies collected along
 * the way are released in onDestroy.
 */
package co.caldeto.calendar.activity;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.db.AttachmentData;
import app.db.AttachmentDataDao;
import app.db.TaskRecord;
import app.db.TaskRecordDao;
import app.db.dao.AttachmentDao;
import app.db.dao.TaskDao;
import app.dialogs.IconListDialog;
import app.dialogs.AttachmentDialog;

import app.model.ColorOption;

import query.TaskQuery;
import query.AttachmentQuery;

import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import callbacks.IoTask;
import callbacks.ValueCallback;

import errors.UserVisibleException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttachmentsActivity extends BaseActivity {

    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(StringDecoder.decode(-10746460284979L));
    /**
     * Id of the task whose attachments are shown; -1 when the intent carries none.
     */
    long ownerId;
    /**
     * Null until the background load assigns it, which onConfigurationChanged checks before
     * relaying out.
     */
    Collection attachments;
    IconListDialog actionMenu;
    /**
     * Every bitmap set on a thumbnail view, recycled in onDestroy.
     */
    Collection bitmaps = new ArrayList<>();
    View container;
    TableLayout grid;
    ColorOption colorOption;
    String colorValue;
    LayoutInflater inflater;
    /**
     * Readable copies handed to other apps by openAttachment, deleted in onDestroy.
     */
    Collection tempFiles = new ArrayList<>();
    /**
     * Tile width, image size and margin are in pixels and are recomputed by layoutGrid for the
     * current orientation.
     */
    int itemWidth;
    int imageSize;
    int itemMargin;
    /**
     * When false, onCreate shows the ad right away.
     */
    boolean needsLoad;
    /**
     * When non-null, imported files are stored encrypted with it, and open, share and dialog views
     * use a decrypted file.
     */
    String encryptionKey;
    /**
     * 3 in portrait, 5 in landscape, set by layoutGrid.
     */
    int columns;
    /**
     * A linked map, so iteration follows the order in which tiles were added, which removeItem
     * uses to refill the rows.
     */
    Map viewToItem = new LinkedHashMap<>();
    /**
     * File provider URI the camera writes to; used when the result carries no data.
     */
    Uri cameraUri;
    /**
     * Dialog most recently opened by openInDialog; a result for request 22111000 is forwarded to
     * it.
     */
    AttachmentDialog attachmentDialog;

    /**
     * Puts a tile into the last row while that row has fewer than columns children, otherwise into
     * a new row; with 3 columns, the fourth tile opens row two. It then sizes the tile square,
     * records it in viewToItem and wires its action dialog.
     */
    private void addItemView(final View itemView, final AttachmentData item) {

        // A null item adds nothing and the view is dropped.
        if (item == null) return;

        TableRow row = currentRow();

        if (row.getChildCount() < columns) {
            row.addView(itemView);
        } else {
            row = new TableRow(this);
            grid.addView(row);
            row.addView(itemView);
        }

        // TableRow layout params extend LinearLayout's, so the cast holds; the tile gets
        // itemMargin on all four sides.
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        rowParams.rightMargin = rowParams.leftMargin = rowParams.topMargin = rowParams.bottomMargin = itemMargin;

        itemView.getLayoutParams().width = itemWidth;
        itemView.getLayoutParams().height = itemWidth;

        viewToItem.put(itemView, item);

        item.cachedView = null;
        itemView.setOnClickListener(new AttachmentClickListener(this, item, itemView));
    }

    /**
     * The request code is matched again in onActivityResult and onRequestPermissionsResult.
     */
    private void pickFromGallery() {
        final Intent getIntent = new Intent(StringDecoder.decode(-8860969642035L));
        getIntent.setType(StringDecoder.decode(-8989818660915L));
        getIntent.addCategory(StringDecoder.decode(-8972638791731L));
        startActivityForResult(Intent.createChooser(getIntent, getString(StringIds.chooseFileTitle)), 16000000);
    }


    /**
     * Builds a chooser whose main entry is a content picker and whose extra entry is a camera
     * capture writing to a new timestamped file in the external cache, exposed through this
     * package's file provider. The URI is kept in cameraUri because the result handler falls back
     * to it when the returned intent has no data.
     */
    private void takePhoto() {
        final Intent getIntent = new Intent(StringDecoder.decode(-16591910774835L), null);
        getIntent.setType(StringDecoder.decode(-16720759793715L));
        getIntent.addCategory(StringDecoder.decode(-16686400055347L));

        final Intent captureIntent = new Intent(StringDecoder.decode(-9664128526387L));
        final String packageName = getPackageName();
        final String authority = packageName + StringDecoder.decode(-9797272512563L);
        final File cacheDir = getExternalCacheDir();
        final File jpgFile = new File(cacheDir.getAbsolutePath() + StringDecoder.decode(-9462265063475L) + System.currentTimeMillis() + StringDecoder.decode(-9436495259699L));
        jpgFile.deleteOnExit();
        cameraUri = FileProvider.getUriForFile(getApplicationContext(), authority, jpgFile);
        captureIntent.putExtra(StringDecoder.decode(-9406430488627L), cameraUri);

        final Intent chooserIntent = new Intent(StringDecoder.decode(-9384955652147L));
        chooserIntent.putExtra(StringDecoder.decode(-9530984540211L), getIntent);
        chooserIntent.putExtra(StringDecoder.decode(-9135847548979L), getString(StringIds.chooseSourceTitle));
        final Intent[] intentArray = {captureIntent};
        chooserIntent.putExtra(StringDecoder.decode(-9286171404339L), intentArray);

        // Both picked content and camera captures return under this one code.
        startActivityForResult(chooserIntent, 70009000);
    }

    /**
     * Deletes the database row and the in-memory item, then rebuilds the grid from viewToItem
     * minus the removed tile, regrouping tiles in insertion order with a new row every columns
     * tiles.
     */
    final void removeItem(final AttachmentData item, final View itemView) {

        (AttachmentDao.getInstance()).delete(item);
        attachments.remove(item);

        int i = 0;

        // Emptying each row first detaches the tile views from their old parents; adding a view
        // that still has a parent to a new row throws IllegalStateException.
        for (int rowIndex = 0; rowIndex < grid.getChildCount(); rowIndex++) {
            TableRow row = (TableRow) grid.getChildAt(rowIndex);
            row.removeAllViews();
        }

        grid.removeAllViews();

        viewToItem.remove(itemView);

        TableRow row = null;

        // With 3 columns, tiles 0 to 2 fill the first row and tile 3 (i % 3 == 0) starts the next.
        for (final View nextView : (Set<View>) viewToItem.keySet()) {

            if (i % columns == 0) {
                row = new TableRow(itemView.getContext());
                grid.addView(row);
            }

            row.addView(nextView);
            i++;
        }

        showMessage(StringIds.attachmentRemoved);
    }

    /**
     * Uses only the last path segment of the provider's display name. A null, empty, "." or ".."
     * name falls back to a generated timestamped name, so the result names a file inside the
     * target directory.
     */
    private static String fileNameFor(final Uri uri) {

        final String displayName = AppUtils.getFileName(uri);
        // getName strips any directory part; for example, "a/b/photo.jpg" becomes "photo.jpg".
        final String name = (displayName == null) ? null : new File(displayName).getName();

        if ((name == null) || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return StringDecoder.decode(-16918328289331L) + System.currentTimeMillis() + StringDecoder.decode(-16604795676723L);
        } else {
            return name;
        }
    }

    /**
     * Builds the add-attachment menu from two labeled icons, kept in insertion order by the
     * LinkedHashMap. The callback gets the chosen label and compares it by text with the same
     * string resources, then runs the matching action through runOnUi; when no picker app exists,
     * the failure is rethrown as a user-visible error.
     */
    private void setupActionMenu() {

        final LinkedHashMap<String, Drawable> items = new LinkedHashMap<String, Drawable>();
        items.put(getString(StringIds.takePhotoLabel), getResources().getDrawable(DrawableIds.cameraIcon));
        items.put(getString(StringIds.pickFromGalleryLabel), getResources().getDrawable(DrawableIds.galleryIcon));

        final ValueCallback callback = new ValueCallback() {

            @Override
            @SuppressWarnings("unchecked")
            public void onValue(final Object inputValue) {
                select((java.lang.String) inputValue);
            }

            public void select(final String label) {
                runOnUi(new IoTask() {
                    @Override
                    public void run() {

                        if (label.equals(getString(StringIds.takePhotoLabel))) {
                            takePhoto();
                        }

                        if (label.equals(getString(StringIds.pickFromGalleryLabel))) {

                            try {
                                pickFromGallery();
                            } catch (ActivityNotFoundException e) {
                                throw new UserVisibleException(StringIds.pickFileError);
                            }

                        }
                    }
                });
            }
        };

        // AppHelper is set up here only when the intent named no known color.
        if (colorOption == null) {
            AppHelper.init(this);
        }

        actionMenu = new IconListDialog(container, items, callback);
    }

    /**
     * Returns the last row, creating the first one when the grid is empty; only that first row
     * gets full width and vertical orientation, while rows added by addItemView and removeItem use
     * defaults.
     */
    private TableRow currentRow() {
        if (grid.getChildCount() == 0) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.VERTICAL);
            grid.addView(row);
            return row;

        } else {
            return (TableRow) grid.getChildAt(grid.getChildCount() - 1);
        }
    }

    /**
     * Queries the task's attachments off the UI thread, fetching only id, name, thumbnail and mime
     * type; the file field stays unset and is resolved on demand by openInDialog, shareAttachment
     * and openAttachment. Errors are logged and leave attachments as it was.
     */
    private void loadAttachments() {

        (AppHelper.getExecutor()).execute(new Runnable() {

            @Override
            public void run() {

                try {
                    final AttachmentQuery filter = new AttachmentQuery();
                    filter.taskId = ownerId;
                    filter.columns = new ArrayList<>();
                    filter.columns.add((AttachmentDataDao.Properties.id).columnName);
                    filter.columns.add((AttachmentDataDao.Properties.name).columnName);
                    filter.columns.add((AttachmentDataDao.Properties.thumbnail).columnName);
                    filter.columns.add((AttachmentDataDao.Properties.mimeType).columnName);
                    filter.includeAll = true;

                    attachments = (AttachmentDao.getInstance()).query(filter);

                    layoutGrid();
                } catch (Exception e) {
                    log.error(StringDecoder.decode(-5480830380083L), e);
                }
            }
        });
    }

    /**
     * Splits the screen width into columns minus a margin on each side. For example, 1080 px in
     * portrait at density 3 gives itemMargin 9, itemWidth 1080 / 3 - 18 = 342, and imageSize 342 -
     * 24 = 318. An undefined orientation keeps the previous column count.
     */
    private void layoutGrid() {

        final WindowManager wm = (WindowManager) AdStore.getContext().getSystemService(StringDecoder.decode(-16939803125811L));
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int width = metrics.widthPixels;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 3;

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 5;

        }

        itemMargin = (int) AppUtils.dpToPx(3.0F, this);
        itemWidth = (int) (((double) width / (double) columns) - (2 * itemMargin));
        imageSize = (int) (((double) width / (double) columns) - (2 * itemMargin) - AppUtils.dpToPx(8.0F, this));

        // The map is cleared at once while clearing the views is posted; the posts run in order,
        // so the grid is empty before the tile additions below run.
        viewToItem.clear();

        grid.post(new Runnable() {

            @Override
            public void run() {
                grid.removeAllViews();
            }
        });

        for (final AttachmentData next : (Collection<AttachmentData>) attachments) {

            View view;

            // Items with a thumbnail get an image tile; the bitmap is decoded once and reused
            // unless onDestroy has recycled it.
            if ((next.thumbnail != null)) {

                view = inflater.inflate(LayoutIds.itemImage, null);

                if ((next.bitmap == null) || next.bitmap.isRecycled()) {
                    next.bitmap = AppHelper.decodeRgb565(next.thumbnail);
                }

                setThumbnail((ImageView) view.findViewById(ViewIds.thumbnail), next.bitmap);

            } else {
                view = inflater.inflate(LayoutIds.itemFile, null);
                ((TextView) view.findViewById(ViewIds.fileName)).setText(next.name);
            }

            final View itemView = view;

            // Tiles are added on the grid's thread, each in its own post queued after the
            // removeAllViews post.
            grid.post(new Runnable() {

                @Override
                public void run() {
                    addItemView(itemView, next);
                }
            });
        }
    }

    /**
     * Copies the picked content into the internal cache under its sanitized name, then builds and
     * inserts a database row. With a key, the stored file is the encrypted copy, the thumbnail is
     * a default one rather than one made from the content, and a suffix is appended to the name.
     * Requires attachments to be loaded; position is the list size before adding, so imports
     * number 0, 1, 2 in order.
     */
    private AttachmentData importAttachment(final Uri targetUri) {

        final String attachmentName = fileNameFor(targetUri);
        final String mimeType = getContentResolver().getType(targetUri);
        final File attachment = new File(getCacheDir().getAbsolutePath() + File.separator + attachmentName);
        AppUtils.copyUriToFile(targetUri, attachment);

        final AttachmentData item = new AttachmentData();
        item.taskId = this.ownerId;
        item.mimeType = mimeType;

        if (encryptionKey != null) {
            item.file = AppUtils.encryptFile(attachment, this.encryptionKey);
            item.encrypted = true;
            item.thumbnail = AppHelper.createDefaultThumbnail();
            item.name = attachmentName + StringDecoder.decode(-17176026327091L);

        } else {
            item.file = attachment;
            item.encrypted = false;
            item.thumbnail = AppHelper.createThumbnail(item);
            item.name = attachmentName;
        }

        item.position = attachments.size();
        (AttachmentDao.getInstance()).insert(item);
        attachments.add(item);

        return item;
    }

    /**
     * Resolves the file when the narrow load left it null and decrypts it when a key is set before
     * handing it to the dialog; the dialog is kept so a later document result can reach it.
     */
    final void openInDialog(final AttachmentData item) {

        if (item.file == null) {
            item.file = AttachmentDao.getInstance().resolveFile(item);
        }

        File file = item.file;

        if (encryptionKey != null) {
            file = AppUtils.decryptFile(file, encryptionKey);
        }

        attachmentDialog = new AttachmentDialog(file, item.name, null, this);
        attachmentDialog.show();
    }

    /**
     * A null bitmap leaves the image empty but still sizes the view; set bitmaps are tracked for
     * recycling.
     */
    private void setThumbnail(final ImageView thumbnail, final Bitmap bitmap) {

        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
            bitmaps.add(bitmap);
        }

        thumbnail.getLayoutParams().width = imageSize;
        thumbnail.getLayoutParams().height = imageSize;
    }

    /**
     * Does nothing without an external cache. Without a key, the stored file is copied to the
     * cache under its base name. With a key, the file returned by decryptFile is shared instead.
     * Read permission is granted on the file provider URI so the receiving app can open it.
     */
    final void shareAttachment(final AttachmentData attachment) {

        final File cacheDir = getExternalCacheDir();
        if (cacheDir == null) return;

        if (attachment.file == null) {
            attachment.file = AttachmentDao.getInstance().resolveFile(attachment);
        }

        File copy = new File(cacheDir.getAbsolutePath() + File.separator + new File(attachment.name).getName());

        if (encryptionKey != null) {
            copy = AppUtils.decryptFile(attachment.file, encryptionKey);
        } else {
            AppUtils.copyFile(attachment.file, copy);
        }

        copy.deleteOnExit();

        final String packageName = getPackageName();
        final String authority = packageName + StringDecoder.decode(-17244745803827L);
        final Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, copy);
        final String mimeType = attachment.mimeType;

        final Intent shareIntent = new Intent();
        shareIntent.setAction(StringDecoder.decode(-17184616261683L));
        shareIntent.putExtra(StringDecoder.decode(-16785184303155L), uri);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, getString(StringIds.shareChooserTitle)));
    }

    /**
     * Puts a readable copy into the external cache under the attachment's base name, decrypting
     * first when a key is set, then asks another app to view it. The copy is recorded in tempFiles
     * only after startActivity returns, and a missing viewer becomes a user-visible error.
     */
    final void openAttachment(final AttachmentData attachment) {

        try {

            final File cacheDir = getExternalCacheDir();
            if (cacheDir == null) return;

            if (attachment.file == null) {
                attachment.file = AttachmentDao.getInstance().resolveFile(attachment);
            }

            // getName keeps a name that contains separators inside the cache directory.
            final File target = new File(cacheDir.getAbsolutePath() + File.separator + new File(attachment.name).getName());

            if (encryptionKey != null) {
                AppUtils.copyFile(AppUtils.decryptFile(attachment.file, encryptionKey), target);
            } else {
                AppUtils.copyFile(attachment.file, target);
            }

            target.deleteOnExit();

            final Intent openIntent = new Intent();
            openIntent.setAction(StringDecoder.decode(-17137371621427L));

            final String mimeType = attachment.mimeType;
            final String packageName = getPackageName();
            final String authority = packageName + StringDecoder.decode(-17304875345971L);

            openIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), authority, target), mimeType);
            openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(openIntent);

            tempFiles.add(target);

        } catch (ActivityNotFoundException e) {
            throw new UserVisibleException(StringIds.openFileError);
        }
    }

    /**
     * Called by onCreate right after setContentView, since the lookups need the inflated layout.
     */
    @Override
    void initViews() {
        container = findViewById(ViewIds.container);
        grid = findViewById(ViewIds.grid);
        adContainer = findViewById(ViewIds.adContainer);
    }

    /**
     * Returns the task id to the caller and clears the color selection that onCreate set.
     */
    @Override
    public void finishActivity() {

        final Intent results = new Intent();
        results.putExtra(StringDecoder.decode(-15711442479155L), ownerId);
        setResult(Activity.RESULT_OK, results);
        AdStore.setSelectedColor(null);
        finish();
    }

    /**
     * Handles three request codes through runOnUi: camera-or-picker results from takePhoto, picker
     * results from pickFromGallery, and a document URI meant for the open attachment dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        runOnUi(new IoTask() {
            @Override
            public void run() {
                if ((requestCode == 70009000) && (resultCode == Activity.RESULT_OK)) {
                    final View view = inflater.inflate(LayoutIds.itemImage, null);
                    final ImageView thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
                    Uri targetUri = null;

                    // Picked content arrives as data; a camera capture writes to cameraUri and may
                    // return no data, so that URI is used instead.
                    if ((data != null) && (data.getData() != null)) {
                        targetUri = data.getData();
                    } else {
                        targetUri = cameraUri;
                    }

                    if (targetUri != null) {
                        final AttachmentData item = importAttachment(targetUri);
                        setThumbnail(thumbnail, AppHelper.decodeRgb565(item.thumbnail));
                        addItemView(view, item);
                    }
                }

                if ((requestCode == 16000000) && (resultCode == Activity.RESULT_OK)) {
                    final Uri targetUri = data.getData();
                    final AttachmentData item = importAttachment(targetUri);
                    View view;

                    // Only a mime type with the decoded prefix gets an image tile; other or
                    // unknown types show the file name.
                    if (item.mimeType != null && item.mimeType.startsWith(StringDecoder.decode(-23880470276147L))) {
                        view = inflater.inflate(LayoutIds.itemImage, null);
                        final ImageView thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
                        setThumbnail(thumbnail, AppHelper.decodeRgb565(item.thumbnail));

                    } else {
                        view = inflater.inflate(LayoutIds.itemFile, null);
                        ((TextView) view.findViewById(ViewIds.fileName)).setText(item.name);
                    }

                    addItemView(view, item);
                }

                if ((requestCode == 22111000) && (resultCode == Activity.RESULT_OK)) {
                    final Uri targetUri = data.getData();

                    // Persisting the grant keeps read and write access to the document beyond this
                    // activity; the call exists from KitKat on.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        getContentResolver().takePersistableUriPermission(targetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    if (attachmentDialog != null) {
                        attachmentDialog.setFileUri(targetUri);
                    }
                }
            }
        });

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the add menu first if it is open; otherwise it goes to showInterstitialOrFinish.
     */
    @Override
    public void onBackPressed() {

        if (actionMenu.isShowing()) {
            actionMenu.hide();

        } else {
            showInterstitialOrFinish();
        }
    }

    /**
     * Column count and sizes depend on orientation, so the whole grid is rebuilt once the
     * attachments have loaded; the load lays it out itself.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (attachments != null)
            layoutGrid();
    }

    /**
     * The color is resolved and stored before super.onCreate, so it is already set while base
     * setup runs.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        colorValue = getIntent().getStringExtra(StringDecoder.decode(-15775866988595L));
        colorOption = AppUtils.findByValue(ColorOption.values(), colorValue);
        AdStore.setSelectedColor(colorOption);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.attachments);
        initViews();
        setupBackButton();

        ownerId = getIntent().getLongExtra(StringDecoder.decode(-15758687119411L), -1);
        encryptionKey = getIntent().getStringExtra(StringDecoder.decode(-15728622348339L));

        final TaskQuery recordFilter = new TaskQuery();
        recordFilter.id = ownerId;
        recordFilter.columns = new ArrayList<>();
        recordFilter.columns.add((TaskRecordDao.Properties.id).columnName);
        recordFilter.columns.add((TaskRecordDao.Properties.archived).columnName);

        final TaskDao dao = TaskDao.getInstance();
        // Takes the first matching task row; an empty result throws NoSuchElementException.
        final TaskRecord record = (TaskRecord) dao.query(recordFilter).iterator().next();

        // Hiding the container also removes the tap target that opens the add menu, so archived
        // tasks get no add action.
        if (record.archived) {
            container.setVisibility(View.GONE);
        }

        inflater = LayoutInflater.from(this);
        setupActionMenu();

        // Loading starts 250 ms after creation, on a post to the container.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAttachments();
            }
        }, 250);

        if (!needsLoad) {
            showAd();
        }

        // Tapping the container toggles the add menu.
        container.setOnClickListener(new View.OnClickListener() {
            final public void onClick(final View nextView) {

                if (!actionMenu.isShowing()) {
                    actionMenu.show();

                } else {
                    actionMenu.hide();
                }
            }
        });
    }

    /**
     * Recycles every tracked thumbnail bitmap and deletes the copies made by openAttachment;
     * layoutGrid decodes a recycled thumbnail again if an item is shown later.
     */
    @Override
    protected void onDestroy() {

        for (final Bitmap next : (Collection<Bitmap>) bitmaps) {
            next.recycle();
        }

        for (final File next : (Collection<File>) tempFiles) {
            next.delete();
        }

        super.onDestroy();
    }

    /**
     * Restarts the camera or gallery flow for the matching request code once the checked
     * permission is granted; if it is still denied, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 70009000) {

            final List<String> deniedPermissions = new ArrayList<String>();

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, StringDecoder.decode(-15698557577267L))
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(StringDecoder.decode(-15518168950835L));
            }

            if (deniedPermissions.isEmpty()) {
                takePhoto();
            }
        }

        if (requestCode == 16000000) {

            final List<String> deniedPermissions = new ArrayList<String>();

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, StringDecoder.decode(-15612658231347L))
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(StringDecoder.decode(-17356414953523L));
            }

            if (deniedPermissions.isEmpty()) {
                pickFromGallery();
            }
        }
    }
}
