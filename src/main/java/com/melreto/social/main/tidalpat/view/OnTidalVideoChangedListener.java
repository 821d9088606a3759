package com.melreto.social.main.tidalpat.view;

import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;

/**
 * Told when the tidal pat play screen moves to another video.
 */
public interface OnTidalVideoChangedListener {

    void onTidalVideoChanged(TidalPatHomeBean bean);
}
