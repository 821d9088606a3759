package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

/**
 * A hot musician (app/rap/get_hot_musicer): the fields of a musician of the home page.
 */
public class RapSpecialistMusicianBean extends RapSpecialistHomeBean.MusicerBean implements AutoType {
}
