package com.melreto.social.main.tidalpat.record.manager;

public class SpecialEffectsPlayManager {
}
