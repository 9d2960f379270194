package com.valvivio.statistics.bean;

/**
 * Report envelope that carries a LogBean body in data, next to the inherited signed fields.
 */
public class LogReportActionBean extends LogReportBaseBean {

    private LogBean data;

    public LogBean getData() {
        return data;
    }

    public void setData(LogBean data) {
        this.data = data;
    }
}
