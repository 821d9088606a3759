// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: one comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays centred at the top. */
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    /** Null: DanmakuView's default time on screen. */
    public Duration duration;
    public float textSize;
    public int textColor;
    /** 0: no border. */
    public int borderColor;
    /** The drawn size, set by the cache stuffer's measure. */
    public float paintWidth;
    public float paintHeight;

    private final int mType;
    private long mTime;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** When it comes on screen, in milliseconds of play time. */
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
