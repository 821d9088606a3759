// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: reads comment data for a
// parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
