package com.melreto.social.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The backend stand-in's envelope rules: ret 1000 for a wrong token or a missing login, 4000 for
 * an unknown URL or no data, lists filtered by the ids given and paged as the callers page them.
 */
public class BackendRulesTest {

    private BackendServer mServer;

    @Before
    public void startBackend() throws Exception {
        File seed = File.createTempFile("backend-seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), ("{\"users\": [{\"id\": 7, \"mobile\": \"13900000007\", \"token\": \"t7\"}],"
                + " \"media\": [{\"id\": 1, \"uid\": \"7\", \"categoryId\": 2}, {\"id\": 2, \"uid\": \"7\", \"categoryId\": 2},"
                + " {\"id\": 3, \"uid\": \"7\", \"categoryId\": 2}, {\"id\": 4, \"uid\": \"7\", \"categoryId\": 5}]}")
                .getBytes(StandardCharsets.UTF_8));
        mServer = BackendServer.start(seed);
    }

    @After
    public void stopBackend() {
        mServer.stop();
    }

    @Test
    public void answersLoginAndNoDataCodes() throws Exception {
        assertEquals(4000, get("app9/nothing/here", "").get("ret").getAsInt());
        assertEquals(1000, get("app2/user/info", "uid=7&token=stale").get("ret").getAsInt());
        assertEquals(1000, get("app3/tools/add_like", "mediaId=1").get("ret").getAsInt());
        assertEquals(4000, get("app3/home/get_category_detail", "categoryId=9&start=0&limit=10").get("ret").getAsInt());
        assertEquals("7", get("app2/user/info", "uid=7&token=t7").getAsJsonObject("data").get("uid").getAsString());
    }

    @Test
    public void pagesTheFilteredRecords() throws Exception {
        JsonObject first = get("app3/home/get_category_detail", "categoryId=2&start=0&limit=2");
        assertEquals(2, first.getAsJsonArray("data").size());
        assertEquals(0, first.get("end").getAsInt());
        JsonObject last = get("app3/home/get_category_detail", "categoryId=2&begin=2&limit=2");
        assertEquals(1, last.getAsJsonArray("data").size());
        assertEquals(3, last.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, last.get("end").getAsInt());
        JsonObject page = get("app3/home/get_category_detail", "categoryId=2&page=2&pageSize=2");
        assertEquals(last.get("data"), page.get("data"));
        assertEquals(1, page.get("end").getAsInt());

        get("app3/media/add_video", "uid=7&token=t7&categoryId=5&name=new");
        JsonObject added = get("app3/home/get_category_detail", "categoryId=5&start=0&limit=10");
        assertEquals(2, added.getAsJsonArray("data").size());
        assertEquals("new", added.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
    }

    private JsonObject get(String path, String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + path + "?" + query)
                .openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
