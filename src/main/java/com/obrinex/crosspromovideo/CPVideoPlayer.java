/*
 * Wraps a VideoView and turns its prepared, completion and error callbacks into three
 * PublishSubjects that emit the MediaPlayer. The player handed over on prepare is kept, so volume
 * changes made before or after preparation reach it. The subjects don't replay, so callers must
 * subscribe before calling setVideo and start, or they miss the events.
 */
package com.obrinex.crosspromovideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Plays the promo video in a VideoView. Each stream emits the player: shown once the video is
 * prepared, complete at its end, close when the player fails (then the video plays no further).
 * The volume set before the video is prepared applies when it is.
 */
public class CPVideoPlayer {

    private final VideoView videoView;
    private final PublishSubject<MediaPlayer> onVideoShown = PublishSubject.create();
    /**
     * Emits on player errors.
     */
    private final PublishSubject<MediaPlayer> onVideoClose = PublishSubject.create();
    private final PublishSubject<MediaPlayer> onVideoComplete = PublishSubject.create();
    /**
     * Null until the video is prepared; applyVolume skips it until then.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Volume starts on; setVolumeIsOff before preparation takes effect when the prepared listener
     * runs.
     */
    private boolean volumeOn = true;

    /**
     * The context argument is not read.
     */
    public CPVideoPlayer(VideoView videoView, Context context) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            // The stored volume is applied before shown is emitted, so subscribers never hear a
            // muted video play at full volume.
            applyVolume();
            onVideoShown.onNext(mp);
        });
        videoView.setOnCompletionListener(mp -> onVideoComplete.onNext(mp));
        videoView.setOnErrorListener((mp, what, extra) -> {
            onVideoClose.onNext(mp);
            // Returning true marks the error handled, so VideoView does not go on to call the
            // completion listener and complete does not follow close.
            return true;
        });
    }

    /** A file path or a url (android.resource://, file://). */
    public void setVideo(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        // Can be called before preparation; VideoView starts playback once the video is ready.
        videoView.start();
    }

    /** In ms, once the video is prepared. */
    public int getDuration() {
        // VideoView returns -1 until the video is prepared.
        return videoView.getDuration();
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
        // Sets both left and right channels to full (1) or silent (0).
        if (mediaPlayer != null) mediaPlayer.setVolume(volumeOn ? 1f : 0f, volumeOn ? 1f : 0f);
    }

    public Observable<MediaPlayer> getOnVideoShown() {
        // Exposed as Observable so callers cannot emit into the subjects.
        return onVideoShown;
    }

    public Observable<MediaPlayer> getOnVideoClose() {
        return onVideoClose;
    }

    public Observable<MediaPlayer> getOnVideoComplete() {
        return onVideoComplete;
    }
}
