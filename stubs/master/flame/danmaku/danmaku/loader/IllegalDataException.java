// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: comment data a loader
// cannot read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
