// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: the play time a
// DanmakuView draws.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
