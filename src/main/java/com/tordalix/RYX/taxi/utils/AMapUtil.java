package com.tordalix.RYX.taxi.utils;

/**
 * The taxi screens' map helpers: the same as utils.AMapUtil.
 */
public class AMapUtil extends com.tordalix.RYX.utils.AMapUtil {
}
