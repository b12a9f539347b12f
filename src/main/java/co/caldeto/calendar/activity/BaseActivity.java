/*
 * Shared base for the app's screens. onCreate, or setupActivity for subclasses that pass a layout,
 * sets the theme, may hand off to the lock screen, styles the status and navigation bars, and
 * starts consent and ad SDK setup. Once AppLovin reports it is ready, a short delayed startup step
 * loads a self-refreshing banner into adContainer on some screen types and preloads an
 * interstitial on others. The options menu built by toggleOptionsMenu routes each choice through
 * handleMenuAction. Backup and restore either use system pickers, whose results come back to
 * onActivityResult by request code, or, below Lollipop, work on storage directly. The static flags
 * startupDone and consentUpdated are shared by every instance for the life of the process.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.adapter.EventHolder;
import app.dialogs.IconListDialog;
import app.dialogs.ListDialog;
import app.util.AppHelper;
import app.util.AppUtils;
import app.util.EdgeToEdgeHelper;
import util.MyNativeAdRegistry;
import util.NativeAdRegistry;

import data.AdClickRecord;
import store.AdStore;
import data.CachedAd;

import startup.StartupHelper;

import callbacks.IoTask;
import callbacks.ValueCallback;
import callbacks.ValueHandler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import enums.AdPlacement;
import app.model.AdPlacementType;
import enums.AdSource;
import app.model.ColorOption;
import app.model.DialogType;
import types.PremiumPlan;
import app.model.ThemeMode;
import model.TimingConstants;

import errors.UserVisibleException;

import menu.ActionMenu;
import menu.ActionMenuItem;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base activity class providing common functionality for the app's activities.
 * 
 * <p>This abstract class handles:
 * <ul>
 *   <li>Theme application (light/dark mode)</li>
 *   <li>Status bar color customization</li>
 *   <li>Options menu management</li>
 *   <li>Ad display (banner and interstitial)</li>
 *   <li>Backup and restore operations</li>
 *   <li>Permission handling</li>
 * </ul>
 */
public abstract class BaseActivity extends ThemedActivity {
    /** Logger for this class. */
    static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-16097989535795L));
    /** SharedPreferences for storing app settings. */
    SharedPreferences prefs;
    /** Options menu instance. */
    ActionMenu optionsMenu;
    /** Action sheet dialog. */
    IconListDialog actionSheet;
    /** Flag indicating if startup ads have been shown. */
    private static boolean startupDone = false;
    /** Flag indicating if consent has been updated. */
    private static boolean consentUpdated = false;
    /** Current theme mode. */
    ThemeMode themeStyle;
    /** Handler for main thread operations. */
    Handler mainHandler;
    /** Default system UI flags. */
    int defaultSystemUiFlags;
    /** Flag indicating if keyboard is shown. */
    boolean keyboardShown = false;
    /** Flag indicating if ad was hidden due to keyboard. */
    boolean adHiddenForKeyboard = false;
    /** Ad container view. */
    ViewGroup adContainer;
    /** Google Mobile Ads interstitial ad. */
    InterstitialAd interstitialAd;
    /** Flag indicating if lock screen was shown. */
    boolean lockScreenShown;
    /** Flag indicating if ad was shown. */
    boolean adShown;
    /** Flag indicating if ad container was initialized. */
    boolean containerInitialized;
    /** Flag indicating if activity is resumed. */
    boolean resumed;
    /** Timestamp of last ad display. */
    long lastAdTime;
    /** The pending banner refresh, removed when the screen is destroyed. */
    Runnable bannerRefresh;
    /** Resource ID for activity title. */
    private Integer titleResId;
    /** Resource ID for activity icon. */
    private Integer iconResId;

    /**
     * Forwards intent extras from one activity to another.
     * 
     * @param srcIntent source intent
     * @param destIntent destination intent
     * @param caller calling activity
     */
    public static void forwardIntentExtras(Intent srcIntent, Intent destIntent, Activity caller){
        // Each of the three simple extras is copied only when present. A long of -1, an int of -1
        // and a null string serve as the "absent" markers, so an entry id or request code that
        // really equals -1 is never forwarded.
        long entry_id = srcIntent.getLongExtra(StringDecoder.decode(-2740641245235L), -1);

        if(entry_id != -1){
            destIntent.putExtra(StringDecoder.decode(-2727756343347L), entry_id);
        }

        String entryDate = srcIntent.getStringExtra(StringDecoder.decode(-2697691572275L));

        if(entryDate != null){
            destIntent.putExtra(StringDecoder.decode(-2680511703091L), entryDate);
        }

        int startRequestCode = srcIntent.getIntExtra(StringDecoder.decode(-2663331833907L), -1);

        if(startRequestCode != -1){
            destIntent.putExtra(StringDecoder.decode(-2611792226355L), startRequestCode);
        }

        // Attached content is taken from exactly one of three places, checked in order: the
        // intent's data URI, then a single URI extra, then a URI list extra. Only the first one
        // found is forwarded and the rest are ignored.
        Uri data = srcIntent.getData();

        if(data != null){
            destIntent.setData(data);
        }
        else{
            Uri audioUri = srcIntent.getParcelableExtra(StringDecoder.decode(-2285374711859L));

            if(audioUri != null){
                // Read access on the URI is granted to this app's own package before the URI is
                // placed on the destination intent.
                caller.grantUriPermission(caller.getPackageName(), audioUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                destIntent.putExtra(StringDecoder.decode(-2439993534515L), audioUri);
            }
            else{
                ArrayList<Uri> uris = srcIntent.getParcelableArrayListExtra(StringDecoder.decode(-4243879798835L));

                if(uris != null){
                    for(Uri uri : uris){
                        caller.grantUriPermission(caller.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // A new ArrayList wraps the URIs, so the destination intent holds its own list
                    // rather than the instance read from the source intent.
                    destIntent.putParcelableArrayListExtra(StringDecoder.decode(-4123620714547L), new ArrayList<>(uris));
                }
            }
        }

        // The caller's class name is always added, and FLAG_GRANT_READ_URI_PERMISSION is set so
        // any URI carried in the data field or in the extras can be read by the started activity.
        destIntent.putExtra(StringDecoder.decode(-4278239537203L), caller.getClass().getName());
        destIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When the source intent carried a start request code, the caller's result is set to
        // RESULT_OK with that same code echoed back. Whatever started the caller then receives
        // this result when the caller finishes, for example right after launchLockScreenIfNeeded
        // replaces it.
        if(startRequestCode != -1){
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(-4265354635315L), startRequestCode);
            caller.setResult(RESULT_OK, intent);
        }
    }

    /**
     * Recursively collects files with a matching name suffix from a directory.
     * 
     * @param directory directory to search
     * @param results collection to add matching files to
     */
    private static void collectMatchingFiles(File directory, Collection<File> results){
        // Depth-first walk. A readable subdirectory is searched in turn. Every other entry,
        // including an unreadable directory, is only tested against the required name suffix and
        // added to results if it matches. Any ordering comes from the collection passed in.
        for(File file : directory.listFiles()){
            if(file.isDirectory() && file.canRead()){
                collectMatchingFiles(file, results);
            } else if(file.getName().endsWith(StringDecoder.decode(-14805204379699L))) {
                results.add(file);
            }
        }
    }

    /**
     * Initializes consent and ad SDKs based on user privacy preferences.
     */
    private void initConsentAndAds(){
        // Permissions are requested first on every build except the one AppUtils.isAmazonStore()
        // detects. The request does not wait for an answer before the ad checks below run.
        if(!AppUtils.isAmazonStore()){
            StartupHelper.requestPermissions(this);
        }

        // No consent or ad SDK work starts until AppHelper.isIntervalElapsed() returns true. Until
        // then the activity runs without ads.
        if(AppHelper.isIntervalElapsed()){
            long totalAdCount = PreferenceManager.getDefaultSharedPreferences(this)
                    .getLong(StringDecoder.decode(-14775139608627L), 0);

            // Consent is handled in two ways. With a stored count of 9 or more (a missing value
            // reads as 0), the User Messaging Platform is consulted first. With fewer, AppLovin is
            // initialized directly with no consent step at all.
            if(totalAdCount >= 9){
                ConsentRequestParameters parameters = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);

                // consentUpdated is static, so once an update has succeeded in this process, later
                // activities skip the network request and rely on the consent state the SDK
                // already holds, which is checked after this block.
                if(!consentUpdated){
                    consentInformation.requestConsentInfoUpdate(
                            this,
                            parameters,
                            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                @Override
                                public void onConsentInfoUpdateSuccess() {
                                    consentUpdated = true;

                                    // The SDK shows the consent form only when it decides one is
                                    // required. initIfAllowed runs when the form is dismissed and
                                    // also right after this call returns, so initialization is
                                    // attempted whether or not a form appears. Each call is
                                    // skipped if ads cannot be requested or startupDone is already
                                    // set.
                                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                            BaseActivity.this,
                                            new ConsentForm.OnConsentFormDismissedListener() {
                                                @Override
                                                public void onConsentFormDismissed(FormError loadAndShowError) {
                                                    initIfAllowed();
                                                }
                                            }
                                    );

                                    initIfAllowed();
                                }

                                void initIfAllowed(){
                                    if(consentInformation.canRequestAds() && !startupDone){
                                        initAppLovin();
                                    }
                                }
                            },
                            new ConsentInformation.OnConsentInfoUpdateFailureListener(){
                                @Override
                                public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                                    // Consent not obtained in current session.
                                }
                            });
                }

                // This check runs as soon as the update request has been issued, not after it
                // completes, so it uses whatever consent state the SDK already has. When that
                // state does not allow ads yet, initialization is left to the success callback
                // above.
                if(consentInformation.canRequestAds()){
                    initAppLovin();
                }
            }
            else{
                initAppLovin();
            }
        }
    }

    /**
     * Shows the startup ad if appropriate for the current activity.
     */
    private void showStartupAd(){
        // startupDone is set before anything else, so initIfAllowed calls that arrive from consent
        // callbacks after this point no longer start AppLovin.
        startupDone = true;

        // Only these screen types show a banner, and only while the boolean preference read below
        // is true. That preference defaults to true when it has never been written.
        boolean supportsBanner = this instanceof MainActivity
                || this instanceof RepetitionActivity
                || this instanceof NotificationsActivity
                || this instanceof AttachmentsActivity
                || this instanceof ColorChooserActivity
                || this instanceof FontActivity
                || this instanceof FontSizeActivity
                || this instanceof TextColorActivity
                || this instanceof RingtoneActivity;

        if(supportsBanner && prefs.getBoolean(StringDecoder.decode(-16291263064115L), true)){
            // Once the first batch of banner ads has loaded, the callback shows one and starts the
            // refresh chain that repeats every AD_INTERVAL_MS until onDestroy removes it.
            AppHelper.loadAdsWithCallback(
                    AdPlacementType.BANNER,
                        new Runnable() {
                            @Override
                            public void run() {
                                showBannerAd();
                                scheduleBannerRefresh();
                            }
                        },
                    adContainer
            );
        }

        // These screen types preload an interstitial instead of a banner. It is kept in
        // interstitialAd, where showInterstitialOrFinish can show it when the screen closes.
        if(this instanceof EventActivity
                || this instanceof SettingsActivity
                || this instanceof TrashActivity
                || this instanceof SynchronizationActivity){
            loadDefaultInterstitial();
        }
    }

    /**
     * Shows lock screen if needed.
     */
    private boolean checkLockScreen(){
        return launchLockScreenIfNeeded(this);
    }

    /**
     * Launches lock screen if lock is enabled and not recently unlocked.
     * 
     * @param activity the activity to check
     * @return true if lock screen was launched
     */
    public static boolean launchLockScreenIfNeeded(Activity activity){
        // A null lock type means no lock is configured, so the screen is never redirected.
        if(AdStore.getLockType() == null){
            return false;
        }

        // The lock is skipped while the last unlock lies within LOCK_TIMEOUT_MINUTES. For a value
        // of 5, that window is 5 * 60 * 1000 = 300000 ms, so an unlock 4 minutes ago (240000 ms)
        // passes through, while one 6 minutes ago brings up the lock screen.
        if(AdStore.getLastUnlockTime() != null
                && (new Date().getTime() - AdStore.getLastUnlockTime().getTime())
                < (TimingConstants.LOCK_TIMEOUT_MINUTES * 60 * 1000)){
            return false;
        }

        // The lock screen replaces the current activity. The extras of the current intent are
        // forwarded to it, and the current activity is finished right after starting it.
        Intent intent = new Intent(activity, LockScreenActivity.class);
        forwardIntentExtras(activity.getIntent(), intent, activity);
        activity.startActivity(intent);
        activity.finish();

        return true;
    }

    /**
     * Shows banner ad if available.
     */
    private void showBannerAd(){
        displayQueuedAd(false);
    }

    /**
     * Displays a queued ad or requests new ads if queue is empty.
     * 
     * @param force when true, force display even if cooldown has not elapsed
     */
    private void displayQueuedAd(final boolean force){
        ViewGroup container = adContainer;
        // The container height is fixed at 67 dp before any ad is chosen, converted for this
        // display. For example, at a density of 2.0 that is 134 px.
        int ad_height_dps = 67;
        int ad_height = (int) AppUtils.dpToPx(ad_height_dps, this);
        container.getLayoutParams().height = ad_height;

        // Keyboard-based hiding is installed only on the first call. Setting containerInitialized
        // also makes onResume call showBannerAd again on later resumes.
        if(!containerInitialized){
            setupKeyboardAdHiding();
        }

        adShown = true;
        containerInitialized = true;

        // The banner queue is fetched from AdStore and passed through AppHelper.destroyExpiredAds
        // before anything is polled from it.
        Map<AdPlacementType, Queue<CachedAd>> queues = AdStore.getAdQueues();
        Queue<CachedAd> queue = queues.get(AdPlacementType.BANNER);
        AppHelper.destroyExpiredAds(queue, this);

        // A new ad is swapped in only while the activity is resumed and at least AD_INTERVAL_MS
        // has passed since lastAdTime, unless force is set. lastAdTime starts at 0 in a new
        // instance, so the first call always passes the interval test.
        if(resumed && (System.currentTimeMillis() - lastAdTime >= TimingConstants.AD_INTERVAL_MS || force)){
            CachedAd cachedAd = queue.poll();

            // An empty queue starts a load whose callback re-enters this method with the same
            // force flag, so the resumed and interval checks are made again when the ads arrive.
            if(cachedAd == null){
                AppHelper.loadAdsWithCallback(
                        AdPlacementType.BANNER,
                        new Runnable() {
                            @Override
                            public void run() {
                                displayQueuedAd(force);
                            }
                        },
                        adContainer
                );
            }
            else{
                // lastAdTime moves only when an ad has actually been taken from the queue, so an
                // empty queue or a failed load does not push back the next attempt.
                lastAdTime = System.currentTimeMillis();

                // The container is made visible only in portrait. In landscape its visibility is
                // left as it was, which matches onConfigurationChanged hiding the container there.
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if(portrait){
                    container.setVisibility(View.VISIBLE);
                }

                container.removeAllViews();
                View view;

                // A MAX ad brings its own rendered view. Every other kind is inflated from the
                // banner placement layout and then filled through EventHolder below.
                if(cachedAd.maxAd != null){
                    view = cachedAd.maxView;
                } else{
                    int layoutId = AdPlacementType.BANNER.getLayoutRes();
                    view = getLayoutInflater().inflate(layoutId, null);
                }

                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // EventHolder binds the child views of the container. A Google native ad also gets
                // a 16 dp start margin on dateText before its fields are filled.
                EventHolder holder = new EventHolder(container);

                if(cachedAd.nativeAd != null){
                    ((RelativeLayout.LayoutParams)holder.dateText.getLayoutParams())
                            .setMarginStart((int) AppUtils.dpToPx(16, this));
                    AppUtils.fillGoogleAd(cachedAd.nativeAd, holder);
                }
                else if(cachedAd.maxAd != null){
                    AppUtils.fillMaxAd(cachedAd.maxAd, holder);
                }
                else if(cachedAd.holder != null){
                    AppUtils.fillHolderAd(cachedAd.holder, holder);
                }

                Map<AdPlacementType, Queue<CachedAd>> adQueues = AdStore.getAdQueues();
                Queue<CachedAd> bannerQueue = adQueues.get(AdPlacementType.BANNER);

                // After taking one ad, the queue is topped up. With fewer than 4 ads left, another
                // load is requested, this time without a display callback, so the new ads simply
                // wait in the queue.
                if(bannerQueue.size() < 4){
                    AppHelper.loadAds(AdPlacementType.BANNER, adContainer);
                }
            }
        }
    }

    /**
     * Opens the app's store page for rating.
     * 
     * @param activity the context activity
     */
    public static void rateApp(Activity activity) {
        try{
            String appPackageName = activity.getPackageName();
            String url = null;

            // The URL template is chosen by the store check that matches this build. Any exception
            // raised while building the URI or starting the view intent is caught and shown as the
            // generic error message.
            if(AppUtils.isAmazonStore()){
                // Amazon Store
                url = String.format(StringDecoder.decode(-14182434121779L), appPackageName);
            }
            else if(AppUtils.isSamsungStore()){
                // Samsung Store
                url = String.format(StringDecoder.decode(-13808771967027L), appPackageName);
            }
            else if(AppUtils.isGooglePlayStore()){
                // Google Play Store
                url = String.format(StringDecoder.decode(-13903261247539L), appPackageName);
            }

            activity.startActivity(new Intent(StringDecoder.decode(-13521009158195L), Uri.parse(url)));
        }
        catch(Exception e){
            showErrorMessage(StringIds.genericError);
        }
    }

    /**
     * Shares the app with others via intent.
     * 
     * @param activity the context activity
     */
    static void shareApp(Activity activity){
        String shareSubject = activity.getString(StringIds.shareSubject);
        String packageName = activity.getPackageName();
        // Locale.ENGLISH keeps the formatting of the link the same whatever the device locale is.
        // The link is then placed into the localized share text.
        String link = String.format(Locale.ENGLISH, StringDecoder.decode(-3651174311987L), packageName);
        String shareText = activity.getString(StringIds.shareText, link);

        // The subject and body go into two extras of a typed send intent, which is wrapped in a
        // chooser with a localized title.
        Intent sharingIntent = new Intent(StringDecoder.decode(-3337641699379L));
        sharingIntent.setType(StringDecoder.decode(-3487965554739L));

        sharingIntent.putExtra(StringDecoder.decode(-3449310849075L), shareSubject);
        sharingIntent.putExtra(StringDecoder.decode(-14036405233715L), shareText);

        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(StringIds.shareChooserTitle)));
    }

    /**
     * Shows the backup options sheet.
     */
    private void showBackupSheet(){
        // LinkedHashMap keeps insertion order, so the sheet always lists the location entry first
        // and the restore entry second.
        LinkedHashMap<String, Drawable> menuItems = new LinkedHashMap<>();
        menuItems.put(getString(StringIds.backupLocation), getResources().getDrawable(DrawableIds.iconFolder));
        menuItems.put(getString(StringIds.backupAction), getResources().getDrawable(DrawableIds.iconExport));

        ValueCallback<String> callback = new ValueCallback<String>(){
            @Override
            public void onValue(String label){
                // The sheet reports the label of the chosen item, so each choice is recognized by
                // comparing it with the same resource strings used as the map keys.
                if(label.equals(getString(StringIds.backupLocation))){
                    // Backup => Change Location
                    askForBackupLocation();
                }
                if(label.equals(getString(StringIds.backupAction))){
                    // Backup => Restore from file
                    restore();
                }
            }
        };

        // The dialog is kept in actionSheet and shown at once. The selection is handled by the
        // callback above.
        actionSheet = new IconListDialog(adContainer, menuItems, callback, true);
        actionSheet.show();
    }

    /**
     * Runs a task after ensuring storage permission is granted.
     * 
     * @param progressMessage resource ID for progress message
     * @param callback task to run after permission check
     * @param context the activity context
     */
    public static void runAfterPermission(int progressMessage, IoTask callback, Context context){
        AppUtils.runWithPermission(progressMessage, callback, context);
    }

    /**
     * Shows an error message to the user.
     * 
     * @param message resource ID of error message
     */
    public static void showErrorMessage(int message){
        AppUtils.showErrorRes(message);
    }

    /**
     * Opens the "More Apps" activity.
     * 
     * @param activity the context activity
     */
    static void openMoreApps(Activity activity){
        Intent moreAppsIntent = new Intent(activity, MoreAppsActivity.class);
        activity.startActivity(moreAppsIntent);
    }

    /**
     * Opens the premium plan activity.
     * 
     * @param activity the context activity
     */
    static void openPremium(Activity activity){
        Intent intent = new Intent(activity, PremiumActivity.class);
        // The monthly plan value is passed as an extra. Request code 784332 is what
        // onActivityResult checks to drop the options menu and hide the ad container after an OK
        // result.
        intent.putExtra(StringDecoder.decode(-14199613990963L), PremiumPlan.MONTHLY.value());
        activity.startActivityForResult(intent, 784332);
    }

    /**
     * Opens the settings activity.
     */
    private void openSettings(){
        Intent intent = new Intent(this, SettingsActivity.class);
        // Request code 436436734 has no branch in this class's onActivityResult, so the result of
        // the settings screen is not acted on here.
        startActivityForResult(intent, 436436734);
    }

    /**
     * Shows a message to the user.
     * 
     * @param messageResId resource ID of message
     */
    public static void showMessage(int messageResId){
        AppUtils.showToast(messageResId);
    }

    /**
     * Opens the synchronization activity.
     */
    private void openSynchronization(){
        Intent intent = new Intent(this, SynchronizationActivity.class);
        // Synchronization and trash both use request code 7000000, and neither has a branch in
        // this class's onActivityResult.
        startActivityForResult(intent, 7000000);
    }

    /**
     * Checks if the app has finished startup initialization.
     * 
     * @return true if startup is complete
     */
    public static boolean isStartupDone() {
        return startupDone;
    }

    /**
     * Opens the trash activity.
     */
    private void openTrash(){
        Intent intent = new Intent(this, TrashActivity.class);
        startActivityForResult(intent, 7000000);
    }

    /**
     * Applies text and icon colors to the toolbar.
     * 
     * @param textColor color to apply
     */
    private void applyTextAndIconColor(int textColor){
        // Only direct children of the toolbar are visited. A RelativeLayout child has its first
        // child tinted if that child is an ImageView, and a TextView that is not an EditText gets
        // the text color. Deeper views are left alone.
        View view = findViewById(ViewIds.toolbar);
        if(view != null){
            RelativeLayout toolbar = (RelativeLayout)view;
            int count = toolbar.getChildCount();

            for(int i = 0; i < count; i++){
                View child = toolbar.getChildAt(i);

                if (child instanceof RelativeLayout) {
                    View grandChild = ((RelativeLayout)child).getChildAt(0);

                    if(grandChild != null){
                        if(grandChild instanceof ImageView){
                            ImageView iconImage = (ImageView)grandChild;
                            // mutate() gives this view its own drawable state, so the color filter
                            // does not carry over to other views drawing the same drawable
                            // resource.
                            iconImage.getDrawable().mutate();
                            iconImage.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }

                else if (child instanceof TextView && !(child instanceof EditText)) {
                    TextView labelText = (TextView)child;
                    labelText.setTextColor(textColor);
                }
            }
        }
    }

    /**
     * Runs a task on the UI thread.
     * 
     * @param callback task to run on UI thread
     */
    public static void runOnUi(IoTask callback){
        // The task is handed to AppUtils.execute unchanged. Which thread runs it is decided by
        // that helper.
        AppUtils.execute(callback);
    }

    /**
     * Applies a typeface to all text views in a view group.
     * 
     * @param parent parent view group
     * @param typeface typeface to apply
     */
    public static void applyTypeface(ViewGroup parent, Typeface typeface){
        // Recursive walk over the tree. EditText is tested before TextView only because it is a
        // subclass, and both receive the same typeface. Any other ViewGroup is descended into, and
        // all remaining views are skipped.
        int count = parent.getChildCount();

        for(int i = 0; i < count; i++){
            View child = parent.getChildAt(i);

            if(child instanceof EditText){
                EditText editText = (EditText)child;
                editText.setTypeface(typeface);
            }
            else if(child instanceof TextView){
                TextView textView = (TextView)child;
                textView.setTypeface(typeface);
            }
            else if(child instanceof ViewGroup){
                applyTypeface((ViewGroup)child, typeface);
            }
        }
    }

    /**
     * Lets the user pick the backup location, or exports directly on older versions.
     * 
     * @param showMessage when true, show success message after backup
     */
    private void launchBackupPicker(boolean showMessage){
        // From Lollipop on, a system picker is started. The two request codes differ only in
        // whether onActivityResult also shows the export-done toast afterwards.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent(StringDecoder.decode(-13688512882739L));
            intent.putExtra(StringDecoder.decode(-13228951382067L), true);

            // When a backup location was saved earlier, its tree URI is parsed and the name of
            // that folder is added as an extra on the picker intent.
            String uriString = prefs.getString(StringDecoder.decode(-13349210466355L), null);
            if(uriString != null){
                Uri uri = Uri.parse(uriString);
                DocumentFile toFile = DocumentFile.fromTreeUri(this, uri);
                intent.putExtra(StringDecoder.decode(-13332030597171L), toFile.getName());
            }
            if(showMessage){
                startActivityForResult(intent, 42210000);
            }
            else{
                startActivityForResult(intent, 42100000);
            }
        }
        else{
            // Below Lollipop there is no picker. The export runs through runWithProgress, and the
            // absolute path of the file is posted back to the main thread for the toast.
            runWithProgress(new Runnable(){
                @Override
                public void run(){
                    AppHelper.exportBackup(new ValueHandler<File>() {
                        @Override
                        public void handle(final File file){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(getString(StringIds.backupSavedTo, file.getAbsolutePath()));
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies the status bar color based on current theme.
     */
    void applyCurrentStatusBar(){
        // The selected color wins over the default one. The same fallback is repeated in
        // applyCurrentTint, getIconColor and applyThemeColors.
        ColorOption background;
        if(AdStore.getSelectedColor() != null){
            background = AdStore.getSelectedColor();
        }
        else{
            background = AdStore.getDefaultColor();
        }
        applyStatusBar(background);
    }

    /**
     * Applies a status bar color.
     * 
     * @param background color option to apply
     */
    public void applyStatusBar(ColorOption background){
        // Below API 23 (Marshmallow) the status bar is left untouched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color:
            window.setStatusBarColor(background.getColor());

            // On a light background the status bar icons switch to their dark style so they stay
            // readable. From API 30 (R) this goes through the insets controller. Older levels OR
            // the light-status-bar bit into the current decor flags.
            if(AdStore.getLightColors().contains(background)){
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    final WindowInsetsControllerCompat windowInsetsController =
                            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                    windowInsetsController.setAppearanceLightStatusBars(true);

                } else {
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WindowInsetsControllerCompat windowInsetsController =
                            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                    windowInsetsController.setAppearanceLightStatusBars(false);

                } else {
                    // On a dark background the flags captured in onCreate are restored, which also
                    // removes a light-status-bar bit set by an earlier call.
                    getWindow().getDecorView().setSystemUiVisibility(defaultSystemUiFlags);
                }
            }
        }
    }

    /**
     * Applies tint color to the toolbar background.
     * 
     * @param tint color to apply
     */
    protected void tintBackground(int tint){
        // Each toolbar child that is a RelativeLayout with a StateListDrawable background has that
        // drawable's first state, cast to GradientDrawable, set to the adjusted tint.
        View view = findViewById(ViewIds.toolbar);

        if(view != null){
            RelativeLayout panel = (RelativeLayout)view;
            // The tint is adjusted in HSV: saturation is multiplied by 0.7 and value by 1.2. For
            // example, S 0.8 and V 0.5 become S 0.56 and V 0.6, giving a paler, lighter button
            // than the raw color.
            float[] hsv = AppUtils.toHsv(tint);
            hsv[1] = hsv[1] * (float)0.7;
            hsv[2] = hsv[2] * (float)1.2;
            tint = Color.HSVToColor(hsv);

            int count = panel.getChildCount();

            for(int i = 0; i < count; i++){
                View child = panel.getChildAt(i);
                if (child instanceof RelativeLayout
                        && child.getBackground() instanceof StateListDrawable) {
                    StateListDrawable buttonShape = (StateListDrawable)child.getBackground();
                    GradientDrawable subDrawable = (GradientDrawable)AppHelper.getDrawableChild(buttonShape, 0);
                    subDrawable.setColor(tint);
                }
            }
        }
    }

    /**
     * Finishes the activity.
     */
    public void finishActivity(){
        finish();
    }

    /**
     * Toggles the options menu visibility.
     * 
     * @param menu existing menu or null to create new
     * @param activity the context activity
     * @return the toggled ActionMenu instance
     */
    public ActionMenu toggleOptionsMenu(ActionMenu menu, final Activity activity){
        // The menu is built only when none is passed in. Callers keep the returned instance and
        // pass it back, as onKeyDown does with optionsMenu, so later calls only toggle it instead
        // of rebuilding it.
        if(menu == null){
            // Each item carries an action ID that handleMenuAction matches in its switch, so an ID
            // added here needs a matching case there.
            ActionMenu.ActionMenuListener listener = new ActionMenu.ActionMenuListener() {
                @Override
                public void onItemSelected(ActionMenuItem actionMenuItem) {
                    handleMenuAction(actionMenuItem.getActionId(), activity);
                }
            };

            menu = new ActionMenu(activity, listener, activity.getLayoutInflater());
            menu.setCancelable(true);

            List<ActionMenuItem> items = new ArrayList<>();

            ActionMenuItem settingsItem = new ActionMenuItem();
            settingsItem.setTitle(activity.getString(StringIds.settingsLabel));
            settingsItem.setIconRes(DrawableIds.iconSettings);
            settingsItem.setActionId(330507090);
            items.add(settingsItem);

            ActionMenuItem trashItem = new ActionMenuItem();
            trashItem.setTitle(activity.getString(StringIds.trashLabel));
            trashItem.setIconRes(DrawableIds.iconTrash);
            trashItem.setActionId(3133557);
            items.add(trashItem);

            ActionMenuItem backupItem = new ActionMenuItem();
            backupItem.setTitle(activity.getString(StringIds.backupMenu));
            backupItem.setIconRes(DrawableIds.iconFolder);
            backupItem.setActionId(334035036);
            items.add(backupItem);

            // The sync entry appears only on the build where isGooglePlayStore() is true.
            if(AppUtils.isGooglePlayStore()){
                ActionMenuItem synchronizeItem = new ActionMenuItem();
                synchronizeItem.setTitle(activity.getString(StringIds.syncLabel));
                synchronizeItem.setIconRes(DrawableIds.iconSync);
                synchronizeItem.setActionId(4779);
                items.add(synchronizeItem);
            }

            // The premium entry needs all of these: that store check, neither of the other two
            // store checks, ads not disabled, and the startup interval elapsed.
            if(AppUtils.isGooglePlayStore()
                    && !AppUtils.isAmazonStore() && !AppUtils.isSamsungStore()
                    && !AppHelper.isAdsDisabled()
                    && AppHelper.isIntervalElapsed()){
                ActionMenuItem premiumItem = new ActionMenuItem();
                premiumItem.setTitle(activity.getString(StringIds.premiumLabel));
                premiumItem.setIconRes(DrawableIds.iconPremium);
                premiumItem.setActionId(56565);
                items.add(premiumItem);
            }

            // The more-apps entry needs neither of those two store checks and a stored long above
            // 0. A missing value reads as 0 and hides the entry.
            if(!AppUtils.isAmazonStore() && !AppUtils.isSamsungStore()
                    && prefs.getLong(StringDecoder.decode(-3685534050355L), 0) > 0){
                ActionMenuItem moreAppsItem = new ActionMenuItem();
                moreAppsItem.setTitle(activity.getString(StringIds.moreAppsLabel));
                moreAppsItem.setIconRes(DrawableIds.iconMoreApps);
                moreAppsItem.setActionId(43643322);
                items.add(moreAppsItem);
            }

            if(AppUtils.isGooglePlayStore() || AppUtils.isAmazonStore() || AdStore.isPremium()){
                ActionMenuItem rateItem = new ActionMenuItem();
                rateItem.setTitle(activity.getString(StringIds.rateLabel));
                rateItem.setIconRes(DrawableIds.iconRate);
                rateItem.setActionId(33688677);
                items.add(rateItem);
            }

            // If setting the items fails, the error is only logged and the show-or-dismiss step
            // below still runs on this menu.
            try{
                menu.setItems(items);
            }
            catch(Exception e){
                log.error(StringDecoder.decode(-3664059213875L), e);
            }
        }

        // A menu that is showing is dismissed. Otherwise it is shown on the first child of the
        // content view, the same parent onConfigurationChanged uses.
        if(menu.isShowing()){
            menu.dismiss();
        }
        else{
            menu.show((ViewGroup)(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)));
        }

        return menu;
    }

    /**
     * Initializes AppLovin SDK.
     */
    void initAppLovin(){
        // AppLovin is initialized first. Only in its completion callback is its audio muted, the
        // startup delay scheduled and Google Mobile Ads initialized.
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(StringDecoder.decode(-14749369804851L), this)
                        .setMediationProvider(StringDecoder.decode(-16308442933299L))
                        .build();

        AppLovinSdk.getInstance(this).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                AppLovinSdk.getInstance(BaseActivity.this).getSettings().setMuted(true);
                scheduleStartup();

                MobileAds.initialize(BaseActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // The volume is set to 0.7 and the app is then muted, so ads play silently
                        // until something unmutes them.
                        MobileAds.setAppVolume(0.7f);
                        MobileAds.setAppMuted(true);
                    }
                });
            }
        });
    }

    /**
     * Handles menu item selections.
     * 
     * @param action the action ID of the selected item
     * @param activity the context activity
     * @return true if action was handled
     */
    public boolean handleMenuAction(final int action, final Activity activity){
        // The switch runs inside a task given to AppUtils.execute. This method returns true for
        // every action ID, including one that matches no case.
        AppUtils.execute(new IoTask() {
            @Override
            public void run() {
                switch(action){
                    case 330507090:
                        // Settings
                        openSettings();
                        break;
                    case 3133557:
                        // Trash
                        openTrash();
                        break;
                    case 334035036:
                        // Backup
                        showBackupSheet();
                        break;
                    case 4779:
                        // Synchronize
                        openSynchronization();
                        break;
                    case 56565:
                        // Premium
                        openPremium(activity);
                        break;
                    case 7522000:
                        // Share
                        shareApp(activity);
                        break;
                    case 43643322:
                        // More Apps
                        openMoreApps(activity);
                        break;
                    case 33688677:
                        // Rate
                        rateApp(activity);
                        break;
                }

                // Every action except on MainActivity also closes the current screen, so the
                // opened screen replaces it. Backup opens its sheet on this screen, which stays.
                if(!(activity instanceof MainActivity) && action != 334035036){
                    activity.finish();
                }
            }
        });

        return true;
    }

    /**
     * Loads a native ad from Google Mobile Ads.
     */
    void loadGoogleNativeAd(){
        String adUnitId = StringDecoder.decode(-16377162410035L);

        // When an ad loads, it is stored with AdStore.setCachedAd and displayNativeAd(true, false)
        // is called, which shows it at once only on the screen types listed there. AdChoices
        // placement is 1 unless AppUtils.showAdChoicesAtStart() is true, in which case it is 0.
        AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        AdStore.setCachedAd(new CachedAd(nativeAd, System.currentTimeMillis()));
                        displayNativeAd(true, false);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed Google load hands over to the MAX loader, and a failed MAX load
                        // hands back to this method, so the two loaders take turns after each
                        // failure.
                        loadMaxNativeAd();
                    }

                    @Override
                    public void onAdOpened() {
                        // Determine the Ad port which was clicked...
                        AdPlacement placement = AdPlacement.DEFAULT;
                        AdClickRecord recordToFind = null;
                        List<AdClickRecord> clickRecords = AdStore.getClickRecords();

                        // Opening the ad counts as a click on the first stored record with the
                        // DEFAULT placement and the GOOGLE_NATIVE source. If no record matches,
                        // nothing is counted.
                        for(AdClickRecord record : clickRecords){
                            if(placement.value().equals(record.placement)
                                    && AdSource.GOOGLE_NATIVE.value().equals(record.source)){
                                recordToFind = record;
                                break;
                            }
                        }

                        if(recordToFind != null){
                            recordToFind.clicks++;
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(!AppUtils.showAdChoicesAtStart() ? 1 : 0)
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Schedules startup tasks to run after a delay.
     */
    void scheduleStartup(){
        // The Handler binds to the looper of the calling thread. The startup ads run 90 ms later,
        // and any exception there is logged instead of reaching the looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    showStartupAd();
                }
                catch(Exception e){
                    log.error(StringDecoder.decode(-10643381069875L), e);
                }
            }
        }, 90);
    }

    /**
     * Loads a native ad from AppLovin MAX.
     */
    void loadMaxNativeAd(){
        // A successful load is stored through AdStore.setCachedAd and shown the same way as in the
        // Google loader.
        final String adUnitId = StringDecoder.decode(-16201068750899L);
        MaxNativeAdLoader adLoader = new MaxNativeAdLoader(adUnitId, this);

        final MaxNativeAdListener nativeAdListener = new MaxNativeAdListener(){
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad){
                AdStore.setCachedAd(new CachedAd(ad, nativeAdView, System.currentTimeMillis()));
                displayNativeAd(true, false);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error){
                loadGoogleNativeAd();
            }

            @Override
            public void onNativeAdClicked(final MaxAd nativeAd){
                // Determine the Ad port which was clicked...
                AdPlacement networkType = AppHelper.getNetworkType(nativeAd);
                AdClickRecord recordToFind = null;
                List<AdClickRecord> clickRecords = AdStore.getClickRecords();

                // The click is counted on the first record whose placement equals the one
                // AppHelper.getNetworkType gives for this ad and whose source is MAX.
                for(AdClickRecord record : clickRecords){
                    if(networkType.value().equals(record.placement)
                            && AdSource.MAX.value().equals(record.source)){
                        recordToFind = record;
                        break;
                    }
                }

                if(recordToFind != null){
                    recordToFind.clicks++;
                }
            }
        };

        adLoader.setNativeAdListener(nativeAdListener);

        // The binder maps the view IDs of the native layout to the ad fields. The view built from
        // it is the one given to loadAd and delivered back in onNativeAdLoaded.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(LayoutIds.nativeAdLayout)
                .setTitleTextViewId(ViewIds.nativeTitle)
                .setBodyTextViewId(ViewIds.nativeBody)
                .setIconImageViewId(ViewIds.nativeIcon)
                .setMediaContentViewGroupId(ViewIds.nativeMedia)
                .setOptionsContentViewGroupId(ViewIds.nativeOptions)
                .setCallToActionButtonId(ViewIds.nativeCta)
                .build();

        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, this);
        adLoader.loadAd(nativeAdView);
    }

    /**
     * Loads default interstitial ad.
     */
    public void loadDefaultInterstitial(){
        loadInterstitial(StringDecoder.decode(-16261198293043L));
    }

    /**
     * Loads interstitial ad with specified ad unit ID.
     * 
     * @param adUnitId ad unit ID for the interstitial
     */
    public void loadInterstitial(String adUnitId){
        // Nothing is requested while AppHelper.shouldShowAd() is false, so interstitialAd keeps
        // whatever value it had before.
        if(!AppHelper.shouldShowAd()){
            return;
        }

        InterstitialAd.load(BaseActivity.this, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        // The content callback is attached before the ad is stored. Both dismissal
                        // and failure to show finish the activity, because
                        // showInterstitialOrFinish does not call finish() itself when it shows an
                        // ad.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            AdClickRecord clickRecord;

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finishActivity();
                            }
                            @Override
                            public void onAdClicked() {
                                clickRecord.clicks++;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Each showing appends a new record of type 1 with the GOOGLE
                                // source and DEFAULT placement, and onAdClicked counts clicks on
                                // that record.
                                AdPlacement placement = AdPlacement.DEFAULT;
                                clickRecord = new AdClickRecord();
                                clickRecord.source = AdSource.GOOGLE.value();
                                clickRecord.placement = placement.value();
                                clickRecord.type = 1;
                                List<AdClickRecord> clickRecords = AdStore.getClickRecords();
                                clickRecords.add(clickRecord);
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // No dismiss follows an ad that did not show, so the screen closes here.
                                finishActivity();
                            }
                        });

                        // The ad is kept for showInterstitialOrFinish. A failed load leaves the
                        // previous value untouched.
                        interstitialAd = interstitial;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }
        );
    }

    /**
     * Refreshes the native ad if enabled.
     */
    public void refreshNativeAd(){
        // Check if ads should be displayed  on this activity or not
        if(!AppHelper.isNativeAdEnabled(this)){
            return;
        }

        // A cached native ad is displayed right away. Otherwise a MAX load starts, and its success
        // callback displays the ad.
        if(AdStore.getNativeAd() != null){
            displayNativeAd(true, false);
        }
        else{
            loadMaxNativeAd();
        }
    }

    /**
     * Sets up the activity with a layout (simplified version).
     * 
     * @param savedInstanceState saved instance state
     * @param layoutId layout resource ID
     */
    protected void setupWithLayout(Bundle savedInstanceState, Integer layoutId){
        // Title and icon are passed as null, so onContentChanged leaves the title and icon views
        // untouched.
        setupActivity(savedInstanceState, layoutId, null, null);
    }

    /**
     * Sets up the activity with layout, title, and icon.
     * 
     * @param savedInstanceState saved instance state
     * @param layoutId layout resource ID
     * @param title title resource ID
     * @param icon icon drawable resource ID
     */
    protected void setupActivity(Bundle savedInstanceState, Integer layoutId, Integer title, Integer icon){
        // Performs the same steps as onCreate, but calls super.onCreate itself, so a subclass
        // using it calls it instead of BaseActivity.onCreate. Every screen except MainActivity
        // calls AdStore.setSkipLock(true).
        if(!(this instanceof MainActivity)){
            AdStore.setSkipLock(true);
        }

        AppHelper.init(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mainHandler = new Handler();

        // The theme has to be set before super.onCreate and before any content view exists, so
        // that its style applies to the inflated views. Unlike onCreate, the result of the lock
        // check is not stored here.
        themeStyle = AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
        setTheme(themeStyle.getStyleRes());
        checkLockScreen();

        super.onCreate(savedInstanceState);

        // The decor flags are captured after super.onCreate and before any status bar change, so
        // applyStatusBar can restore exactly these flags for dark backgrounds.
        defaultSystemUiFlags = getWindow().getDecorView().getSystemUiVisibility();

        EdgeToEdgeHelper.enable(this);

        ActivityManager activityManager =
                (ActivityManager) getSystemService(StringDecoder.decode(-2513007978547L));

        // When a lock is configured, the first app task is excluded from the recents list.
        if (AdStore.getLockType() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activityManager != null) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null && tasks.size() > 0) {
                tasks.get(0).setExcludeFromRecents(true);
            }
        }

        applyCurrentStatusBar();
        applyStatusBarStyle();
        initConsentAndAds();

        // Title and icon are stored before setContentView, because setContentView triggers
        // onContentChanged, which reads them.
        titleResId = title;
        iconResId = icon;

        // initViews runs only when a layout was given, and only after setContentView has created
        // the views.
        if(layoutId != null){
            setContentView(layoutId.intValue());
            initViews();
        }

        // From API 36, the back gesture goes through the dispatcher to onBackPressed, so the
        // menu-closing logic there also applies to gestures.
        if (Build.VERSION.SDK_INT >= 36) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackAnimationCallback() {
                        @Override
                        public void onBackInvoked() {
                            BaseActivity.this.onBackPressed();
                        }
                    }
            );
        }
    }

    /**
     * Shows the ad if it hasn't been shown yet.
     */
    void showAd(){
        // straightAway set to true skips the screen-type filter in displayNativeAd. The adShown,
        // enablement and availability checks still apply.
        displayNativeAd(true, true);
    }

    /**
     * Displays a native ad in the ad container.
     * 
     * @param hideOnKeyboard when true, initialize keyboard handling
     * @param straightAway when true, show the ad regardless of the activity type
     */
    void displayNativeAd(boolean hideOnKeyboard, boolean straightAway){
        // Without straightAway, only these screen types display a native ad as soon as one
        // arrives. On all other screens the call returns at once.
        boolean interimUpdate = this instanceof ColorChooserActivity
                        || this instanceof AttachmentsActivity
                        || this instanceof FontActivity
                        || this instanceof FontSizeActivity
                        || this instanceof TextColorActivity;

        if(!interimUpdate && !straightAway){
            return;
        }

        // adShown stops a second display in the same activity. displayQueuedAd sets it too, so
        // once a banner has been shown here, native ads are no longer placed in the container.
        if(!adShown && AppHelper.isNativeAdEnabled(this) && AdStore.getNativeAd() != null && adContainer != null){
            ViewGroup container = adContainer;
            container.setVisibility(View.VISIBLE);

            int screenWidth = AppUtils.getDisplayMetrics().widthPixels;
            int screenHeight = AppUtils.getDisplayMetrics().heightPixels;

            boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if(!land){
                // In portrait the container height becomes three quarters of the screen width, for
                // example 810 px on a screen 1080 px wide. In landscape the height is left
                // unchanged.
                container.getLayoutParams().height = (int)(screenWidth * 0.75f);
            }

            if(AdStore.getNativeAd().nativeAd != null){
                AppUtils.showGoogleAd(AdStore.getNativeAd().nativeAd,
                        container);
            }
            else if(AdStore.getNativeAd().maxAd != null){
                AppUtils.showMaxAd(AdStore.getNativeAd().maxAd,
                        AdStore.getNativeAd().maxView, container);
            }
            else if(AdStore.getNativeAd().holder != null){
                AppUtils.showHolderAd(AdStore.getNativeAd().holder,
                        container);
            }

            // AdStore.setCachedAd(null) runs once the ad is placed, and refreshNativeAd then asks
            // for another one. When that later load succeeds and calls back into this method, the
            // adShown flag set below prevents a second display.
            AdStore.setCachedAd(null);
            refreshNativeAd();

            if(hideOnKeyboard) {
                setupKeyboardAdHiding();
            }

            adShown = true;
        }
    }

    /**
     * Schedules periodic banner ad refresh.
     */
    public void scheduleBannerRefresh() {
        // Each run shows a banner and schedules the next run, forming a chain with one step every
        // AD_INTERVAL_MS. bannerRefresh holds only the most recently posted Runnable, and
        // onDestroy removes that one.
        adContainer.postDelayed(bannerRefresh = new Runnable() {
            @Override
            public void run() {
                showBannerAd();
                scheduleBannerRefresh();// Schedule the next refresh
            }
        }, TimingConstants.AD_INTERVAL_MS);
    }

    /**
     * Lets the user choose a backup file and restores it.
     */
    void restore(){
        // From Lollipop on, a system picker with a type filter is started, and the chosen file
        // comes back to onActivityResult under request code 12400000.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent(StringDecoder.decode(-15389319931955L));
            intent.setType(StringDecoder.decode(-14959823202355L));
            intent.putExtra(StringDecoder.decode(-14843859085363L), true);

            // When a backup location was saved earlier, the name of that folder is added as an
            // extra on the picker intent.
            String uriString = prefs.getString(StringDecoder.decode(-14689240262707L), null);
            if(uriString != null){
                Uri uri = Uri.parse(uriString);
                DocumentFile toFile = DocumentFile.fromTreeUri(this, uri);
                intent.putExtra(StringDecoder.decode(-14672060393523L), toFile.getName());
            }
            startActivityForResult(intent, 12400000);
        }
        else{
            // Below Lollipop, storage is searched directly after the permission check. The walk
            // runs on a single-thread executor, and a progress dialog that cannot be cancelled
            // stays up while it runs.
            runAfterPermission(StringIds.progressMessage, new IoTask(){
                @Override
                public void run(){
                    final ProgressDialog progress = new ProgressDialog(BaseActivity.this);
                    progress.setCancelable(false);
                    progress.show();

                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable(){
                        @Override
                        public void run(){
                            try{
                                List<File> volumes = new ArrayList<>();

                                // The candidate roots are the emulated external storage plus
                                // AppUtils.getStorageRoots. Entries that are null, missing or
                                // unreadable are dropped through the iterator, which allows
                                // removal while walking the list.
                                if(Environment.isExternalStorageEmulated()){
                                    volumes.add(Environment.getExternalStorageDirectory());
                                }

                                volumes.addAll(AppUtils.getStorageRoots(BaseActivity.this));

                                for(ListIterator<File> iterator = volumes.listIterator(); iterator.hasNext();){
                                    File dir = iterator.next();

                                    if(dir == null || !dir.exists() || !dir.canRead()){
                                        iterator.remove();
                                    }
                                }

                                // UserVisibleException carries a message resource that the catch
                                // block below posts to the main thread. Both "no readable volume"
                                // and "no matching file" take this path.
                                if (volumes.isEmpty()) {
                                    throw new UserVisibleException(StringIds.noStorageError);
                                }

                                // Newest files first
                                TreeSet<File> foundFiles = new TreeSet<>(new Comparator<File>(){
                                    @Override
                                    public int compare(File left, File right){
                                        // The comparator returns only -1 or 1, never 0, so two
                                        // files with the same modification time are both kept
                                        // instead of one being treated as a duplicate.
                                        return right.lastModified() < left.lastModified() ? -1 : 1;
                                    }
                                });

                                for(File rootDir : volumes) {
                                    collectMatchingFiles(rootDir, foundFiles);
                                }

                                if(foundFiles.isEmpty()){
                                    throw new UserVisibleException(StringIds.noBackupFound);
                                }

                                // Files and names are kept in parallel lists in the same order, so
                                // the index picked in the dialog selects the matching File.
                                final List<File> fileList = new ArrayList<>(foundFiles);
                                final List<String> fileNamesList = new ArrayList<>();

                                for(File file : fileList){
                                    fileNamesList.add(file.getName());
                                }

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which){
                                        // After the import, every activity in the task is finished
                                        // and MainActivity is started fresh, so no screen from
                                        // before the restore remains.
                                        AppHelper.importDatabase(fileList.get(which));
                                        AppUtils.showToast(StringIds.restoredMessage);

                                        ActivityCompat.finishAffinity(BaseActivity.this);
                                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                };

                                // The list dialog is built on the main thread through mainHandler,
                                // after the progress dialog is closed.
                                mainHandler.post(new Runnable(){
                                    @Override
                                    public void run(){
                                        progress.dismiss();
                                        new ListDialog(fileNamesList, listener,
                                                getString(StringIds.chooseBackupTitle), BaseActivity.this);
                                    }
                                });
                            }
                            catch(final UserVisibleException userError){
                                mainHandler.post(new Runnable(){
                                    @Override
                                    public void run(){
                                        AppUtils.showErrorRes(userError.getMessageResId());
                                    }
                                });
                            }
                            catch(Exception error){
                                log.warn(StringDecoder.decode(-10561776691251L));
                                mainHandler.post(new Runnable(){
                                    @Override
                                    public void run(){
                                        AppUtils.showErrorRes(StringIds.genericError);
                                    }
                                });
                            }
                            finally{
                                // The progress dialog is dismissed on every path, after success as
                                // well as after either kind of error.
                                progress.dismiss();
                            }
                        }
                    });
                    // The thread ends once the restore task has run.
                    executor.shutdown();
                }
            }, this);
        }
    }

    /**
     * Shows interstitial ad or finishes activity if ad is not available.
     */
    void showInterstitialOrFinish(){
        // An interstitial is shown only if one has loaded and AppHelper.shouldShowAd() still
        // allows it. Otherwise a ready native ad may be opened full screen, and this activity
        // finishes right away.
        if(interstitialAd != null && AppHelper.shouldShowAd()){
            interstitialAd.show(BaseActivity.this);
            // The time of this showing is stored in preferences. finish() is left to the dismiss
            // or failed-to-show callback.
            prefs.edit().putLong(StringDecoder.decode(-16136644241459L), System.currentTimeMillis()).apply();
        }
        else {
            showNativeInterstitial();
            finishActivity();
        }
    }

    /**
     * Without an interstitial, a native ad that is ready (and not yet shown in a slot) takes the
     * full-screen slot: a house ad in MyNativeInterstitialAdActivity, an AdMob or MAX ad in
     * NativeInterstitialAdActivity.
     */
    void showNativeInterstitial(){
        // Nothing happens without a cached ad or when ads are not allowed. The cached slot is
        // cleared before launching, so the same ad is not placed again.
        CachedAd cachedAd = AdStore.getNativeAd();
        if(cachedAd == null || !AppHelper.shouldShowAd()){
            return;
        }
        AdStore.setCachedAd(null);
        // The ad is handed over by the key its registry returns, placed in an intent extra, not as
        // the ad object itself. House ads go to one activity, and the others go to
        // NativeInterstitialAdActivity.
        if(cachedAd.holder != null){
            startActivity(new Intent(this, MyNativeInterstitialAdActivity.class)
                    .putExtra(StringDecoder.decode(-2792180852787L), MyNativeAdRegistry.put(cachedAd.holder)));
        }
        else{
            startActivity(new Intent(this, NativeInterstitialAdActivity.class)
                    .putExtra(StringDecoder.decode(-6309759068211L), NativeAdRegistry.put(cachedAd)));
        }
    }

    /**
     * Sets up keyboard handling to hide ad when keyboard is shown.
     */
    void setupKeyboardAdHiding(){
        // The listener goes on the content view. Each insets pass decides whether the keyboard is
        // open from the height of the IME inset.
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());

                // The keyboard counts as open when the bottom IME inset exceeds 27% of the root
                // view height. For example, on a 2000 px root anything above 540 px counts as a
                // keyboard.
                if (imeInsets.bottom > contentView.getRootView().getHeight() * 0.27f) {
                    // Keyboard is opened
                    if(!keyboardShown){
                        // keyboardShown makes each branch act once per open or close. Only a
                        // container that was visible is hidden, and adHiddenForKeyboard records
                        // that this listener hid it.
                        if(adContainer != null && adContainer.getVisibility() == View.VISIBLE){
                            adHiddenForKeyboard = true;
                            adContainer.setVisibility(View.GONE);
                        }
                    }

                    keyboardShown = true;
                }
                else {
                    // keyboard is closed
                    if(keyboardShown){
                        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                        // Only an ad this listener hid is brought back, and only in portrait, so
                        // landscape hiding by onConfigurationChanged is not undone.
                        if(adHiddenForKeyboard && portrait && adContainer != null){
                            adHiddenForKeyboard = false;

                            // The container reappears 180 ms after the keyboard closes, not at
                            // once.
                            adContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            }, 180);
                        }
                    }

                    keyboardShown = false;
                }

                // The insets are returned unchanged, so this listener only watches them and other
                // views still receive them.
                return insets;
            }
        });
    }

    /**
     * Called when an activity returns with a result.
     * 
     * @param requestCode request code
     * @param resultCode result code
     * @param data result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // After an OK result from the premium screen, optionsMenu is dropped so the next menu key
        // rebuilds it, because its entries depend on ad state. The ad container is hidden as well.
        if(requestCode == 784332 && resultCode == Activity.RESULT_OK){
            optionsMenu = null;

            View bannerSlider = adContainer;

            if(bannerSlider != null){
                bannerSlider.setVisibility(View.GONE);
            }
        }

        if((requestCode == 42100000
                    || requestCode == 42210000)
                    && resultCode == Activity.RESULT_OK){
            // The picked tree URI gets a persistable read and write grant so it stays usable after
            // restarts.
            final Uri uri = data.getData();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Copy, since the set returned by SharedPreferences must not be modified
            Set<String> paths = new HashSet<>(prefs.getStringSet(StringDecoder.decode(-4050606270515L), new HashSet<String>()));
            // The URI is stored as the current backup location and also added to the saved set of
            // locations, using two separate apply() calls.
            prefs.edit().putString(StringDecoder.decode(-4020541499443L), uri.toString()).apply();
            paths.add(uri.toString());
            prefs.edit().putStringSet(StringDecoder.decode(-4003361630259L), paths).apply();

            // Perform the backup action
            runWithProgress(new Runnable(){
                @Override
                public void run(){
                    // This runs on the AppHelper executor inside runWithProgress. The export file
                    // is created, the time is recorded in preferences, and a display name is
                    // resolved before anything is posted to the main thread.
                    DocumentFile file = AppHelper.createExportFile(uri);

                    prefs.edit().putLong(StringDecoder.decode(-16085104633907L), System.currentTimeMillis()).apply();
                    final String fileName = AppUtils.displayName(file.getName());

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing display name falls back to a fixed string. Request code
                            // 42210000, which comes from launchBackupPicker(true), also shows the
                            // export-done toast.
                            AppUtils.showToast(getString(StringIds.backupSavedTo,
                                    (fileName == null) ? StringDecoder.decode(-22832498255923L) : fileName));

                            if(requestCode == 42210000){
                                AppUtils.showToast(StringIds.exportDoneMessage);
                            }
                        }
                    });
                }
            });
        }

        if(requestCode == 12400000 && resultCode == Activity.RESULT_OK){
            Uri uri = data.getData();

            // The chosen file's name must end with the required backup suffix. Otherwise an error
            // is shown and nothing is read.
            String fileName = AppUtils.getFileName(uri);

            if(!fileName.endsWith(StringDecoder.decode(-3990476728371L))){
                AppUtils.showErrorRes(StringIds.invalidBackupFile);
                return;
            }

            AppUtils.runWithProgressDialog(StringIds.backupAction,
                    StringIds.progressMessage, new IoTask(){
                @Override
                public void run() throws FileNotFoundException {
                    // The stream is opened through the context held by AdStore.
                    // FileNotFoundException is declared by run() and left to
                    // AppUtils.runWithProgressDialog.
                    InputStream is = AdStore.getContext().getContentResolver().openInputStream(uri);
                    AppHelper.restoreDatabase(is);
                    AppUtils.showToast(StringIds.restoredMessage);

                    // On success, MainActivity is started and then every activity in the task is
                    // finished, the reverse order of the older restore path, with the same end
                    // state.
                    Intent intent = new Intent(BaseActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    ActivityCompat.finishAffinity(BaseActivity.this);
                }
            }, this);
        }
    }

    /**
     * Handles back button press, closing menus if open.
     */
    @Override
    public void onBackPressed() {
        // An open options menu takes the back press and only closes. Otherwise the normal back
        // handling runs.
        if(optionsMenu != null && optionsMenu.isShowing()){
            // Close the options menu
            optionsMenu.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // The menu is dismissed and shown again so it is laid out for the new orientation, on the
        // same parent view toggleOptionsMenu uses.
        if(optionsMenu != null && optionsMenu.isShowing()){
            optionsMenu.dismiss();

            // Re-display the menu with the new orientation
            ViewGroup parent = findViewById(android.R.id.content);
            ViewGroup mainView = (ViewGroup)parent.getChildAt(0);

            optionsMenu.show(mainView);
        }

        // Landscape always hides the ad container. Portrait shows it again only if an ad was
        // displayed in this activity.
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Hide the ad for landscape mode
        if(land)
        {
            if(adContainer != null){
                adContainer.setVisibility(View.GONE);
            }
        }

        // Show the ad otherwise
        else
        {
            if(adShown && adContainer != null){
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when content view is set.
     */
    @Override
    public void onContentChanged(){
        // This runs after every setContentView. The title and icon are set only when they were
        // given to setupActivity, and the layout must then contain the title and icon views.
        super.onContentChanged();

        if(titleResId != null){
            TextView title = findViewById(ViewIds.titleView);
            title.setText(titleResId.intValue());
        }

        if(iconResId != null){
            ImageView icon = findViewById(ViewIds.iconView);
            icon.setImageDrawable(getResources().getDrawable(iconResId.intValue()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same steps as setupActivity without a layout, title or icon, except that the result of
        // the lock check is kept in lockScreenShown. The rest of the setup still runs after the
        // lock screen has been started and finish() called.
        if(!(this instanceof MainActivity)){
            AdStore.setSkipLock(true);
        }

        AppHelper.init(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mainHandler = new Handler();
        themeStyle = AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
        setTheme(themeStyle.getStyleRes());
        lockScreenShown = checkLockScreen();

        super.onCreate(savedInstanceState);

        defaultSystemUiFlags = getWindow().getDecorView().getSystemUiVisibility();

        EdgeToEdgeHelper.enable(this);

        ActivityManager activityManager =
                (ActivityManager) getSystemService(StringDecoder.decode(-2543072749619L));

        if (AdStore.getLockType() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activityManager != null) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null && tasks.size() > 0) {
                tasks.get(0).setExcludeFromRecents(true);
            }
        }

        applyCurrentStatusBar();
        applyStatusBarStyle();
        initConsentAndAds();

        if (Build.VERSION.SDK_INT >= 36) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackAnimationCallback() {
                        @Override
                        public void onBackInvoked() {
                            BaseActivity.this.onBackPressed();
                        }
                    }
            );
        }
    }

    /**
     * Handles key down events, particularly menu key.
     * 
     * @param keyCode key code
     * @param event key event
     * @return true if handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the options menu. Keeping the returned instance in
        // optionsMenu means the next press dismisses this menu instead of building a new one.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            optionsMenu = toggleOptionsMenu(optionsMenu, this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy(){
        // Removing the pending Runnable ends the banner refresh chain. adContainer is set whenever
        // bannerRefresh is, because scheduleBannerRefresh posts through the container.
        if(bannerRefresh != null){
            adContainer.removeCallbacks(bannerRefresh);
        }
        super.onDestroy();
    }

    /**
     * Called when activity is paused.
     */
    @Override
    protected void onPause(){
        // Clearing resumed makes displayQueuedAd skip swapping banners while the activity is
        // paused. Refresh steps that still fire only resize the container and pass the queue to
        // AppHelper.destroyExpiredAds.
        resumed = false;

        super.onPause();
    }

    /**
     * Called after onCreate, applies theme colors.
     * 
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);

        // Colors and the typeface are applied once onCreate has finished, so the content views set
        // during onCreate already exist.
        applyThemeColors();

        if(AdStore.getTypeface() != null){
            ViewGroup parent = (ViewGroup)getWindow().getDecorView().getRootView();
            // The saved typeface is applied to every text view in the whole window view tree.
            applyTypeface(parent, AdStore.getTypeface());
        }
    }

    /**
     * Called when activity is resumed.
     */
    @Override
    protected void onResume(){
        super.onResume();

        // Once resumed, banner display starts again here only if a banner was already set up in
        // this activity, and that call still obeys the interval check.
        resumed = true;

        if(containerInitialized){
            showBannerAd();
        }
    }

    /**
     * Called when window focus changes.
     * 
     * @param hasFocus true if window has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Applies the current tint color settings.
     */
    protected void applyCurrentTint(){
        ColorOption background;

        // Same selected-or-default color choice as applyCurrentStatusBar.
        if(AdStore.getSelectedColor() != null){
            background = AdStore.getSelectedColor();
        }
        else{
            background = AdStore.getDefaultColor();
        }

        applyTint(background);
    }

    /**
     * Gets the icon color based on light or dark mode.
     * 
     * @return icon color value
     */
    protected int getIconColor(){
        int iconColor;
        ColorOption background;

        if(AdStore.getSelectedColor() != null){
            background = AdStore.getSelectedColor();
        }
        else{
            background = AdStore.getDefaultColor();
        }

        // Light backgrounds get the dark text color and all others the light one. applyTint uses
        // the same rule for the toolbar.
        if(AdStore.getLightColors().contains(background)){
            iconColor = ContextCompat.getColor(this, ColorIds.textDark);
        }
        else{
            iconColor = ContextCompat.getColor(this, ColorIds.textLight);
        }

        return iconColor;
    }

    /**
     * Applies tint color based on background color brightness.
     * 
     * @param background background color option
     */
    protected void applyTint(ColorOption background){
        if(AdStore.getLightColors().contains(background)){
            applyTextAndIconColor(
                    ContextCompat.getColor(this, ColorIds.textDark)
            );
        }
        else{
            applyTextAndIconColor(
                    ContextCompat.getColor(this, ColorIds.textLight)
            );
        }
    }

    /**
     * Applies theme colors to the activity.
     */
    protected void applyThemeColors(){
        ColorOption background;

        if(AdStore.getSelectedColor() != null){
            background = AdStore.getSelectedColor();
        }
        else{
            background = AdStore.getDefaultColor();
        }

        // Toolbar text and icons are colored first, then the toolbar button backgrounds from the
        // raw color (tintBackground lightens it), then the status bar through AppUtils. An error
        // from that last step is only logged.
        applyCurrentTint();
        tintBackground(background.getColor());

        try{
            AppUtils.setStatusBarColor(background.getColor());
        }
        catch(Exception e){
            log.error(StringDecoder.decode(-3938937120819L), e);
        }
    }

    /**
     * Sets up the back button with appropriate icon and listener.
     */
    void setupBackButton(){
        // The back icon is tinted with getIconColor so it matches the toolbar. The whole panel
        // calls onBackPressed, so an open options menu is closed before the screen is left.
        if(AppUtils.hasBackButton()){
            ViewGroup backPanel = findViewById(ViewIds.backContainer);

            if(backPanel != null && backPanel.getChildCount() > 0
                    && backPanel.getChildAt(0) instanceof ImageView){
                ImageView backImage = (ImageView) backPanel.getChildAt(0);
                Drawable backDrawable = ContextCompat.getDrawable(this, DrawableIds.iconBack);
                backDrawable.mutate();
                backDrawable.setColorFilter(getIconColor(),
                        PorterDuff.Mode.SRC_ATOP);
                backImage.setImageDrawable(backDrawable);

                backPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Runs a task with progress dialog shown.
     * 
     * @param worker runnable task to execute
     */
    void runWithProgress(final Runnable worker){
        // A progress dialog that cannot be cancelled stays up while worker runs on the AppHelper
        // executor. A UserVisibleException shows its own message and any other exception shows the
        // generic one, both posted to the main thread, and the dialog is dismissed on every path.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(StringIds.loadingMessage));
        progress.setCancelable(false);
        progress.show();

        Executor executor = AppHelper.getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    worker.run();
                }
                catch(final UserVisibleException userError){
                    mainHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            AppUtils.showErrorRes(userError.getMessageResId());
                        }
                    });
                }
                catch(Exception error){
                    log.warn(StringDecoder.decode(-11725712828467L));
                    mainHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            AppUtils.showErrorRes(StringIds.genericError);
                        }
                    });
                }
                finally{
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Shows backup location notice dialog and handles backup location selection.
     */
    void askForBackupLocation() {
        showBackupNotice(false);
    }

    /**
     * Shows the backup information notice dialog.
     * 
     * @param showMessage when true, show success message after backup
     */
    void showBackupNotice(boolean showMessage){
        // When the notice dialog is shown, the picker opens only after it is dismissed. When
        // AppUtils.showDialog returns null, the picker opens at once.
        Dialog dialog = AppUtils.showDialog(
                DialogType.BACKUP_NOTICE,
                false,
                this);

        if(dialog != null){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog){
                    launchBackupPicker(showMessage);
                }
            });
        }
        else{
            launchBackupPicker(showMessage);
        }
    }

    /**
     * Applies the status bar style and navigation bar theme.
     */
    public void applyStatusBarStyle(){
        // The navigation bar theme follows AdStore.getThemeMode(). The status bar color itself is
        // set in applyCurrentStatusBar.
        applyNavBarTheme(AdStore.getThemeMode());
    }

    /**
     * Initializes activity views. Must be implemented by subclasses.
     */
    abstract void initViews();
}
