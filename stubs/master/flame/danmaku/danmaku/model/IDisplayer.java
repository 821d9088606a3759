// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: the screen comments are
// drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    /** Text drawn with an outline (DanmakuContext.setDanmakuStyle). */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
