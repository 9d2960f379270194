package com.yixia.live.bean;

/**
 * 编辑分组接口返回的数据，调用方不读取其中字段
 */
public class AdsBean {
}
