// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: how long a comment
// stays on screen.
package master.flame.danmaku.danmaku.model;

public class Duration {

    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
