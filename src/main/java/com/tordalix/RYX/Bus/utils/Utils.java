package com.tordalix.RYX.Bus.utils;

/**
 * 公交模块的工具类：页面跳转、isNum、MAP_FLOAT 都沿用 com.tordalix.RYX.utils.Utils。
 */
public class Utils extends com.tordalix.RYX.utils.Utils {
}
