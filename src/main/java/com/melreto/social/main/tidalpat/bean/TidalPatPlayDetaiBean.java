package com.melreto.social.main.tidalpat.bean;

/**
 * A personal show's detail, as /app2/share/get_personal_show_info answers it; no caller reads
 * its fields.
 */
public class TidalPatPlayDetaiBean {
}
