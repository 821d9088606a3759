// Stand-in for the Alipay SDK, which no registry serves: every payment answers "cancelled by the
// user" (resultStatus 6001, unpaid) unless a test sets another result status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** resultStatus of a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    private static volatile String sResultStatus = STATUS_CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the following payments answer (null: cancelled again). */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus == null ? STATUS_CANCELLED : resultStatus;
    }

    /** The result string in Alipay's format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status = sResultStatus;
        String memo = STATUS_CANCELLED.equals(status) ? "cancelled by user" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
