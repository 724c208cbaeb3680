/*
 * Full-screen host activity that reads channel, user, media and content-type settings from its
 * launching intent and builds a YdVideoContent from them. It requests content on create and puts
 * the returned fragment into its container. On destroy it releases the content object.
 */
package com.yd.ydsdk.extra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yd.base.interfaces.VideoContentListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.R;
import com.yd.ydsdk.YdVideoContent;

public class VideoConetentActivity extends FragmentActivity {

    private YdVideoContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_sdk_activity_video_content);
        loadContent();
    }

    private void loadContent() {
        Intent intent = getIntent();
        String channelId = intent.getStringExtra("channelId");
        String vuid = intent.getStringExtra("vuid");
        String mediaId = intent.getStringExtra("mediaId");
        // A missing or empty media id is passed on as an empty string rather than null.
        if (TextUtils.isEmpty(mediaId)) mediaId = "";
        // Absent from the intent, the content type defaults to 0.
        int contentType = intent.getIntExtra("contentType", 0);
        content = new YdVideoContent.Builder(this)
                .setChannelId(channelId)
                .setVuid(vuid)
                .setMediaId(mediaId)
                .setContentType(contentType)
                .setListener(new VideoContentListener() {
                    @Override
                    public void onFragmentLoad(Fragment fragment) {
                        // commitAllowingStateLoss lets the fragment be added even if the callback
                        // arrives after the activity saved its state, where a plain commit would
                        // throw.
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void onVideoStatus(int status) {

                    }

                    @Override
                    public void onAdFailed(YdError errcode) {

                    }
                })
                .build();
        content.requestRewardVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onCreate may have failed before content was assigned; nulling it keeps a
        // repeat call from destroying twice.
        if (content != null) {
            content.destroy();
            content = null;
        }
    }
}
