package com.melreto.social.customview.lrc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds timed rows from LRC lyrics ("[mm:ss.xx]text" lines; a line may carry several time
 * tags). The callers pass the lyrics' http(s) address: the LRC text is then read from it first,
 * waiting at most a few seconds. Rows are sorted by time; lines without a time tag are skipped.
 */
public class DefaultLrcBuilder implements ILrcBuilder {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final int READ_TIMEOUT_MS = 5000;

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (rawLrc == null) {
            return rows;
        }
        String text = rawLrc.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            text = download(text);
        }
        for (String line : text.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // ".5" is half a second, ".05" 50 ms, ".005" 5 ms.
                    millis = Long.parseLong(fraction);
                    for (int i = fraction.length(); i < 3; i++) {
                        millis *= 10;
                    }
                }
                times.add(minutes * 60000 + seconds * 1000 + millis);
                end = matcher.end();
            }
            String content = line.substring(end).trim();
            for (Long time : times) {
                rows.add(new LrcRow(time, content));
            }
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Reads the text at the address on a worker thread (the callers run on the main thread);
     * gives "" when it cannot be read in time.
     */
    private String download(final String address) {
        final StringBuilder result = new StringBuilder();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(READ_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder text = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        text.append(line).append('\n');
                    }
                    in.close();
                    synchronized (result) {
                        result.append(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        reader.start();
        try {
            reader.join(READ_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (result) {
            return result.toString();
        }
    }
}
