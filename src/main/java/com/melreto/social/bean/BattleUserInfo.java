package com.melreto.social.bean;

/**
 * A user of a battle (BattleInfo.userData); no field of it is read.
 */
public class BattleUserInfo implements AutoType {

}
