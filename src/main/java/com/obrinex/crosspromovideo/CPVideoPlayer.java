package com.obrinex.crosspromovideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Plays the promo video in a VideoView. Shown emits the duration in ms once the video is
 * prepared, complete at its end, close when the player fails (then the video plays no further).
 * The volume set before the video is prepared applies when it is.
 */
public class CPVideoPlayer {

    private final VideoView videoView;
    private final PublishSubject<Integer> onVideoShown = PublishSubject.create();
    private final PublishSubject<Integer> onVideoClose = PublishSubject.create();
    private final PublishSubject<Integer> onVideoComplete = PublishSubject.create();
    private MediaPlayer mediaPlayer;
    private boolean volumeOn = true;

    public CPVideoPlayer(VideoView videoView, Context context) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            applyVolume();
            onVideoShown.onNext(mp.getDuration());
        });
        videoView.setOnCompletionListener(mp -> onVideoComplete.onNext(mp.getDuration()));
        videoView.setOnErrorListener((mp, what, extra) -> {
            onVideoClose.onNext(what);
            return true;
        });
    }

    /** A file path or a url (android.resource://, file://). */
    public void setVideo(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
    }

    /** In ms; 0 until the video is prepared. */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void setVolumeIsOn() {
        volumeOn = true;
        applyVolume();
    }

    public void setVolumeIsOff() {
        volumeOn = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) mediaPlayer.setVolume(volumeOn ? 1f : 0f, volumeOn ? 1f : 0f);
    }

    public Observable<Integer> getOnVideoShown() {
        return onVideoShown;
    }

    public Observable<Integer> getOnVideoClose() {
        return onVideoClose;
    }

    public Observable<Integer> getOnVideoComplete() {
        return onVideoComplete;
    }
}
