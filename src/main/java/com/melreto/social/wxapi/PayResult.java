/*
 * Splits the raw answer at semicolons and hands each part, matched by its key prefix, to getValue,
 * which takes the text between "key={" and the part's last "}". Null or empty input leaves every
 * field null.
 */
package com.melreto.social.wxapi;

import android.text.TextUtils;

/**
 * An Alipay payment result, read from the SDK's answer "resultStatus={9000};memo={..};result={..}"
 * (resultStatus 9000 paid, 8000 being confirmed, anything else not paid).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Checked before "result", because "resultStatus" also starts with "result" and would
            // otherwise land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // A missing prefix, or no closing brace after it, gives ""; e.g. "resultStatus={9000}"
        // gives start 0 and end 18, so substring(14, 18) is "9000".
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
