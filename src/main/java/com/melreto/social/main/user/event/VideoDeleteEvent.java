package com.melreto.social.main.user.event;

/**
 * @title 视频删除事件通知
 */
public class VideoDeleteEvent {
}
