/*
 * Supplies the fixed set of eight LiveGiftInfo gifts, built from parallel arrays where index i
 * gives a gift's id, name, price and icon.
 */
package com.melreto.social.utils;

import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveGiftInfo;

public class GiftUtils {
    //8个礼物的信息
    private static final int[] ids = {0, 1, 2, 3, 4, 5, 6, 7};
    private static final String[] names = {"鲜花", "帽子", "滑板", "金项链", "金话筒", "鞋子", "舞步", "小金人"};
    private static final int[] prices = {10, 50, 1000, 5000, 10000, 30000, 50000, 80000};
    private static final int[] resids = {R.mipmap.ico_gift_rose, R.mipmap.ico_gift_hat, R.mipmap.ico_gift_skate, R.mipmap.ico_gift_gold_leckness, R.mipmap.ico_gift_golden_mic, R.mipmap.ico_gift_shoe, R.mipmap.ico_gift_step, R.mipmap.ico_gift_gold_man};
    public static CustomGroup<LiveGiftInfo> getAllGifts() {
        CustomGroup<LiveGiftInfo> giftGroup = new CustomGroup<>();
        LiveGiftInfo item = null;
        // The loop bound is fixed at 8, so every array must hold at least eight entries, and a new
        // gift needs the bound changed too. A fresh group is built on each call.
        for (int i = 0; i < 8; i++) {
            item = new LiveGiftInfo();
            item.setGiftName(names[i]);
            item.setPrice(prices[i]);
            item.setGiftId(ids[i]);
            item.setImgResoure(resids[i]);
            giftGroup.add(item);
        }
        return giftGroup;
    }
}
