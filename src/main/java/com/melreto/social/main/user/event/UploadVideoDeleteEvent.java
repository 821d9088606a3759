package com.melreto.social.main.user.event;

/**
 * @title 视频上传删除事件
 */
public class UploadVideoDeleteEvent {
}
