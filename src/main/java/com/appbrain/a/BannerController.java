/*
 * Keeps at most one AdBanner alive for a host view and a BannerPanel: it creates one when the host
 * wants a banner and destroys it when the host does not. update, onResume and checkLoaded all go
 * through updateBanner. The shared bannerListener feeds results back: views go to the host with
 * centered layout params, load outcomes go to panel.onLoaded, and a close goes to the
 * CloseListener. onMeasure remembers the last measured size so that a collapse to zero can be
 * measured again.
 */
package com.appbrain.a;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import banner.AdBanner;

public final class BannerController implements BannerDelegate {
  public interface CloseListener {
    void onClosed();
  }

  private final BannerDelegate.Host host;
  private final BannerPanel panel;
  private final CloseListener closeListener;

  /**
   * The last measured size from onMeasure. It is 0 before the first measure and after any measure
   * that ended at 0, and a 0 here turns off the remeasure for that dimension.
   */
  private int lastWidth;
  private int lastHeight;
  /**
   * The live banner, or null. Only updateBanner sets it and only destroyBanner clears it.
   */
  private AdBanner banner;

  /**
   * Returns true only when a new banner was created. When host.isBannerWanted() is false, any
   * existing banner is destroyed instead.
   */
  private boolean updateBanner() {
    if (!host.isBannerWanted()) {
      destroyBanner();
    } else if (banner == null && !host.blocksNewBanner()) {
      banner = AdBanner.create(host.getContext(), panel.getPlacement(), bannerListener);
      return true;
    }
    return false;
  }

  private void destroyBanner() {
    if (banner != null) {
      banner.destroy();
      banner = null;
      // The host's view is cleared only when a banner existed, so a second destroyBanner call does
      // nothing.
      host.setBannerView(null, null);
    }
  }

  @Override
  public final void update() {
    updateBanner();
  }

  @Override
  public final void onMeasure(int width, int height) {
    host.superOnMeasure(width, height);
    // A dimension measured as 0 is measured again with the last nonzero size as an EXACTLY spec.
    // If lastWidth is 320 and host.getMeasuredWidth() returns 0, width is remeasured at exactly
    // 320. lastWidth and lastHeight then keep the newest measured values.
    boolean resizeWidth = host.getMeasuredWidth() == 0 && lastWidth > 0;
    boolean resizeHeight = host.getMeasuredHeight() == 0 && lastHeight > 0;
    if (resizeWidth || resizeHeight) {
      int newWidth = width;
      int newHeight = height;
      if (resizeWidth) {
        newWidth = View.MeasureSpec.makeMeasureSpec(lastWidth, View.MeasureSpec.EXACTLY);
      }
      if (resizeHeight) {
        newHeight = View.MeasureSpec.makeMeasureSpec(lastHeight, View.MeasureSpec.EXACTLY);
      }
      host.superOnMeasure(newWidth, newHeight);
    }
    lastWidth = host.getMeasuredWidth();
    lastHeight = host.getMeasuredHeight();
  }

  @Override
  public final void onResume() {
    // The banner is created before the resume check, so a banner made here is resumed at once.
    updateBanner();
    if (banner != null) {
      banner.resume();
    }
  }

  @Override
  public final void onPause() {
    if (banner != null) {
      banner.pause();
    }
  }

  @Override
  public final void checkLoaded() {
    // When no banner was just created, reports false if none exists and true only if it has
    // loaded. A banner still loading reports nothing.
    if (!updateBanner()) {
      if (banner == null) {
        panel.onLoaded(false);
      } else if (banner.isLoaded()) {
        panel.onLoaded(true);
      }
    }
  }

  /**
   * bannerListener is a field initializer, so it is set before this body runs and before any
   * banner can be created.
   */
  public BannerController(BannerDelegate.Host host, BannerPanel panel, CloseListener listener) {
    this.host = host;
    this.panel = panel;
    this.closeListener = listener;
  }

  private final AdBanner.AdBannerListener bannerListener = new AdBanner.AdBannerListener() {

    @Override
    public final void onRefresh() {
      // A refresh replaces the banner: the old one is destroyed before a new one is created.
      destroyBanner();
      updateBanner();
    }

    @Override
    public final void onClosed() {
      destroyBanner();
      // The banner is torn down before the owner is told, so no banner is left when onClosed runs.
      closeListener.onClosed();
    }

    @Override
    public final void onAdView(View result) {
      // A null view counts as failure; the banner is dropped and false is reported.
      if (result == null) {
        destroyBanner();
        panel.onLoaded(false);
      } else {
        ViewGroup.LayoutParams layoutParams = result.getLayoutParams();
        FrameLayout.LayoutParams lp;
        if (layoutParams == null) {
          // Without params the view fills the width and wraps its height; it is always centered.
          lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          // Keeps the view's own width and height, and gravity is then forced to center.
          lp = new FrameLayout.LayoutParams(layoutParams);
        }
        lp.gravity = Gravity.CENTER;
        host.setBannerView(result, lp);
        panel.onLoaded(true);
      }
    }

    @Override
    public final void onClick() {
      panel.onClick();
    }
  };
}
