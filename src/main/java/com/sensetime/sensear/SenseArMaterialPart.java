package com.sensetime.sensear;

/**
 * 素材的一个渲染部位。getMaterialParts 返回这些部位，setMaterialParts 用其 partId 选择要渲染的部位。
 */
public class SenseArMaterialPart {
    /** 部位 id */
    public int partId;
    /** 部位名称 */
    public String name;
    /** 是否渲染 */
    public boolean enabled;
}
