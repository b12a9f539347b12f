package com.appbrain.a;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import banner.AdBanner;

public final class BannerController implements BannerDelegate {
  public interface CloseListener {
    void a();
  }

  private final BannerDelegate.Host a;
  private final BannerPanel b;
  private final CloseListener c;

  private int e;
  private int f;
  private AdBanner d;

  /**
   * Returns true only when a new banner was created. When a.c() is false, any existing banner is
   * destroyed instead.
   */
  private boolean h() {
    if (!a.c()) {
      i();
    } else if (d == null && !a.d()) {
      d = AdBanner.create(a.a(), b.l(), g);
      return true;
    }
    return false;
  }

  private void i() {
    if (d != null) {
      d.destroy();
      d = null;
      a.g(null, null);
    }
  }

  @Override
  public final void a() {
    h();
  }

  @Override
  public final void a(int width, int height) {
    a.a(width, height);
    // A dimension measured as 0 is measured again with the last nonzero size as an EXACTLY spec.
    // If e is 320 and a.e() returns 0, width is remeasured at exactly 320. e and f then keep the
    // newest measured values.
    boolean resizeWidth = a.e() == 0 && e > 0;
    boolean resizeHeight = a.f() == 0 && f > 0;
    if (resizeWidth || resizeHeight) {
      int newWidth = width;
      int newHeight = height;
      if (resizeWidth) {
        newWidth = View.MeasureSpec.makeMeasureSpec(e, View.MeasureSpec.EXACTLY);
      }
      if (resizeHeight) {
        newHeight = View.MeasureSpec.makeMeasureSpec(f, View.MeasureSpec.EXACTLY);
      }
      a.a(newWidth, newHeight);
    }
    e = a.e();
    f = a.f();
  }

  @Override
  public final void b() {
    h();
    if (d != null) {
      d.resume();
    }
  }

  @Override
  public final void c() {
    if (d != null) {
      d.pause();
    }
  }

  @Override
  public final void d() {
    // When no banner was just created, reports false if none exists and true only if it has
    // loaded. A banner still loading reports nothing.
    if (!h()) {
      if (d == null) {
        b.d(false);
      } else if (d.isLoaded()) {
        b.d(true);
      }
    }
  }

  public BannerController(BannerDelegate.Host host, BannerPanel panel, CloseListener listener) {
    this.a = host;
    this.b = panel;
    this.c = listener;
  }

  private final AdBanner.AdBannerListener g = new AdBanner.AdBannerListener() {

    @Override
    public final void onRefresh() {
      // A refresh replaces the banner: the old one is destroyed before a new one is created.
      i();
      h();
    }

    @Override
    public final void onClosed() {
      i();
      c.a();
    }

    @Override
    public final void onAdView(View result) {
      // A null view counts as failure; the banner is dropped and false is reported.
      if (result == null) {
        i();
        b.d(false);
      } else {
        ViewGroup.LayoutParams layoutParams = result.getLayoutParams();
        FrameLayout.LayoutParams lp;
        if (layoutParams == null) {
          // Without params the view fills the width and wraps its height; it is always centered.
          lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          lp = new FrameLayout.LayoutParams(layoutParams);
        }
        lp.gravity = Gravity.CENTER;
        a.g(result, lp);
        b.d(true);
      }
    }

    @Override
    public final void onClick() {
      b.c();
    }
  };
}
