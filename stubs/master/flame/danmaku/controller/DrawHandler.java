// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: the drawing
// callbacks of a DanmakuView.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {

        /** The view has its comments and can start. */
        void prepared();

        /** Each frame, with the play time it draws. */
        void updateTimer(DanmakuTimer timer);

        /** A comment came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every comment has been shown and none is left to draw. */
        void drawingFinished();
    }
}
