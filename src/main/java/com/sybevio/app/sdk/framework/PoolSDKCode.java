/*
 * Holds constants only: int result codes that SDK callbacks pass back, user-facing Chinese message
 * strings, loading-dialog texts with English variants, goods map keys and user-type labels. Most
 * success codes have a matching failure code. Some pair by sign: 11 and -11 for init, 1004 and
 * -1004 for the real-name parameters, and 1 and -1 for exit. Others pair by hundreds digit, where
 * an 11xx success matches the 12xx failure sharing its last two digits.
 */
package com.sybevio.app.sdk.framework;

/**
 * <pre>
 * SDK返回相关错误码
 * SDK返回 相关错误码
 * 并解释错误码的 错误内容
 * </pre>
 */
public class PoolSDKCode {


    //SDK初始化成功
    public static final int POOLSDK_INIT_SUCCESS = 11;

    //SDK初始化失败
    public static final int POOLSDK_INIT_FAIL = -11;

    //扩展错误码1
    public static final int POOLSDK_EXTENDS_CODE1 = 1001;

    //扩展错误码2
    public static final int POOLSDK_EXTENDS_CODE2 = 1002;

    //扩展错误码3
    public static final int POOLSDK_EXTENDS_CODE3 = 1003;

    //请求渠道的会请求参数成功
    public static final int POOLSDK_QUERY_WITH_PRODUCTS = 1000;

    //防沉迷功能 渠道号不存在
    public static final int POOLSDK_ANTIADDICTION_CHANNEL_NOTEXIST = 1007;

    //防沉迷功能触发退出
    public static final int POOLSDK_ANTIADDICTION_EXIT = 1008;

    //防沉迷功能触发支付
    public static final int POOLSDK_ANTIADDICTION_PAY = 1009;

    //防沉迷功能触发提示玩游戏
    public static final int POOLSDK_ANTIADDICTION_CODE = 1010;

    /**
     * 获取实名认证参数成功
     */
    public static final int POOLSDK_AREA_CODE_SUCCESS = 1004;
    /**
     * 获取实名认证参数失败
     */
    public static final int POOLSDK_AREA_CODE_FAIL = -1004;

    //**********************************//

    public static final int EXIT_SUCCESS = 1;// 退出成功

    public static final int EXIT_CANCEL = -1;// 取消退出

    /**
     * The $ signs are legal Java identifier characters; each of these constants holds the same
     * Chinese text its name spells out.
     */
    public static final String $退出成功$ = "退出成功";

    public static final String $取消退出$ = "取消退出";

    public static final String $登陆失败$ = "登陆失败";

    public static final String $取消登陆$ = "取消登陆";

    public static final String $支付成功$ = "支付成功";

    public static final String $支付失败$ = "支付失败";

    public static final String $初始化成功$ = "初始化成功";

    public static final String $初始化失败$ = "初始化失败";

    /**
     * Unlike the _EN strings, the two Chinese loading texts are not final, so code in this package
     * can reassign them at run time.
     */
    protected static String POOLSDK_LOGIN_CHECK_LOADING_MSG = "登录验证中...";

    protected static final String POOLSDK_LOGIN_CHECK_LOADING_MSG_EN = "login check...";

    protected static String POOLSDK_CREATE_ORDER_LOADING_MSG = "订单创建中...";

    protected static final String POOLSDK_CREATE_ORDER_LOADING_MSG_EN = "create order...";

    //**********************************//

    public static final String HitMsg$渠道SDK没有实名认证功能$ = "渠道SDK没有实名认证功能";

    //**********************************//

    public static final String HitMsg$未成年登录满1个半小时$ = "根据国家相关规定，为了呵护未成年人健康成长，未成年人每日最多可体验游戏1.5小时。";

    /**
     * These hint texts state play-time, login-hour and recharge limits to users; the numbers
     * inside them are display text only and are not used in any check here.
     */
    public static final String HitMsg$游客登录满1小时$ = "您已体验满1小时，根据国家相关规定，请您完成实名认证方可继续体验。";

    public static final String HitMsg$游客无法充值$ = "根据国家相关规定，请您完成实名认证。";

    public static final String HitMsg$未成年夜晚禁止登录$ = "根据国家相关规定，为了呵护未成年人健康成长，每日22点至次日8点，不可登录游戏。";

    public static final String HitMsg$未成年小于8岁无法充值$ = "根据国家规定，未成年小于8周岁用户，无法充值";

    public static final String HitMsg$未成年8到16岁充值提示$ = "根据国家规定，未成年8到16周岁用户，单次充值上限50元，每月累计充值上限200元";

    public static final String HitMsg$未成年16到18岁充值提示$ = "根据国家规定，未成年16到18岁用户，单次充值上限100元，每月累计充值上限400元";

    //**********************************//
    protected static final String POOLSDK_GOODS_NAME_KEY = "name";

    /**
     * Keys for a goods entry's name, identifier and amount; they are protected, so only this
     * package and subclasses can read them.
     */
    protected static final String POOLSDK_GOODS_KEY = "key";

    protected static final String POOLSDK_GOODS_AMOUNT_KEY = "amount";

    //**********************************//

    /* user type */
    public static final String UserType$游客$ = "游客";
    /**
     * Five user-type labels, one per age band plus guest and adult; they are plain strings, so
     * comparisons must use the exact text.
     */
    public static final String UserType$未成年小于8岁$ = "未成年小于8岁";
    public static final String UserType$未成年8到16岁$ = "未成年8到16岁";
    public static final String UserType$未成年16到18岁$ = "未成年16到18岁";
    public static final String UserType$成年$ = "成年";


    /**
     * 创建账号关联成功
     */
    public static final int POOLSDK_CREATE_LINKING_ACCOUNT_SUCCESS = 1100;
    /**
     * 创建账号关联失败
     */
    public static final int POOLSDK_CREATE_LINKING_ACCOUNT_FAIL = 1200;
    /**
     * Coupon 成功
     */
    public static final int POOLSDK_COUPON_SUCCESS = 1102;

    /**
     * 1202 follows the pairing rule: it has the same last two digits as the 1102 success, with 12
     * in place of 11.
     */
    public static final int POOLSDK_COUPON_FAIL = 1202;

    /**
     * Push  enable成功
     */
    public static final int POOLSDK_PUSH_ENABLE_SUCCESS = 1103;

    public static final int POOLSDK_PUSH_ENABLE_FAIL = 1203;

    /**
     * 第三方分享成功
     */
    public static final int POOLSDK_SHARE_SUCCESS = 1104;

    public static final int POOLSDK_SHARE_FAIL = 1204;

    /**
     * Push Disable 成功
     */
    public static final int POOLSDK_PUSH_DISABLE_SUCCESS = 1105;
    public static final int POOLSDK_PUSH_DISABLE_FAIL = 1205;

    /**
     * google评论成功
     */
    public static final int POOLSDK_GOOGLE_COMMENT_SUCCESS = 1106;
    public static final int POOLSDK_GOOGLE_COMMENT_FAIL = 1206;

    /**
     * 删除成员（社区功能）
     */
    public static final int POOLSDK_DEL_MEMBER_SUCCESS = 1107;
    /**
     * 删除成员（社区功能）(失败)
     */
    public static final int POOLSDK_DEL_MEMBER_FAIL = 1207;

    /**
     * 取消账号关联(成功)
     */
    public static final int POOLSDK_DEL_LINKING_ACCOUNT_SUCCESS = 1101;
    /** 取消账号关联(失败) */
    public static final int POOLSDK_DEL_LINKING_ACCOUNT_FAIL = 1201;

    /**
     * 显示社区Web活动
     */
    public static final int POOLSDK_SHOW_ACTIVEWEB_SUCCESS = 1108;

    public static final int POOLSDK_SHOW_ACTIVEWEB_FAIL = 1208;

}
