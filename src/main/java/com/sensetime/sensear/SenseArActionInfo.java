package com.sensetime.sensear;

/**
 * 动作信息：素材里的一个触发动作。getActionInfo 填写这些字段。
 */
public class SenseArActionInfo {
    /** 动作名称 */
    public String name;
    /** 动作类型 */
    public int type;
    /** 动作是否已触发 */
    public boolean triggered;
}
