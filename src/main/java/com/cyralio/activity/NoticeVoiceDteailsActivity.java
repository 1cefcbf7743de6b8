/*
 * Shows one voice notice from the Serializable extra resp and plays its voice_url entries in order
 * through a single MediaPlayer. play(index) first releases any current player via stop(), then
 * creates a new one that starts once asynchronous preparation ends; its completion listener moves
 * on to the next index or finishes with stop(). A non-null mediaPlayer is the playing state that
 * the button toggles on, and onDestroy releases it.
 */
package com.cyralio.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.util.DateUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.cyralio.entry.VillageNewsResp;
import com.zalnelix.app.R;

/**
 * A voice notice (extra resp, VillageNewsResp): title, publisher's job, time, text, and a button
 * that plays the notice's recordings one after another (a second tap stops).
 */
public class NoticeVoiceDteailsActivity extends BaseActivity implements View.OnClickListener {

    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    private TextView txt_title_value;
    private TextView txt_name;
    private TextView txt_date;
    private TextView txt_content;
    private TextView btn_play;

    private VillageNewsResp resp;
    /**
     * Non-null exactly while a recording is preparing or playing; stop() and onDestroy release it
     * and set it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Index in voice_url of the recording playing now.
     */
    private int voiceIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_voice_dteails_activity);
        resp = (VillageNewsResp) getIntent().getSerializableExtra("resp");
        prepareView();
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("公告详情");
        txt_title_value = (TextView) findViewById(R.id.txt_title_value);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_play = (TextView) findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        if (resp == null) {
            return;
        }
        txt_title_value.setText(resp.getTitle());
        txt_name.setText(resp.getJob());
        txt_date.setText(DateUtils.getStandardDate(resp.getTime()));
        txt_content.setText(resp.getContent());
        // Hiding the button keeps play(0) from indexing a null or empty list.
        if (resp.getVoice_url() == null || resp.getVoice_url().isEmpty()) {
            btn_play.setVisibility(View.GONE);
        }
    }

    private void play(int index) {
        // Releasing the old player first keeps at most one MediaPlayer alive; stop() also resets
        // the label, which is set again below once the source is accepted.
        stop();
        voiceIndex = index;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback starts only when asynchronous preparation has finished.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> {
            // The next recording follows; after the last one the button is reset.
            if (voiceIndex + 1 < resp.getVoice_url().size()) {
                play(voiceIndex + 1);
            } else {
                stop();
            }
        });
        try {
            // setDataSource can throw for an unusable source; the catch then releases the new
            // player, resets the label and shows a toast.
            mediaPlayer.setDataSource(resp.getVoice_url().get(index));
            mediaPlayer.prepareAsync();
            // Set only after the source is accepted, since stop() at the start reset the label.
            btn_play.setText("停止播放");
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            ToastUtil.toastShow(this, "播放失败");
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The label is reset on every call, including when nothing was playing.
        btn_play.setText("播放语音");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_play:
                // A preparing or playing player means this tap stops it; otherwise playback starts
                // again from the first recording.
                if (mediaPlayer != null) {
                    stop();
                } else {
                    play(0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Released directly rather than through stop(), so the button label is left alone while
        // the screen closes.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
