/*
 * Static flags shared across the payment plugin classes; both flags start false.
 */
package com.mellerel.forgoogle;

/**
 * Google 支付插件的运行状态
 */
public class Constants {
    public static boolean isOpenMainPage = false; // 游戏是否已到达主页面
    public static boolean isOpenOoapOrders = false; // 本次登录是否有未显示过的OOAP订单
}
