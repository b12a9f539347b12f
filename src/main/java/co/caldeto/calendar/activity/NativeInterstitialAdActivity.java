package co.caldeto.calendar.activity;

import res.ColorIds;
import res.LayoutIds;
import res.StyleIds;
import res.ViewIds;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import store.AdStore;
import data.CachedAd;

import strings.StringDecoder;

import app.model.ThemeMode;

import events.AdEvents;

import app.util.AppHelper;
import app.util.AppUtils;
import util.NativeAdRegistry;

public class NativeInterstitialAdActivity extends BaseActivity {

    NativeAd nativeAd;
    MaxAd maxAd;

    ViewGroup adContainer3;

    int adId;

    MaxNativeAdView maxNativeAdView;

    @Override
    protected void initViews() {
        this.countdownContainer = findViewById(ViewIds.countdownContainer);
        this.countdownImageView = (ImageView) countdownContainer.getChildAt(0);
        this.countdownText = findViewById(ViewIds.countdownText);
        this.adContainer3 = findViewById(ViewIds.adContainer3);
        this.adBody = findViewById(ViewIds.adBody);
        this.adIconView = findViewById(ViewIds.adIconView);
        this.adImageView = findViewById(ViewIds.adImage);
        this.adCallToAction = findViewById(ViewIds.adCallToAction);
        this.mediaContainer = findViewById(ViewIds.mediaContainer);
    }

    private void closeAd() {
        if (remaining > 0) {
            // ad can't be closed yet
            return;
        }

        NativeAdRegistry.getAds().remove(Integer.valueOf(adId));
        NativeAdRegistry.getCallbacks().remove(Integer.valueOf(adId));

        finish();
    }

    long remaining = 0;

    private void updateCountdown() {
        if (remaining <= 0) {
            countdownImageView.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.INVISIBLE);

            return;
        }

        final long startTime = System.currentTimeMillis();

        countdownContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                long diff = now - startTime;
                remaining = remaining - diff;

                if (remaining <= 0) {
                    countdownImageView.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.INVISIBLE);
                } else {
                    double remainingMs = remaining;
                    long seconds = (long) Math.ceil(remainingMs / 1000);

                    countdownText.setText(StringDecoder.decode(-6305464100915L) + seconds);

                    updateCountdown();
                }
            }
        }, 999);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            setTheme(StyleIds.AppTheme);
        } else if (ThemeMode.DARK.value().equals(AdStore.getSettings().name)) {
            setTheme(StyleIds.AppTheme_Dark);
        }

        RelativeLayout root = new RelativeLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(LayoutIds.simple_countdown_ad_lightbox_3, null);

        int windowWidth = AppUtils.getDisplayMetrics().widthPixels;
        int windowHeight = AppUtils.getDisplayMetrics().heightPixels;

        int desiredWidth;
        int desiredHeight;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            desiredHeight = (int) (windowHeight * 0.99);
            desiredWidth = (int) (windowWidth * 0.618);
        } else {
            desiredHeight = (int) (windowHeight * 0.618);
            desiredWidth = (int) (windowWidth * 0.99);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(desiredWidth, desiredHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(contentView, params);

        setContentView(root);

        initViews();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.adIconView.measure(0, 0);
            int coverHeight = (int) AppUtils.dpToPx(48.0f, this);
            this.adCallToAction.measure(0, 0);
            this.adBody.measure(0, 0);
            int bodyHeight = this.adBody.getMeasuredHeight();
            int ctaHeight = this.adCallToAction.getMeasuredHeight();
            int mediaHeight = (int) (desiredHeight - AppUtils.dpToPx(64.0f, this) - coverHeight - bodyHeight - AppUtils.dpToPx(14.0f, this) - ctaHeight - AppUtils.dpToPx(16.0f, this));

            this.adImageView.getLayoutParams().height = mediaHeight;
        }

        if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            countdownImageView.setColorFilter(ContextCompat.getColor(this, ColorIds.close_icon_light), PorterDuff.Mode.SRC_ATOP);
            adCallToAction.setTextColor(AppHelper.getDimmedColor(AdStore.getDefaultColor(), this));
        } else if (ThemeMode.DARK.value().equals(AdStore.getSettings().name)) {
            countdownImageView.setColorFilter(ContextCompat.getColor(this, ColorIds.close_icon_dark), PorterDuff.Mode.SRC_ATOP);
        }

        adId = getIntent().getIntExtra(StringDecoder.decode(-6309759068211L), -1);
        CachedAd cachedAd = (CachedAd) NativeAdRegistry.getAds().get(adId);
        this.nativeAd = cachedAd != null ? cachedAd.nativeAd : null;
        this.maxAd = cachedAd != null ? cachedAd.maxAd : null;

        if (nativeAd == null && maxAd == null) {
            finish();
            return;
        }

        maxNativeAdView = cachedAd.maxView;

        updateCountdown();

        AdEvents.onShown(NativeAdRegistry.getCallbacks().get(adId));

        countdownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        if (nativeAd != null) {
            AppUtils.showGoogleAd(nativeAd, adContainer3);
        } else if (maxAd != null) {
            AppUtils.showMaxAd(maxAd, maxNativeAdView, adContainer3);
        }
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    ViewGroup countdownContainer;

    TextView countdownText;

    TextView adBody;

    Button adCallToAction;

    FrameLayout mediaContainer;

    ImageView countdownImageView;
    ImageView adIconView;
    ImageView adImageView;
}
