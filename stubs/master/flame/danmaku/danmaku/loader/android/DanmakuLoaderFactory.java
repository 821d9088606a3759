// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: makes the loader of a
// comment format.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    /** Bilibili's XML comment format. */
    public static final String TAG_BILI = "bili";

    /** The loader of the format, or null for a format it does not know. */
    public static ILoader create(String tag) {
        return TAG_BILI.equalsIgnoreCase(tag) ? new BiliLoader() : null;
    }

    /** Reads the whole stream, so the parser gets the bytes of the XML document. */
    private static class BiliLoader implements ILoader {

        private IDataSource<InputStream> mDataSource;

        @Override
        public void load(InputStream stream) throws IllegalDataException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } catch (IOException e) {
                throw new IllegalDataException("comments could not be read", e);
            }
            final byte[] data = bytes.toByteArray();
            mDataSource = new IDataSource<InputStream>() {
                @Override
                public InputStream data() {
                    return new ByteArrayInputStream(data);
                }
            };
        }

        @Override
        public IDataSource<InputStream> getDataSource() {
            return mDataSource;
        }
    }
}
