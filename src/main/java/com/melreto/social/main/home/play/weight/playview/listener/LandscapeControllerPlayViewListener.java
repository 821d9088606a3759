package com.melreto.social.main.home.play.weight.playview.listener;

import android.view.View;

/**
 * Reports of a play view that can go full screen: the full screen and back buttons.
 */
public interface LandscapeControllerPlayViewListener extends ControllerPlayViewListener {

    void onFullSrceenBtnClick(View view);

    void onLandBackBtnClick(View view);
}
