/*
 * Public mutable static int flags, all starting at 0, that other classes overwrite;
 * JaPayComplianceManager sets JA_DATE_BIRTH_EXIT to 1 after the birthday is saved.
 */
package com.elvano.sdk.gtarcade.constant;

/**
 * 页面退出方式标记: 0 为用户关闭, 1 为流程内关闭
 */
public class Constants {
    public static int JA_DATE_BIRTH_EXIT = 0;
    public static int EXIT_TYPE = 0;
    public static int LOGIN_MODEL_EXIT = 0;
    public static int SECONDARY_LOGIN_MODEL_EXIT = 0;
    public static int GUEST_UPGRADE_MODEL_NEW_EXIT = 0;
    public static int GUEUST_UPGRADE_TIPS_MODEL_EXIT = 0;
}
