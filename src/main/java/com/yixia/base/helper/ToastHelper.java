package com.yixia.base.helper;

import com.yixia.base.util.ToastUtil;

/**
 * 提示 (ToastUtil under this name).
 */
public class ToastHelper extends ToastUtil {
}
