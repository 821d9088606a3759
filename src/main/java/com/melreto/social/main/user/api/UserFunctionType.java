/*
 * Lists the user page functions, each tied to a fixed position from 0 to 8 and a mipmap icon
 * resource.
 */
package com.melreto.social.main.user.api;

import com.melreto.social.R;

public enum UserFunctionType {
    PERFORMANCE((0), R.mipmap.icon_piaowu),

    MESSAGE((1), R.mipmap.icon_message),

    ORDER((2), R.mipmap.icon_order),

    WALLET((3), R.mipmap.icon_money),

    ADDRESS((4), R.mipmap.icon_address),

    UPLOAD_MV((5),R.mipmap.icon_shoot),

    UPLOAD_PRODUCTION((6),R.mipmap.icon_zuopin),

    PLAY_CACHE((7),R.mipmap.icon_jilu),

    SETTING((8), R.mipmap.icon_set);



    /**
     * The positions match declaration order, so reordering the constants needs the numbers changed
     * too.
     */
    int mPosition;
    int mImgRes;

    UserFunctionType(int position, int imgRes) {
        mPosition = position;
        mImgRes = imgRes;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getImgRes() {
        return mImgRes;
    }

}
