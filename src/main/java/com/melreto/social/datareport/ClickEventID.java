/*
 * Holds the integer IDs used for data reporting. Three event-category codes (page, click, media)
 * sit at 1000001–1000003, and there is one 8000000xx ID per screen or control, declared in blocks
 * by screen. Every field is a public static final int, so each value is a compile-time constant
 * that Java copies into each class that reads it. After a value changes, those callers must be
 * recompiled or they keep the old number. The largest value, 800000186, fits well under the int
 * limit of 2147483647, and no two constants here share a value.
 */
package com.melreto.social.datareport;

/*
 * 数据上报事件ID
 */
public class ClickEventID {

    //点击类型：
    // A：页面事件
    public static final int PAGE_EVENT = 1000001;
    // B：点击事件
    public static final int CLICK_EVENT = 1000002;
    // D：媒体事件
    public static final int MEDIA_EVENT = 1000003;
    //登录页
    public static final int LOGIN_REGISTER = 800000001; //1、【登录页】注册按钮
    /**
     * The login block runs without gaps from 800000001, the register ID just above, to 800000006.
     * Through the next two blocks, the leading ordinal in each trailing note equals the ID minus
     * 800000000, e.g. 3 for 800000003.
     */
    public static final int LOGIN_PASSWORD_CHANGE = 800000002; //2、【登录页】密码找回
    public static final int LOGIN_WEIXIN = 800000003; //3、【登录页】微信登录
    public static final int LOGIN_WEIBO = 800000004; //4、【登陆页】微博登录
    public static final int LOGIN_QQ = 800000005; //5、【登录页】QQ登录
    public static final int LOGIN_PHONE = 800000006; //6、【登录页】手机登录
    //我的
    public static final int MY = 800000007; //7、【我的】
    /**
     * The profile, wallet, record-cache and settings IDs run without gaps from 800000007 to
     * 800000037. Every value is written out by hand, so inserting an entry here renumbers nothing,
     * and a new entry must take an unused number.
     */
    public static final int MY_PRODUCTION = 800000008; //8、【用户】个人主页商品
    public static final int MY_COLLECT = 800000009; //9、【用户】个人主页收藏
    public static final int MY_FOLLOW = 800000010; //10、【用户】个人主页关注
    public static final int MY_FANS = 800000011; //11、【用户】个人主页粉丝
    public static final int MY_TICKET = 800000012; //12、【用户】个人主页门票
    public static final int MY_TICKET_BANNER = 800000013; //13、【用户】个人主页门票的banner
    public static final int MY_MESSAGE = 800000014; //14、【我的】我的消息
    public static final int MY_MESSAGE_COMMENT = 800000015; // 15、【我的】消息中的评论
    public static final int MY_MESSAGE_LIKE = 800000016; // 16、【我的】消息中的赞
    public static final int MY_MESSAGE_REMIND = 800000017; //17、【我的】消息中的提醒
    public static final int MY_INDENT = 800000018; //18、【我的】我的订单
    public static final int MY_WALLET = 800000019; //19、【我的】我的钱包
    public static final int MY_WALLET_DISCOUNTS = 800000020; //20、【我的】我的钱包中的优惠券
    public static final int MY_WALLET_INTEGRAL = 800000021; //21、【我的】我的钱包中的积分
    public static final int MY_WALLET_INTEGRAL_DETAIL = 800000022; //22、【我的】我的钱包中的积分明细
    public static final int MY_WALLET_INTEGRAL_EXCHANGE = 800000023; //23、【我的】我的钱包中的兑换
    public static final int MY_ADDRESS = 800000024; //24、【我的】我的地址
    public static final int MY_UPLOAD_MV = 800000025; // 25、【我的】上传视觉作品
    public static final int MY_UPLOAD_PRODUCTION = 800000026; // 26、【我的】上传商品
    public static final int MY_RECORD_CACHE = 800000027; //27、【我的】录歌缓存
    public static final int MY_RECORD_CACHE_RECORD = 800000028; //28、【我的】录歌缓存的(录歌)上周编辑
    public static final int MY_RECORD_CACHE_CAHCE = 800000029; //29、【我的】录歌缓存的读取缓存
    public static final int MY_RECORD_CACHE_EDIT = 800000030; //30、【我的】录歌缓存的(继续)上次编辑
    public static final int MY_SETTING = 800000031; //31、【设置】
    public static final int MY_SETTING_FEEDBACK = 800000032; // 32、【设置】意见反馈
    public static final int MY_SETTING_ISSUE = 800000033; // 33、【设置】发现bug
    public static final int MY_SETTING_LOG = 800000034; //34、【设置】日志
    public static final int MY_SETTING_CLEAR_CACHE = 800000035; //35、【设置】清理缓存
    public static final int MY_SETTING_ABOUT = 800000036; //36、【设置】关于本页
    public static final int MY_SETTING_LOGOUT = 800000037; //37、【设置】退出登录
    //街道
    public static final int STREET = 800000038; //38、【街道】页面
    /**
     * The street block is contiguous at 800000038–800000042. The entries after that are written
     * out of numeric order (068, 060, 061, 063, 064, 065, 067), and 800000062 and 800000066 are
     * not taken by any constant in this class.
     */
    public static final int STREET_BANNER = 800000039; //39、【街道】页面banner
    public static final int STREET_CLASSIFY = 800000040; //40、【街道】首页内容中的全部分类按钮
    public static final int STREET_CLASSIFY_TOP = 800000041; //41、【街道】首页内容中分类分顶部的分类按钮
    public static final int STREET_CLASSIFY_NAV = 800000042; //42、【街道】首页内容中分类分页的顶部分类的导航
    /**
     * From here the leading ordinal no longer follows the ID: this entry is numbered 43 but holds
     * 800000068, so events must be matched by the constant's value, not by that ordinal.
     */
    public static final int STREET_CLASSIFY_PLAY = 800000068; //43.【街道】首页内容中分类分页的播放
    /**
     * The six street constants from here down carry no trailing note; their values lie between
     * 800000060 and 800000067.
     */
    public static final int STREET_MORE = 800000060;
    public static final int STREET_MORE_CLASSIFY = 800000061;
    public static final int STREET_SELECTION = 800000063;
    public static final int STREET_BOTTOM_CLASSIFY = 800000064;
    public static final int STREET_BOTTOM_MORE = 800000065;
    public static final int STREET_SELECTION_PLAY = 800000067;
    //Rap
    public static final int RAP = 800000069;
    /**
     * The Rap block fills 800000069–800000085 with no gaps, seventeen IDs counting the RAP page ID
     * above, and none of its entries has a trailing note.
     */
    public static final int RAP_BANNER = 800000070;
    public static final int RAP_ORIGINAL_RECOMMEND = 800000071;
    public static final int RAP_ORIGINAL_ALL = 800000072;
    public static final int RAP_ORIGINAL_ALL_PLAY = 800000073;
    public static final int RAP_ORIGINAL_ALL_BACK = 800000074;
    public static final int RAP_ORIGINAL_ALL_SHARE = 800000075;
    public static final int RAP_MUSICIAN_RECOMMEND = 800000076;
    public static final int RAP_MUSICIAN_ALL = 800000077;
    public static final int RAP_MUSICIAN_ALL_BACK = 800000078;
    public static final int RAP_MUSICIAN_ALL_FOLLOW = 800000079;
    public static final int RAP_MUSICIAN_ALL_DETAILS = 800000080;
    public static final int RAP_NEWRAP_RECOMMEND = 800000081;
    public static final int RAP_NEWRAP_ALL = 800000082;
    public static final int RAP_NEWRAP_ALL_BACK = 800000083;
    public static final int RAP_NEWRAP_ALL_PLAY = 800000084;
    public static final int RAP_NEWRAP_ALL_SHARE = 800000085;
    //榜单
    public static final int RANKINGS = 800000104; //44、【榜单】页面
    /**
     * The rankings IDs take 800000104–800000139 in declaration order; here the trailing ordinal is
     * the ID minus 800000060, e.g. 45 + 60 gives 105 for RANKINGS_NEW_MUSIC.
     */
    public static final int RANKINGS_NEW_MUSIC = 800000105; //45、【榜单】新歌榜页面
    public static final int RANKINGS_NEW_MUSIC_RANG = 800000106; //46、【榜单】新歌榜排行按钮
    public static final int RANKINGS_NEW_MUSIC_PLAY = 800000107; //47、【榜单】新歌榜播放按钮
    public static final int RANKINGS_NEW_MUSIC_BACK = 800000108; //48、【榜单】新歌榜返回按钮
    public static final int RANKINGS_HOT_MUSIC = 800000109; //49、【榜单】热播榜页面
    public static final int RANKINGS_HOT_MUSIC_RANG = 800000110; //50、【榜单】热播榜排行按钮
    public static final int RANKINGS_HOT_MUSIC_PLAY = 800000111; //51、【榜单】热播榜播放按钮
    public static final int RANKINGS_HOT_MUSIC_BACK = 800000112; //52、【榜单】热播榜返回按钮
    public static final int RANKINGS_ORIGINAL = 800000113; //53、【榜单】原创榜页面
    public static final int RANKINGS_ORIGINAL_RULE = 800000114; //54、【榜单】原创榜规则按钮
    public static final int RANKINGS_ORIGINAL_MONTH = 800000115; //55、【榜单】原创榜月榜排行按钮
    /**
     * Constants ending in _S pair with the entry just above and take the next ID, e.g. 800000115
     * then 800000116; RANKINGS_ORIGINAL_WEEK and RANKINGS_ORIGINALWEEK_S follow the same pairing
     * with 800000117 and 800000118.
     */
    public static final int RANKINGS_ORIGINAL_MONTH_S = 800000116; //56、【榜单】原创榜月榜排行分享按钮
    public static final int RANKINGS_ORIGINAL_WEEK = 800000117; //57、【榜单】原创榜周榜排行按钮
    public static final int RANKINGS_ORIGINALWEEK_S = 800000118; //58、【榜单】原创榜周榜排行分享按钮
    public static final int RANKINGS_ORIGINAL_DAY = 800000119; //59、【榜单】原创榜日榜排行按钮
    public static final int RANKINGS_ORIGINAL_DAY_S = 800000120; //60、【榜单】原创榜日榜排行分享按钮
    public static final int RANKINGS_ORIGINAL_BACK = 800000121; //61、【榜单】原创榜返回按钮
    public static final int RANKINGS_PRODUCTION = 800000122; //62、【榜单】作品榜页面
    public static final int RANKINGS_PRODUCTION_RULE = 800000123; //63、【榜单】作品榜规则
    public static final int RANKINGS_PRODUCTION_MONTH = 800000124; //64、【榜单】作品榜月榜按钮
    public static final int RANKINGS_PRODUCTION_MONTH_S = 800000125; //65、【榜单】作品榜月榜分享按钮
    public static final int RANKINGS_PRODUCTION_WEEK = 800000126; //66、【榜单】作品榜周榜按钮
    public static final int RANKINGS_PRODUCTION_WEEK_S = 800000127; //67、【榜单】作品榜周榜分享按钮
    public static final int RANKINGS_PRODUCTION_DAY = 800000128; //68、【榜单】作品榜日榜按钮
    public static final int RANKINGS_PRODUCTION_DAY_S = 800000129; //69、【榜单】作品榜日榜分享按钮
    public static final int RANKINGS_PRODUCTION_BACK = 800000130; //70、【榜单】作品榜返回按钮
    public static final int RANKINGS_MUSICIAN = 800000131; //71、【榜单】音乐人榜页面
    public static final int RANKINGS_MUSICIAN_FOLLOW = 800000132; //72、【榜单】关注按钮
    public static final int RANKINGS_MUSICIAN_MUSICIAN = 800000133; //73、【榜单】音乐人页面
    public static final int RANKINGS_MUSICIAN_BACK = 800000134; //74、【榜单】音乐人返回按钮
    public static final int RANKINGS_BEAT = 800000135; //75、【榜单】PK宣战页面
    public static final int RANKINGS_BEAT_PLAY = 800000136; //76、【榜单】PK宣战播放按钮
    public static final int RANKINGS_BEAT_TEST = 800000137; //77、【榜单】PK宣战挑战按钮
    public static final int RANKINGS_BEAT_RECORD = 800000138; //78、【榜单】PK宣战录制按钮
    public static final int RANKINGS_BEAT_BACK = 800000139; //79、【榜单】PK宣战返回按钮
    //视频详情
    public static final int VIDEO_DETAILS = 800000140; //80、【视频详情】视频详情页
    /**
     * The video detail IDs continue straight on from the rankings block, running from 800000140 to
     * 800000153, and their ordinals 80–93 keep the same offset of 60.
     */
    public static final int VIDEO_DETAILS_LIKE = 800000141; //81、【视频详情】视频详情页赞
    public static final int VIDEO_DETAILS_DOWNLOAD = 800000142; //82、【视频详情】视频详情页下载
    public static final int VIDEO_DETAILS_FOLLOW = 800000143; //83、【视频详情】视频详情页关注
    public static final int VIDEO_DETAILS_AUTHOR = 800000144; //84、【视频详情】视频详情页作者
    public static final int VIDEO_DETAILS_PLAY = 800000145; //85、【视频详情】视频详情页播放
    public static final int VIDEO_DETAILS_PAUSE = 800000146; //86、【视频详情】视频详情页暂停
    public static final int VIDEO_DETAILS_SEEK = 800000147; //87、【视频详情】视频详情页播放条拖动
    public static final int VIDEO_DETAILS_FULL_SCREEN = 800000148; //88、【视频详情】视频详情页全屏按钮
    /**
     * VIDEO_DETAILS_COMMEND and VIDEO_DETAILS_COMMENT are separate events with the consecutive IDs
     * 800000149 and 800000150; the names differ by one letter, so callers must pick the intended
     * one.
     */
    public static final int VIDEO_DETAILS_COMMEND = 800000149; //89、【视频详情】视频详情页评论
    public static final int VIDEO_DETAILS_COMMENT = 800000150; //90、【视频详情】视频详情页评论中的评论
    public static final int VIDEO_DETAILS_COLLECT = 800000151; //91、【视频详情】视频详情页收藏按钮
    public static final int VIDEO_DETAILS_SHARE = 800000152; //92、【视频详情】视频详情页分享按钮
    public static final int VIDEO_DETAILS_COMMENT_LIKE = 800000153; //93、【视频详情】视频详情页评论中的赞
    //音乐详情
    public static final int AUDIO_DETAILS = 800000154; //94、【音乐详情】音乐详情页
    /**
     * The audio detail IDs run 800000154–800000165 with ordinals 94–105, again the ID minus 60.
     */
    public static final int AUDIO_DETAILS_HOME = 800000155; //95、【音乐详情】音乐详情页下方Home键
    public static final int AUDIO_DETAILS_PRE = 800000156; //96、【音乐详情】音乐详情页下方PRE键
    public static final int AUDIO_DETAILS_NEXT = 800000157; //97、【音乐详情】音乐详情页下方NEXT键
    public static final int AUDIO_DETAILS_LIKE = 800000158; //98、【音乐详情】音乐详情页下方赞按钮
    /**
     * Liking and cancelling a like are reported as two distinct IDs, 800000158 and 800000159, not
     * as one ID with a flag.
     */
    public static final int AUDIO_DETAILS_LIKE_CANCEL = 800000159; //99、【音乐详情】音乐详情页下方赞(再次点击)取消赞
    public static final int AUDIO_DETAILS_COMMENT = 800000160; //100、【音乐详情】音乐详情页下方评论按钮
    public static final int AUDIO_DETAILS_COMMENT_LIKE = 800000161; //101、【音乐详情】音乐详情页下评论中的赞
    public static final int AUDIO_DETAILS_SEEK = 800000162; //102、【音乐详情】音乐详情页播放条拖动
    public static final int AUDIO_DETAILS_SHARE = 800000163; //103、【音乐详情】音乐详情页分享
    public static final int AUDIO_DETAILS_LYRIC = 800000164; //104、【音乐详情】音乐详情页歌词按钮
    public static final int AUDIO_DETAILS_BACK = 800000165; //105、【音乐详情】音乐详情页返回按钮
    //活动页
    public static final int ACTIVITY_DIALOG_IN = 800000166; // 106、【活动页】弹窗进入
    /**
     * The activity dialog pair closes the offset-of-60 numbering: 106 + 60 gives 800000166 and 107
     * + 60 gives 800000167.
     */
    public static final int ACTIVITY_DIALOG_OUT = 800000167; // 107、【活动页】弹窗退出
    //节奏测试页
    public static final int RECORDING_TEST_RECORD = 800000168; // 录制按钮
    /**
     * Neither recording block below uses ordinals; the rhythm-test IDs take 800000168–800000175
     * and the lyric-recording IDs follow at 800000176–800000186.
     */
    public static final int RECORDING_TEST_UPLOAD = 800000169; // 上传按钮
    public static final int RECORDING_TEST_BACK = 800000170; // 返回按钮
    public static final int RECORDING_TEST_RESET = 800000171; // 重置按钮
    public static final int RECORDING_TEST_EXIT = 800000172; // 退出按钮
    public static final int RECORDING_TEST_LYRIC = 800000173; // 歌词按钮
    public static final int RECORDING_TEST_LYRIC_W = 800000174; // 歌词屏——》竖屏按钮
    public static final int RECORDING_TEST_LYRIC_S = 800000175; // 歌词屏——》横屏按钮
    //歌词录制页面
    public static final int RECORDING_RECORD_LISTEN = 800000176; // 试听按钮
    /**
     * This block ends at 800000186, the largest ID in the class.
     */
    public static final int RECORDING_RECORD_RECORD = 800000177; // 录制按钮
    public static final int RECORDING_RECORD_LYRIC = 800000178; // 歌词按钮
    public static final int RECORDING_RECORD_ADD_TRACK = 800000179; // 添加音轨按钮
    public static final int RECORDING_RECORD_DONE = 800000180; // 完成按钮
    public static final int RECORDING_RECORD_SAVE = 800000181; // 保存按钮
    public static final int RECORDING_RECORD_UPLOAD = 800000182; // 上传按钮
    public static final int RECORDING_RECORD_BACK = 800000183; // 返回按钮
    public static final int RECORDING_RECORD_EXIT = 800000184; // 退出按钮
    public static final int RECORDING_RECORD_RESET = 800000185; // 重置按钮
    public static final int RECORDING_RECORD_BACK_CANCEL = 800000186; // 返回保存的取消按钮
    //取消录制
    public static final int RECORDING_CANCEL = 800000103;
    //节奏录制
    public static final int RECORDING = 800000086; //1、【节奏录制】页面
    /**
     * The beat-recording block is declared last, but its values, 800000086–800000102, sit between
     * the Rap block and RECORDING_CANCEL at 800000103. Its ordinals restart, and both RECORDING
     * and this entry are numbered 1, so from here the ordinal is the ID minus 800000086, e.g. 2
     * for 800000088.
     */
    public static final int RECORDING_BEAT = 800000087; //1、【节奏录制】节奏库页面
    public static final int RECORDING_BEAT_SEARCH = 800000088; //2、【节奏录制】节奏库搜索按钮
    public static final int RECORDING_BEAT_CLASSIFY = 800000089; //3、【节奏录制】节奏库分类按钮
    public static final int RECORDING_BEAT_PLAY = 800000090; //4、【节奏录制】节奏库播放按钮
    public static final int RECORDING_BEAT_COLLECT = 800000091; //5、【节奏录制】节奏库收藏按钮
    public static final int RECORDING_BEAT_COLLECT_CANCEL = 800000092; //6、【节奏录制】节奏库(再次点击)取消收藏按钮
    public static final int RECORDING_BEAT_TEST = 800000093; //7、【节奏录制】节奏库节奏测试按钮
    public static final int RECORDING_BEAT_RECORD = 800000094; //8、【节奏录制】节奏库录制按钮
    public static final int RECORDING_BEAT_COMMEND = 800000095; //9、【节奏录制】节奏库评论按钮
    public static final int RECORDING_BEAT_MY_COLLECT = 800000096; //10、【节奏录制】节奏库我的收藏
    /**
     * Collecting and cancelling a collect are reported in two places, the beat library (800000091,
     * 800000092) and the user's own collection (800000096, 800000097), and each has its own ID.
     */
    public static final int RECORDING_BEAT_MY_COLLECT_CANCEL = 800000097; //11、【节奏录制】节奏库我的收藏取消收藏
    public static final int RECORDING_BEAT_UPLOAD = 800000098; //12、【节奏录制】节奏库上传歌曲
    public static final int RECORDING_BEAT_UPLOAD_UPLOAD = 800000099; //13、【节奏录制】节奏库上传页面上传按钮
    public static final int RECORDING_BEAT_UPLOAD_BACK = 800000100; //14、【节奏录制】节奏库上传页面返回按钮
    public static final int RECORDING_BEAT_MY = 800000101; //15、【节奏录制】节奏库我的节奏库
    /**
     * Across the class, every value from 800000001 to 800000186 is taken except
     * 800000043–800000059, 800000062 and 800000066. A new constant needs one of those or a number
     * above 800000186 to keep every ID distinct.
     */
    public static final int RECORDING_BEAT_MY_BACK = 800000102;//16、【节奏录制】节奏库我的节奏库返回键

}
