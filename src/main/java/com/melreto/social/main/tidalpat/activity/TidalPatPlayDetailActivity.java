package com.melreto.social.main.tidalpat.activity;

public class TidalPatPlayDetailActivity {
}
