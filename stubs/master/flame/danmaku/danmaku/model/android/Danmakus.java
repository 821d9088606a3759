// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: a set of comments.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

    private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

    public void addItem(BaseDanmaku item) {
        mItems.add(item);
    }

    public Collection<BaseDanmaku> getCollection() {
        return mItems;
    }
}
