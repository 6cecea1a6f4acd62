package com.tordalix.RYX.RealWay.naviutil;

/**
 * The navigation screens' toast: the same short toast as utils.ToastUtil.
 */
public class ToastUtil extends com.tordalix.RYX.utils.ToastUtil {
}
