package com.melreto.social.main.postbar.bean;

/**
 * A post in a forum's management list (app2/pbar_post/get_post_manage_list); it has the fields
 * of a created post (status -2 hidden, 10 locked).
 */
public class PostManagerListInfo extends CreatedPostInfo {
}
