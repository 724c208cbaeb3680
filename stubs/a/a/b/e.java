// Stand-in for the jalnotra ad engine's splash view: a placeholder ad shown for a few seconds, no network.
package a.a.b;

import a.a.c.j_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class e extends FrameLayout {

    private static final long SHOW_TIME = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup parent;
    private j_2 listener;
    private boolean shown;

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            destroy();
            if (listener != null) {
                listener.onAdClosedAd(e.this);
                listener.onAdSpreadPrepareClosed();
            }
        }
    };

    public e(Context context, String appId, String posId, ViewGroup parent) {
        super(context);
        this.parent = parent;
        // placeholder art: a teal splash, which the app may recolour
        setBackgroundColor(0xFF00897B);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(e.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (parent == null) {
            if (listener != null) listener.onAdRecieveFailed(this, "parent is null");
            return;
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (listener != null) {
            listener.onAdRecieved(this);
            listener.onRenderSuccess();
            listener.onAdDisplayed(this);
        }
        handler.postDelayed(close, SHOW_TIME);
    }

    public void setOnAdSpreadListener(j_2 listener) {
        this.listener = listener;
    }

    public void setSpreadNotifyType(int type) {
    }

    public void onResume() {
        handler.removeCallbacks(close);
        if (shown) handler.postDelayed(close, SHOW_TIME);
    }

    public void onPause() {
        handler.removeCallbacks(close);
    }

    public void destroy() {
        shown = false;
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
