// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

interface BannerDelegate {

    void a();

    void a(int widthMeasureSpec, int heightMeasureSpec);

    void b();

    void c();

    void d();

    interface Host {

        Context a();

        boolean c();

        boolean d();

        int e();

        int f();

        void a(int widthMeasureSpec, int heightMeasureSpec);

        void g(View view, ViewGroup.LayoutParams params);
    }
}
