package com.melreto.social.main.tidalpat.record.bean;

/**
 * Posted when a recorded tidal pat has been uploaded and published.
 */
public class TidalPatUploadFinishEvent {
}
