/*
 * Holds one public int code, which is read and written directly because there are no accessors.
 */
package tv.garvoza.play.bean.event;

/**
 * 更新贵族信息事件Bean
 */
public class EventUpdateNobleInfoBean {
    public int code;
}
