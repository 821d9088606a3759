package com.melreto.social.main.discorvery.activity;

public class ConcernContentActivity {
}
