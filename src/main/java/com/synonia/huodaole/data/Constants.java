/*
 * Holds values shared across the app: a numeric delay, server endpoints and on-device file paths.
 * Most endpoint values are bare paths that begin with a slash; the full address they are joined to
 * is not built here.
 */
package com.synonia.huodaole.data;

public class Constants {
    public static final int YDK_VERIFYCODE_DELAY = 60;
    // -------------------------------------- 请求地址 ---------------------------------------------
    public static final String YDK_URI_HOME = "http://203.0.113.10/appServer";
    /**
     * An absolute address ending in a slash, unlike the slash-prefixed paths around it.
     */
    public static final String YDK_URL_BARCODE = "http://api.ickd.cn/";  
    public static final String YDK_URL_VERIFYCODE = "/smsCode.action";
    public static final String YDK_URL_USEREGISTER = "/mobileLogin.action";
    public static final String YDK_URL_USERLOGIN = "/userLogin.action";
    public static final String YDK_URL_UPDATEPASSWORD = "/updatePassword.action";
    public static final String YDK_URL_MACHINE = "/selectMachineByDistance.action";
    public static final String YDK_URL_CHECKCODE = "/checkCode.action";
    public static final String YDK_URL_SENDEXPRESS = "/insertSendExpress.action";
    public static final String YDK_URL_USERCASH = "/getUserCash.action";
    public static final String YDK_URL_USEREXPRESS = "/getSendExpress.action";
    public static final String YDK_URL_UPDATE = "/version.action";
    /**
     * Points at an APK file rather than an .action endpoint.
     */
    public static final String YDK_URL_APK = "/file/huodaole.apk";
    public static final String YDK_URL_USER_ORDER = "/queryUserOrder.action";
    public static final String YDK_URL_OPERATION = "/operation.action";
    public static final String YDK_URL_DELETEEXPRESS = "/deleteSendExpress.action";
    public static final String YDK_URL_EXPRESS_ORDER = "/queryExpressOrder.action";
    public static final String YDK_URL_BARCODE_ORDER = "/queryBarCodeOrder.action";
    // -------------------------------------- 数据属性 ---------------------------------------------
    public static final String APP_FILE_PATH = "/data/data/com.fb/";
    /**
     * Not final, so it can be reassigned, but USER_INFO_FILE is built from it once when the class
     * initializes; changing YDK_PATH later does not move USER_INFO_FILE.
     */
    public static String YDK_PATH = "/data/data/com.synonia.huodaole.android/";
    public static final String USER_INFO_FILE = YDK_PATH+"user";
}
