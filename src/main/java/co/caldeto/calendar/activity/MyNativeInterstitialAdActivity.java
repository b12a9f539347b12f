package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StyleIds;
import res.ViewIds;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import data.AdClickRecord;
import store.AdStore;
import data.NativeAdHolder;

import strings.StringDecoder;

import enums.AdPlacement;
import enums.AdSource;
import app.model.ThemeMode;

import events.AdEvents;

import app.util.AppHelper;
import app.util.AppUtils;
import util.MyNativeAdRegistry;

public class MyNativeInterstitialAdActivity extends BaseActivity {

    int adId;
    NativeAdHolder adData;

    Drawable muteIcon;
    Drawable unmuteIcon;

    @Override
    protected void initViews() {
        this.countdownContainer = findViewById(ViewIds.countdownContainer);
        this.countdownImageView = (ImageView) this.countdownContainer.getChildAt(0);
        this.adMediaLayout = findViewById(ViewIds.adMediaLayout);
        this.adHeadline = findViewById(ViewIds.adHeadline);
        this.adBody = findViewById(ViewIds.adBody);
        this.adIconView = findViewById(ViewIds.adIconView);
        this.adImageView = findViewById(ViewIds.adImage);
        this.adVideo = findViewById(ViewIds.adVideo);
        this.playIcon = findViewById(ViewIds.playIcon);
        this.muteControl = findViewById(ViewIds.muteControl);
        this.muteImage = (ImageView) this.muteControl.getChildAt(0);
        this.adCallToAction = findViewById(ViewIds.adCallToAction);
    }

    private void updateVolume() {
        // Before the video is prepared only the icon changes; onPrepared applies the volume.
        if (muted) {
            if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
            muteImage.setImageDrawable(muteIcon);
        } else {
            if (mediaPlayer != null) mediaPlayer.setVolume(0.5f, 0.5f);
            muteImage.setImageDrawable(unmuteIcon);
        }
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

        View contentView = inflater.inflate(LayoutIds.simple_countdown_ad_lightbox, null);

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

        if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            countdownImageView.setColorFilter(ContextCompat.getColor(this, ColorIds.close_icon_light), PorterDuff.Mode.SRC_ATOP);
            adCallToAction.setTextColor(AppHelper.getDimmedColor(AdStore.getDefaultColor(), this));
        } else if (ThemeMode.DARK.value().equals(AdStore.getSettings().name)) {
            countdownImageView.setColorFilter(ContextCompat.getColor(this, ColorIds.close_icon_dark), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable background = ((ImageView) this.playIcon.getChildAt(0)).getDrawable();
        background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);

        this.muteIcon = ContextCompat.getDrawable(this, DrawableIds.ic_volume_off);
        this.unmuteIcon = ContextCompat.getDrawable(this, DrawableIds.ic_volume_on);

        this.muteIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        this.unmuteIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);

        adId = getIntent().getIntExtra(StringDecoder.decode(-2792180852787L), -1);
        NativeAdHolder adHolder = (NativeAdHolder) MyNativeAdRegistry.getAds().get(adId);

        if (adHolder == null) {
            finish();
            return;
        }

        AdClickRecord clickRecord = null;

        for (AdClickRecord r : AdStore.getClickRecords()) {
            if (AdPlacement.NATIVE_INTERSTITIAL.value().equals(r.placement) && AdSource.MY_ADS.value().equals(r.source)) {
                clickRecord = r;
                break;
            }
        }

        if (clickRecord != null) {
            clickRecord.impressions++;
        } else {
            clickRecord = new AdClickRecord();
            clickRecord.source = AdSource.MY_ADS.value();
            clickRecord.placement = AdPlacement.NATIVE_INTERSTITIAL.value();
            clickRecord.impressions = 1;
            AdStore.getClickRecords().add(clickRecord);
        }

        AdEvents.onShown(MyNativeAdRegistry.getCallbacks().get(adId));

        this.adData = adHolder;

        countdownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        adHeadline.setText(adData.title);
        adBody.setText(adData.body);
        adIconView.setImageBitmap(adData.icon);
        adCallToAction.setText(adData.callToAction);

        if (adData.image != null) {
            adVideo.setVisibility(View.INVISIBLE);
            muteControl.setVisibility(View.INVISIBLE);

            adImageView.setImageBitmap(adData.image);
        } else {
            adImageView.setVisibility(View.INVISIBLE);
            muteControl.setVisibility(View.VISIBLE);

            adVideo.setVideoPath(adData.videoPath);
            adVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (adVideo.isPlaying()) {
                            videoPosition = adVideo.getCurrentPosition();
                            adVideo.pause();

                            playIcon.setVisibility(View.VISIBLE);
                            muteControl.setVisibility(View.INVISIBLE);
                        } else {
                            playIcon.setVisibility(View.INVISIBLE);
                            muteControl.setVisibility(View.VISIBLE);
                            adVideo.seekTo(videoPosition);
                            adVideo.start();
                        }

                        return true;
                    }

                    return false;
                }
            });

            adVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    updateVolume();
                }
            });

            adVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoPosition = 0;
                    playIcon.setVisibility(View.VISIBLE);
                    muteControl.setVisibility(View.INVISIBLE);
                }
            });

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playIcon.setVisibility(View.INVISIBLE);
                    muteControl.setVisibility(View.VISIBLE);
                    adVideo.seekTo(videoPosition);
                    adVideo.start();
                }
            });

            muteControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    muted = !muted;
                    updateVolume();
                }
            });

            adVideo.start();
        }

        final AdClickRecord record = clickRecord;
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent = new Intent(StringDecoder.decode(-10733575383091L), Uri.parse(adData.url));
                view.getContext().startActivity(viewIntent);

                record.clicks++;
            }
        };

        this.adHeadline.setOnClickListener(buttonClickListener);
        this.adBody.setOnClickListener(buttonClickListener);
        this.adIconView.setOnClickListener(buttonClickListener);
        this.adImageView.setOnClickListener(buttonClickListener);
        this.adCallToAction.setOnClickListener(buttonClickListener);
    }

    private void closeAd() {
        MyNativeAdRegistry.getAds().remove(Integer.valueOf(adId));
        MyNativeAdRegistry.getCallbacks().remove(Integer.valueOf(adId));

        finish();
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    int videoPosition;

    final int backgroundColor = Color.parseColor(StringDecoder.decode(-2826540591155L));

    MediaPlayer mediaPlayer;

    RelativeLayout adMediaLayout;

    ImageView countdownImageView;
    ImageView adIconView;
    ImageView adImageView;
    ImageView muteImage;

    TextView adHeadline;
    TextView adBody;

    Button adCallToAction;

    VideoView adVideo;

    ViewGroup countdownContainer;
    ViewGroup muteControl;
    ViewGroup playIcon;

    boolean muted = true;
}
