// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: reads Bilibili's XML
// comments (<d p="time,type,size,colour,...">text</d>).
package master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    /** Comments of other types, and unreadable ones, are skipped. */
    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        float density = mDisp == null ? 1.0f : mDisp.getDensity();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String attributes = parser.getAttributeValue(null, "p");
                String[] values = attributes == null ? new String[0] : attributes.split(",");
                if (values.length < 4) {
                    continue;
                }
                String text = parser.nextText();
                int type = Integer.parseInt(values[1]);
                // Only types 1 (scrolling right to left) and 5 (fixed at the top) are kept; the
                // library also reads bottom, reverse and special comments (4, 6 and 7).
                if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP) {
                    continue;
                }
                BaseDanmaku danmaku = new BaseDanmaku(type);
                danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
                danmaku.textSize = Float.parseFloat(values[2]) * (density - 0.6f);
                danmaku.textColor = 0xFF000000 | (int) Long.parseLong(values[3]);
                danmaku.text = text;
                danmakus.addItem(danmaku);
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // The comments read before the bad entry are kept.
        }
        return danmakus;
    }
}
