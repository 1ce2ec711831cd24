/*
 * Plays one clip picked from a fixed playlist. The launching intent supplies videoId, which
 * selects a hard-coded array of MP4 addresses, and subId, which picks one entry from that array.
 * The chosen address and the layout's SurfaceView go to a MediaLogic instance, which is registered
 * as the surface holder's callback. This activity's lifecycle then drives it through onPause,
 * onStop, onRestart and onDestroy. Leaving by the back button or the back key goes through
 * destroyActivity.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.logic.packaging.MediaLogic;

import java.text.DecimalFormat;

public class PlayVideoActivity extends ConnectStatus {
    public static String ReceiveFalg = "1";
    public int videoId;
    public int subId;
    public String[] videoUrls;
    public boolean resumeReady = true;
    /**
     * Created once in onCreate; the lifecycle overrides below forward to it, so it must be
     * assigned before they run.
     */
    public MediaLogic mediaLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        // Bundle.getInt returns 0 for a missing key, so an absent videoId, subId or iswhere reads
        // as 0. getExtras returns null when the intent carries no extras, so the launching intent
        // must carry at least one.
        videoId = getIntent().getExtras().getInt("videoId");
        subId = getIntent().getExtras().getInt("subId");
        int iswhere = getIntent().getExtras().getInt("iswhere");
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
        // Built before the playlist is chosen so its loading view can be shown at once while the
        // rest of setup runs.
        mediaLogic = new MediaLogic(this, 2);
        mediaLogic.mLoadingView.show();
        // Ids 1, 2, 7, 8, 9, 10 and 12 each get their own list, holding 3, 5, 14, 14, 3, 9 and 1
        // entries. The list for 10 reuses the first entry of the lists for 1, 2, 7 and 8, among
        // others.
        if (videoId == 10) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_28d7ea62e1c111e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_97ec4cb6df8e11e5a85f35742ffee707.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_7ca7f5b6f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_333cb85adf8e11e5ab5e473db89e5c6b.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_1509dec2f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_4d23bef4e1bd11e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_78bfd1b820ad11e6b6078bec111a59f2.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_285a5e76f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_b81e96d4df8d11e5a6fc39ffe5a9a61e.f0.mp4"
            };
        } else if (videoId == 1) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_b81e96d4df8d11e5a6fc39ffe5a9a61e.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_333cb85adf8e11e5ab5e473db89e5c6b.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_97ec4cb6df8e11e5a85f35742ffee707.f0.mp4",
            };
        } else if (videoId == 2) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_28d7ea62e1c111e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_4d23bef4e1bd11e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_8dbf8f70e1b711e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_67772362e1cd11e58254834591d73573.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_0700c522e1c011e58c78b7220e046d31.f0.mp4",
            };
        } else if (videoId == 7) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_7ca7f5b6f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_7e053360f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_9d05b87af6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_9e5f41b4f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_9fb405d6f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_bc91ea60f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_be0a52b0f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_bf33afc4f6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_eafd858af6e211e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_0aef6142f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_0c3050a2f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_0d617f14f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_1c0f8308f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_1d547386f6e311e5b6b37749563d7648.f0.mp4",
            };
        } else if (videoId == 8) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_285a5e76f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_29905c96f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_66646144f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_678e1600f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_68cfe17ef6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_69fcbdb0f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_a0b37f88f6e311e5b6b37749563d7648.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_0f0e9288f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_102788d2f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_11709774f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_127fd7cef6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_13da1206f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_1509dec2f6e411e5af9faba217379557.f0.mp4",
                    "http://1792.vod.myqcloud.com/1792_58203a34e03811e5a223cd98bac6ba70.f0.mp4",
            };
        } else if (videoId == 9) {
            videoUrls = new String[]{
                    "http://1251402081.vod2.myqcloud.com/47eff4ffvodtransgzp1251402081/949a5f995285890782904269709/v.f30.mp4",
                    "http://1251402081.vod2.myqcloud.com/47eff4ffvodtransgzp1251402081/a036d1805285890782898196561/v.f30.mp4",
                    "http://1251402081.vod2.myqcloud.com/47eff4ffvodtransgzp1251402081/5105c19a5285890782903677663/v.f30.mp4",
            };
        } else if (videoId == 12) {
            videoUrls = new String[]{
                    "http://1792.vod.myqcloud.com/1792_e0715526497411e689784f02e39999ef.f0.mp4",
            };
        }
        LinearLayout video_ll = (LinearLayout) findViewById(R.id.cruisevitamiodata_container0);
        // subId is a zero-based index into the chosen list, so it must lie between 0 and the list
        // length minus 1. For example, videoId 1 with subId 2 picks the third and last of its
        // three addresses.
        mediaLogic.playUrl = videoUrls[subId];
        // addCallback needs mediaLogic to be a SurfaceHolder.Callback. playUrl and surfaceView are
        // set before it is registered, so both are in place when the surface callbacks begin.
        mediaLogic.surfaceView = (SurfaceView) findViewById(R.id.video_SurfaceView);
        mediaLogic.surfaceHolder = mediaLogic.surfaceView.getHolder();
        mediaLogic.surfaceHolder.addCallback(mediaLogic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaLogic.onDestroy();
    }

    /**
     * The back key calls destroyActivity and then still falls through to super.onKeyDown, so the
     * platform's default back handling runs too. Any other key goes straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destroyActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check lets a pause that arrives before mediaLogic is assigned do nothing.
        if (mediaLogic != null){
            mediaLogic.onPause();
        }
    }

    /**
     * Forwards the restart to the player first and then leaves resumeReady true, so after any
     * stop-and-restart cycle the flag reads true.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        mediaLogic.onRestart();
        if (!resumeReady) {
            resumeReady = true;
        }
    }

    /**
     * The player is stopped after the activity's own onStop. On return, onRestart is the matching
     * call; onDestroy follows if the activity is finishing.
     */
    @Override
    public void onStop() {
        super.onStop();
        mediaLogic.onStop();
    }
}
