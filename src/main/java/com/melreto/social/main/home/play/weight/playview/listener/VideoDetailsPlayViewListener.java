package com.melreto.social.main.home.play.weight.playview.listener;

/**
 * Reports of the video details play view: its play, like, collect, share, download and pay
 * buttons, and barrages typed in landscape.
 */
public interface VideoDetailsPlayViewListener extends HomeVideoPlayViewListener {

    void onPlayClickListener();

    void onLikeClickListener();

    void onCollectClickListener();

    void onShareClickListener();

    void onDownloadClickListener();

    void onPayClickListener();

    void onEditTextSendBarrage(String content);
}
