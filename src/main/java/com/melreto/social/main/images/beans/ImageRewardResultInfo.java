package com.melreto.social.main.images.beans;

/**
 * The server's answer to a reward, as /app3/tools/media_reward answers it; no caller reads its
 * fields.
 */
public class ImageRewardResultInfo {
}
