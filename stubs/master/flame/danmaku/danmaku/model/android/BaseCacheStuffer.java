// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: measures and draws one
// comment; its Proxy is told before a comment is drawn and when it has left the screen.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public abstract static class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets the comment's paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint);

    /** Draws the comment with its top left at (left, top); strokeWidth 0 draws no outline. */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                                     TextPaint paint, float strokeWidth);
}
