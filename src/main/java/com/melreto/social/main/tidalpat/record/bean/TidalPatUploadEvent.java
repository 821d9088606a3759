package com.melreto.social.main.tidalpat.record.bean;

/**
 * Posted when an upload of a recorded work has started: the home screens show its progress.
 */
public class TidalPatUploadEvent {
}
