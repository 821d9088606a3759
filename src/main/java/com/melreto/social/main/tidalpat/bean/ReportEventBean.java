/*
 * Holds a single flag saying whether a report may be filed; Serializable, so instances can go
 * through Java serialization as one value.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * ClassName: ReportEventBean
 * Description: 举报事件实体bean
 */
public class ReportEventBean implements AutoType, Serializable {
    private boolean isCanReport;

    public boolean isCanReport() {
        return isCanReport;
    }

    public void setCanReport(boolean canReport) {
        isCanReport = canReport;
    }
}
