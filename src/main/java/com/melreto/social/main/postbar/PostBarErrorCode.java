/*
 * Integer error codes for post bar operations, numbered one after another from 7000 to 7020, kept
 * together so callers can compare a returned code against named constants instead of raw numbers.
 */
package com.melreto.social.main.postbar;

/**
 * Holds only static final int constants. These are compile-time constants and are copied into the
 * code that references them, so changing a value requires recompiling those callers.
 */
public class PostBarErrorCode {

    public static final int ERROR_UNCONFIG_IDENTITY     = 7000; //未定制身份

    public static final int ERROR_WORKS_NOT_ENOUGH      = 7001; //作品数量（草稿）不够


    public static final int ERROR_POST_NOT_EXSIT        = 7002; //帖子不存在

    public static final int ERROR_POST_STATUS_ABNORMAL  = 7003; //帖子状态不正常

    public static final int ERROR_POST_NOT_HID          = 7004; //帖子没隐藏

    public static final int ERROR_NO_ACCESS             = 7005; //没权限操作
    public static final int ERROR_NOT_LOCKED            = 7006; //贴被锁

    //我是作者 我不能退出贴吧
    public static final int ERROR_POST_OWNER_CANT_EXIT  = 7007;

    public static final int ERROR_NOT_POST_MEMBER       = 7008; //不是部分成员

    //退出 认证失败
    public static final int ERROR_ACTION_FIALED         = 7009;


    public static final int ERROR_NOT_OWNER_CANT_DELETE = 7010; //不是贴主不能删除

    public static final int ERROR_NAME_CONTAIN_DIRTY_WORDS = 7011; //修改的贴名包含脏词

    public static final int ERROR_DESCRIPE_CONTAIN_DIRTY_WORD = 7012; //修改描述含有脏词

    //此贴不能删除
    public static final int ERROR_THIS_POSTBAR_CANT_DELETE = 7013; //贴不能删除

    public static final int ERROR_NO_RECORD = 7014; //没记录

    //审核失败（申请内容包含敏感词汇）
    public static final int ERROR_APPLY_CONTENT_DIRTY_WORDS = 7015;

    //贴吧不存在或隐藏
    public static final int ERROR_POSTBAR_NOT_HID = 7016;

    //贴名称格式错误
    public static final int ERROR_POSTBAR_NAME_FORMAT_WRONG = 7017;

    //贴描述格式错误
    public static final int ERROR_POSTBAR_DESC_FORMAT_WRONG = 7018;

    //没有别权限修改别人的贴封面
    public static final int  ERROR_NO_ACCESS_MODIFY_COVER = 7019;

    //图片不合法
    public static final int ERROR_COVER_NOY_LEAGAL = 7020;

}
