package com.melreto.social.main.tidalpat.bean;

public class TidalPatTopicDescBean {
}
