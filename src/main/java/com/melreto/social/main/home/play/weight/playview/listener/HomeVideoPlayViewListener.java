package com.melreto.social.main.home.play.weight.playview.listener;

import android.view.View;

/**
 * Reports of the home video play view: its landscape menu and the share button shown at the end.
 */
public interface HomeVideoPlayViewListener extends LandscapeControllerPlayViewListener {

    void onLandMenuBtnClick(View view);

    void onCompletionShareBtnClick(View view);
}
