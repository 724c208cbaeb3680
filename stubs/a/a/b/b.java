// Stand-in for the jalnotra ad engine's banner view: a placeholder ad, no network.
package a.a.b;

import a.a.c.j_2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        // placeholder art: a green banner of the usual 50dp height
        setBackgroundColor(0xFF43A047);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(b.this);
            }
        });
        TextView closeText = new TextView(context);
        closeText.setText("关闭");
        closeText.setTextColor(Color.WHITE);
        closeText.setGravity(Gravity.CENTER);
        StateListDrawable closeBackground = new StateListDrawable();
        closeBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF000000));
        closeBackground.addState(new int[0], new ColorDrawable(0xFF616161));
        closeText.setBackground(closeBackground);
        closeBtn = closeText;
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
