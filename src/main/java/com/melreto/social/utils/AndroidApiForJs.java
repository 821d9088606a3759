/*
 * Bridges page scripts in a WebView to app state. Its JavascriptInterface methods answer login and
 * user-info queries from BaseMainApp and parse JSON arguments with one Gson. A single instance is
 * built lazily by build(), which keeps the Context of its first caller; later calls return that
 * instance and ignore their Context. handler() replaces the JSHandler and returns the same object,
 * so calls can be chained.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.login.LoginActivity;

import java.util.List;

import org.json.JSONObject;

public class AndroidApiForJs {

    private Context mContext;
    private static AndroidApiForJs instance;
    /**
     * Maps numeric page ids to Activity classes. Only id 0 is filled, with LoginActivity, so
     * getTargetPage returns null for any other id.
     */
    private SparseArray<Class<? extends Activity>> sparseArray = new SparseArray<>(0);
    private Gson gson;
    private JSHandler handler;

    private AndroidApiForJs(Context context) {
        this.mContext = context;
        this.gson = new Gson();
        initArray();
    }

    private void initArray() {
        sparseArray.put(0, LoginActivity.class);
    }

    public Class<? extends Activity> getTargetPage(int id) {
        return sparseArray.get(id);
    }

    public static AndroidApiForJs build(Context context) {
        // Double-checked lazy creation: the outer test skips the lock once the instance exists,
        // and the inner test keeps two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AndroidApiForJs.class) {
                if (instance == null) {
                    instance = new AndroidApiForJs(context);
                }
            }
        }
        return instance;
    }

    public AndroidApiForJs handler(JSHandler handler) {
        this.handler = handler;
        return this;
    }

    @JavascriptInterface
    public boolean isLogin() {
        return BaseMainApp.getInstance().isLogin;
    }

    @JavascriptInterface
    public String getUserInfo(JSONObject object) {
        // The argument is only logged. The reply is the app's userInfo as JSON, and Gson gives the
        // text null when userInfo is null.
        DebugTool.info("getUserInfo.param=" + object);
        return gson.toJson(BaseMainApp.getInstance().userInfo);
    }

    @JavascriptInterface
    public void openLocation(String location) {
        Location mLocation = fromJson(location, Location.class);

    }

    @JavascriptInterface
    public void previewImage(String jsonString, String urlList) {
        List<String> url = fromList(urlList, new TypeToken<List<String>>() {
        });
    }

    @JavascriptInterface
    public void chooseAddress() {
    }

    private <T> T fromJson(String jsonString, Class<T> clz) {
        // Gson returns null for null input text.
        return gson.fromJson(jsonString, clz);
    }

    private <T> List<T> fromList(String jsonString, TypeToken<List<T>> type) {
        // The TypeToken keeps the element type past erasure, so a JSON array of strings comes back
        // as a List<String>.
        return gson.fromJson(jsonString, type.getType());
    }


    class Location {
        /**
         * Gson fills these fields from the JSON keys of the same names, keeping every value as
         * text.
         */
        private String latitude;
        private String longitude;
        private String scale;
        private String name;
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

}
