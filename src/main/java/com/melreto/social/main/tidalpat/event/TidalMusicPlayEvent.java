package com.melreto.social.main.tidalpat.event;

/**
 * Toggles the spinning cover of the tidal pat music player.
 */
public class TidalMusicPlayEvent {
}
