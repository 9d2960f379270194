package com.valvivio.statistics.bean;

import java.util.ArrayList;

/**
 * Body of a report: one LogHeaderBean in cm and a list of LogContentBean records in log, held as
 * plain fields with getters and setters.
 */
public class LogBean {

    private LogHeaderBean cm;

    private ArrayList<LogContentBean> log;

    public LogHeaderBean getCm() {
        return cm;
    }

    public void setCm(LogHeaderBean cm) {
        this.cm = cm;
    }

    public ArrayList<LogContentBean> getLog() {
        return log;
    }

    public void setLog(ArrayList<LogContentBean> log) {
        this.log = log;
    }
}
