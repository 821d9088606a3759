package com.melreto.social.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Text checks, formatting and small conversions used all over the app.
 */
public class BasicTool {

    private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·•. ]{2,20}$");
    private static final Pattern PERFORM_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9·•.\\-—_()（）《》\\s]+$");

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The label followed by the value in the theme colour, for a TextView.
     */
    @SuppressWarnings("deprecation")
    public static Spanned formatHtml(Context context, String label, String value) {
        int color = context.getResources().getColor(R.color.theme_pink) & 0xFFFFFF;
        String html = TextUtils.htmlEncode(label == null ? "" : label)
                + "<font color=\"#" + String.format(Locale.US, "%06X", color) + "\">"
                + TextUtils.htmlEncode(value == null ? "" : value) + "</font>";
        return Html.fromHtml(html);
    }

    /**
     * The MD5 digest of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String getMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isCellphone(String mobile) {
        return mobile != null && CELLPHONE.matcher(mobile.trim()).matches();
    }

    /**
     * A person's name: 2 to 20 Chinese or Latin letters (with the middle dot of foreign names).
     */
    public static boolean isName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    /**
     * A show's name: letters, digits, spaces and the usual title punctuation only.
     */
    public static boolean isPerformName(String name) {
        return name != null && PERFORM_NAME.matcher(name).matches();
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a check character that matches them.
     */
    public static boolean isIdCard(String idCode) {
        if (!IDCardUtil.isSimpleIdCard(idCode)) {
            return false;
        }
        String id = idCode.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks[sum % 11] == id.charAt(17);
    }

    /**
     * The query parameters of an app link or URL, e.g. "melreto://media/detail?id=12&type=1"
     * gives {id=12, type=1}. Text without '?' is read as the parameters themselves.
     */
    public static Map<String, String> protocolStrToMap(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            String value = pair.substring(index + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw value
            }
            map.put(pair.substring(0, index), value);
        }
        return map;
    }

    /**
     * A JSON array of objects as a list of maps (numbers come back as Double).
     */
    public static List<Map<String, Object>> jsonArrToList(String json) {
        List<Map<String, Object>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    public static List<String> arrayToListString(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Milliseconds as yyyy-MM-dd HH:mm.
     */
    public static String getFormatDate(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Seconds as yyyy-MM-dd HH:mm.
     */
    public static String getFormatDateInSeconds(long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }

    /**
     * Seconds as the date alone, yyyy.MM.dd.
     */
    public static String getFormatDateWithoutHMSInSeconds(long seconds) {
        return format(seconds * 1000L, "yyyy.MM.dd");
    }

    /**
     * Seconds as yyyy-MM-dd, for circle join and creation dates.
     */
    public static String getFormatDateInSecondsShowInCircle(long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    /**
     * Seconds as MM-dd within the current year and yyyy-MM-dd before it.
     */
    public static String getFormatDateInSecondsShowInMusic(long seconds) {
        long millis = seconds * 1000L;
        if (format(millis, "yyyy").equals(format(System.currentTimeMillis(), "yyyy"))) {
            return format(millis, "MM-dd");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * A city name without its trailing "市", e.g. 北京市 gives 北京.
     */
    public static String getShortCityName(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        if (name.length() > 2 && name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. 138****1234.
     */
    public static String getSafetyMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * A bank card number showing only its last four digits, e.g. **** **** **** 1234.
     */
    public static String getSafetyBankCode(String bankCode) {
        if (bankCode == null || bankCode.length() <= 4) {
            return bankCode == null ? "" : bankCode;
        }
        return "**** **** **** " + bankCode.substring(bankCode.length() - 4);
    }

    /**
     * Amounts from ten thousand on in units of ten thousand (万) with at most one decimal.
     */
    public static String getShortNum(double number) {
        if (number < 10000) {
            return number == Math.floor(number) ? String.valueOf((long) number) : String.valueOf(number);
        }
        String text = String.format(Locale.US, "%.1f", number / 10000);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
