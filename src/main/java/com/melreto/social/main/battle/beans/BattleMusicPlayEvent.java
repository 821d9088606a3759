package com.melreto.social.main.battle.beans;

/**
 * Toggles the spinning cover of the battle music player.
 */
public class BattleMusicPlayEvent {
}
