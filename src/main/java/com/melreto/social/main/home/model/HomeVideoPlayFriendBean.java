package com.melreto.social.main.home.model;

import com.melreto.social.bean.AutoType;

/**
 * A friend who watched a video, as /app2/video/get_view_friend answers it; no caller reads its
 * fields.
 */
public class HomeVideoPlayFriendBean implements AutoType {
}
