// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: how a DanmakuView draws
// (style, speed, text scale, stuffer, rows).
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    /** Outline width when the style is IDisplayer.DANMAKU_STYLE_STROKEN, else 0. */
    public float strokeWidth;
    /** Time on screen is multiplied by it. */
    public float scrollSpeedFactor = 1.0f;
    /** Text size is multiplied by it. */
    public float scaleTextSize = 1.0f;
    public BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    /** Rows per comment type; a type not in it gets as many rows as fit. */
    public final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    /** Comment types that wait for a free row instead of overlapping. */
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        strokeWidth = style == IDisplayer.DANMAKU_STYLE_STROKEN ? value : 0;
        return this;
    }

    /** Every comment is drawn, identical texts too. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> types) {
        preventOverlapping.clear();
        if (types != null) {
            preventOverlapping.putAll(types);
        }
        return this;
    }
}
