package com.melreto.social.main.tidalpat.activity;

public class TidalPlayDetailView {

    public interface OnPageChangeListener {
    }
}
