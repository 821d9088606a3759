// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: the data a loader read.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
