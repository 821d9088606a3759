/*
 * Loads the melreto.ttf typeface from assets once, in a lazily created singleton, and applies it
 * to any TextView passed in.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class  MelretoTextTypeUtils {

    private Typeface fontFace;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed
     * instance, so the font file is read once.
     */
    private static volatile MelretoTextTypeUtils mInstance=null;

    private MelretoTextTypeUtils(){
        Context context =AppUtil.getApplicationContext();
        AssetManager asset = context.getAssets();

        fontFace = Typeface.createFromAsset(asset, "melreto.ttf");
    }

    public static MelretoTextTypeUtils getInstance(){
        if(mInstance==null){
            synchronized (MelretoTextTypeUtils.class){
                if (mInstance == null) {
                    mInstance = new MelretoTextTypeUtils();
                }
            }
        }
        return mInstance;
    }

    public void setMelretoText(TextView textView){
        textView.setTypeface(fontFace);
    }

}
