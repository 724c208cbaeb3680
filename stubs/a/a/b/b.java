// Stand-in for the jalnotra ad engine's banner view: a placeholder ad, no network.
package a.a.b;

import a.a.c.j_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class b extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View closeBtn;
    private j_2 listener;
    private int refreshTime;

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdRecieved(b.this);
                listener.onAdDisplayed(b.this);
            }
            if (refreshTime > 0) handler.postDelayed(this, refreshTime * 1000L);
        }
    };

    public b(Context context, String appId, String posId, int refreshTime, int timeout) {
        super(context);
        this.refreshTime = refreshTime;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(b.this);
            }
        });
        closeBtn = new View(context);
        closeBtn.setVisibility(GONE);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRequest();
                if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(b.this);
                if (listener != null) listener.onAdClosedAd(b.this);
            }
        });
        addView(closeBtn, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        handler.post(show);
    }

    public void setOnAdViewListener(j_2 listener) {
        this.listener = listener;
    }

    public void stopRequest() {
        handler.removeCallbacks(show);
    }

    public void setReFreshTime(int second) {
        refreshTime = second;
    }

    public void setShowCloseBtn(boolean show) {
        closeBtn.setVisibility(show ? VISIBLE : GONE);
    }
}
