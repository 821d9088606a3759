package com.melreto.social.main.tidalpat.record;

public class TidalPatVideoCropActivity {
}
