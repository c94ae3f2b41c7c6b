/*
 * Event type names that callers pass as the event identifier, plus mFacebookEventTypeMap, which
 * translates a subset of them into Facebook event names. Filling the static map uses the
 * constants' values as keys. A lookup with an event type that has no entry returns null, so the
 * sender must decide what to do with unmapped events. Constants marked @Deprecated are still
 * placed in the map, so they keep translating while they remain. The private constructor keeps the
 * class from being instantiated.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 控币事件类型集合
 */
public final class PoolEventType {

    /**
     * Each value is the literal event name that is sent, so changing a value changes the reported
     * event even if the constant name stays the same.
     */
    public static final String POOL_ATTENDANT = "af_attendant";                   //收集类
    /**
     * Deprecated, but still mapped to "GreatValue" below, so old callers keep getting a Facebook
     * name.
     */
    @Deprecated
    public static final String POOL_BIG_RECHARGE = "af_greatvalue";               //超值礼包
    public static final String POOL_BUY_ANNUAL_CARD = "af_annual_card";           //点击购买年卡
    public static final String POOL_BUY_MOUTH_CARD = "af_monthcard";              //月卡购买
    public static final String POOL_CART_BUY = "cart_buy";                        //购买或加入购物车
    public static final String POOL_CREATE_ORDER = "af_initiate_checkout";        //订单生成
    public static final String POOL_D7_SUIT = "d7_suit";                          //7天更换的头像
    public static final String POOL_DAY_ONLINE_MINUTE= "af_day_online_minute";    //在线时间长
    public static final String POOL_EARN_VIRTUAL_CURRENCY = "af_earn_virtual_currency"; //获得虚拟币
    public static final String POOL_ENTER_GAME = "af_lead";                       //进入游戏
    public static final String POOL_ENTER_PARTY = "af_join_guild";                //进入派对
    public static final String POOL_ENTER_SERVER = "enter_server";                //进入服务器
    public static final String POOL_ENTER_STORE = "enter_store";                  //进入商店
    public static final String POOL_FIRST_DAY_CHECKPOINT_TO_VALUE = "af_speciallevel_2"; //新手第一天闯关
    public static final String POOL_FIRST_DAY_RECHARGE_TO_VALUE = "af_premium_product"; //首登充值
    public static final String POOL_FIRST_DAY_UPDATE_TO_LEVEL1 = "af_firstday_level"; //新手第一天升级
    public static final String POOL_FIRST_PURCHASE_FUND = "af_first_purchase_fund"; //首次购买基金
    /**
     * Sent exactly as spelled here; the Facebook map below also relies on this exact string as its
     * key.
     */
    public static final String POOL_FIRST_RECHARGE = "af_fisrt_purchase";         //首次购买
    @Deprecated
    public static final String POOL_FIRST_RECHARGE_9999 = "af_first_recharge_9999";  //首次购买9999钻
    public static final String POOL_FRIENDS_NUM = "af_friends_num";               //好友数量
    public static final String POOL_FUNDS = "af_funds";                           //资金额度
    public static final String POOL_GET_CARD = "get_card";                        //潘多拉
    public static final String POOL_GET_GIFT_PACK = "get_gift_pack";              //领取礼包
    public static final String POOL_LACK_DIAMOND_SHOW_PAY = "af_lack_diamond_show_pay"; //钻石不足弹出购买
    public static final String POOL_MAIN_MISSION = "af_main_mission";             //主线任务
    public static final String POOL_PAY_SUCCESS = "af_purchase";                  //交易成功
    public static final String POOL_REGISTER = "af_registration";                 //注册
    public static final String POOL_RES_LOADED = "af_loading_completed";          //资源加载完成
    public static final String POOL_RES_START = "af_res_start";                   //资源加载起始
    /**
     * General retention event with no Facebook entry; the per-day retention events below are the
     * ones that are mapped.
     */
    public static final String POOL_RETAINED = "af_retention";                    //滞留多天日
    @Deprecated
    public static final String POOL_RETAINED_2_DAY = "af_d2_retention";           //自然2天
    @Deprecated
    public static final String POOL_RETAINED_3_DAY = "af_d3_retention";           //自然3天
    @Deprecated
    public static final String POOL_RETAINED_7_DAY = "af_d7_retention";           //自然7天
    public static final String POOL_SIGN_IN = "af_sign_in";                       //签到
    public static final String POOL_SPECIAL_LEVEL = "af_special_level";           //特色玩法关
    public static final String POOL_SPECIAL_LEVEL_START = "af_special_level_start";       //特色玩法关开始
    public static final String POOL_SPEND_VIRTUAL_CURRENCY = "af_spend_virtual_currency"; //花费虚拟币
    public static final String POOL_START_TRIAL = "af_start_trial";               //引导开始
    public static final String POOL_TOTAL_RECHARGE = "total_recharge";            //累计充值
    public static final String POOL_TUTORIAL_COMPLETION = "af_complete_trial";    //新手引导完成
    public static final String POOL_UPDATE_TO_LEVEL = "af_level_achieve";         //角色升级
    public static final String POOL_VIP_LEVEL_TO_TARGET_LEVEL = "af_vip_level_to_target_level"; //角色VIP达成X级
    public static final String POOL_WISH = "wish";                                //祝福

    /**
     * Facebook事件类型对照
     */
    public static final Map<String, String> mFacebookEventTypeMap = new HashMap<>();

    static {
        mFacebookEventTypeMap.put(POOL_RES_LOADED, "Loading_completed");
        mFacebookEventTypeMap.put(POOL_REGISTER, "Complete Registration");
        mFacebookEventTypeMap.put(POOL_ENTER_GAME, "View Content");
        mFacebookEventTypeMap.put(POOL_TUTORIAL_COMPLETION, "Complete Tutorial");
        // Translation is by position in this table, not by meaning: the first-day checkpoint
        // event, for example, is sent to Facebook as "Search".
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_CHECKPOINT_TO_VALUE, "Search");
        mFacebookEventTypeMap.put(POOL_ENTER_PARTY, "Add To Wishlist");
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_UPDATE_TO_LEVEL1, "Achieve Level");
        // The deprecated 2-, 3- and 7-day retention events each still map to their own Facebook
        // names.
        mFacebookEventTypeMap.put(POOL_RETAINED_2_DAY, "Add To Cart");
        mFacebookEventTypeMap.put(POOL_RETAINED_3_DAY, "Unlocked Achievement");
        mFacebookEventTypeMap.put(POOL_RETAINED_7_DAY, "D7Retention");
        mFacebookEventTypeMap.put(POOL_UPDATE_TO_LEVEL, "Achieve");
        mFacebookEventTypeMap.put(POOL_CREATE_ORDER, "Initiate Checkout");
        mFacebookEventTypeMap.put(POOL_FIRST_RECHARGE, "FisrtPurchase");
        mFacebookEventTypeMap.put(POOL_PAY_SUCCESS, "Purchase");
        // The first-day recharge event is reported to Facebook as "Spent Credits".
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_RECHARGE_TO_VALUE, "Spent Credits");
        mFacebookEventTypeMap.put(POOL_BUY_MOUTH_CARD, "Subscribe");
        mFacebookEventTypeMap.put(POOL_BIG_RECHARGE, "GreatValue");
        mFacebookEventTypeMap.put(POOL_FIRST_PURCHASE_FUND, "FirstPurchaseFund");
        // These entries map the type to the same string, so the Facebook side receives the raw
        // event name unchanged.
        mFacebookEventTypeMap.put(POOL_VIP_LEVEL_TO_TARGET_LEVEL, "af_vip_level_to_target_level");
        mFacebookEventTypeMap.put(POOL_BUY_ANNUAL_CARD, "af_annual_card");
        mFacebookEventTypeMap.put(POOL_FIRST_RECHARGE_9999, "af_first_recharge_9999");
    }

    /**
     * Private so that the class holds constants only.
     */
    private PoolEventType() {

    }
}
