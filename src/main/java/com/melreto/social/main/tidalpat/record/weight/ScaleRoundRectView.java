package com.melreto.social.main.tidalpat.record.weight;

public class ScaleRoundRectView {

    public interface OnDragListener {
    }
}
