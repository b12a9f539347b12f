// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

interface BannerDelegate {

    void update();

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onResume();

    void onPause();

    void checkLoaded();

    interface Host {

        Context getContext();

        boolean isBannerWanted();

        boolean blocksNewBanner();

        int getMeasuredWidth();

        int getMeasuredHeight();

        void superOnMeasure(int widthMeasureSpec, int heightMeasureSpec);

        void setBannerView(View view, ViewGroup.LayoutParams params);
    }
}
