/*
 * String keys for event parameters, plus a lookup that renames a few of them for Facebook. Callers
 * put these keys into event parameter maps. A sender can translate a key through
 * mFacebookEventParameterNameMap. Only three keys have an entry there; for every other key get
 * returns null, so the caller must keep the original name. POOL_PURCHASE_CONTENT and
 * POOL_TUTORIAL_CONTENT share the value "af_content", so a receiver cannot tell them apart by key.
 * The private constructor keeps the class from being instantiated.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 控币事件参数字段名称集合
 */
public final class PoolEventParameterName {

    /**
     * Each value is the literal parameter name that is sent, so changing a value changes what a
     * receiver sees; some values have the "af_" prefix and some do not.
     */
    public static final String POOL_ACHIEVEMENT_ID = "achievement_id";            //成就ID
    public static final String POOL_ATTENDANT_VALUE = "af_attendant_value";       //收集类型
    public static final String POOL_CART_BUY_IS_SUCCESS = "cart_buy_is_success";  //购买与加购的成功与否
    public static final String POOL_CHARACTER = "character";                      //角色名称
    public static final String POOL_CHECKPOINT_ID = "af_checkpoint_id";           //关卡id
    public static final String POOL_CHECKPOINT_IS_OVER = "af_checkpoint_is_over"; //关卡进入结束
    public static final String POOL_CHECKPOINT_NAME = "af_checkpoint_name";       //关卡名
    public static final String POOL_CHECKPOINT_TYPE = "af_checkpoint_type";       //关卡类型
    public static final String POOL_CURRENCY = "af_currency";                     //货币类型
    public static final String POOL_D7_SUIT_VALUE = "d7_suit_value";              //头像名称
    public static final String POOL_DAY_ONLINE_MINUTE_VALUE = "af_day_online_minute_value";              //在线时间
    public static final String POOL_FRIENDS_VALUE = "af_friends_value";           //添加好友位置
    public static final String POOL_GET_CARD_VALUE = "get_card_value";            //扭蛋id
    public static final String POOL_GET_GIFT_PACK_TYPE = "get_gift_pack_type";    //礼包类型
    public static final String POOL_GROUP_ID = "group_id";                        //分组id
    public static final String POOL_MAIN_MISSION_NAME = "af_main_mission_name";   //主线任务名称
    /**
     * The order id travels under "af_content_id", and that string is what the Facebook map below
     * translates.
     */
    public static final String POOL_ORDER_ID = "af_content_id";                   //交易号
    public static final String POOL_PAYMENT_INFO_AVAILABLE = "af_payment_info_available"; //是否提供支付信息 1：已提供 0：未提供
    /**
     * The price is sent as "af_revenue"; for Facebook it becomes "_valueToSum".
     */
    public static final String POOL_PRICE = "af_revenue";                         //价格
    public static final String POOL_PURCHASE_CONTENT = "af_content";              //源内容
    public static final String POOL_PURCHASE_CONTENT_ID = "af_product_id";        //商品id
    public static final String POOL_PURCHASE_CONTENT_TYPE = "af_content_type";    //商品类型
    public static final String POOL_PURCHASE_QUANTITY = "af_quantity";            //商品数量
    public static final String POOL_REGISTRATION_METHOD = "af_registration_method"; //注册方式
    public static final String POOL_RETAINED_DAY = "af_retained_day";             //滞留天数
    public static final String POOL_ROLE_LEVEL = "af_role_level";                 //角色等级
    public static final String POOL_ROLE_STATE = "af_role_state";                 //角色状态
    public static final String POOL_SCORE = "af_score";                           //分数
    public static final String POOL_SIGN_IN_DAY = "af_sign_in_day";               //签到天数
    public static final String POOL_TOTAL_PAY_VALUE = "af_total_pay_value";       //累计消费金额
    public static final String POOL_TOTAL_RECHARGE_VALUE = "total_recharge_value";//累计充值金额
    /**
     * Same string as POOL_PURCHASE_CONTENT, so putting both into one map keeps only the later
     * value.
     */
    public static final String POOL_TUTORIAL_CONTENT = "af_content";              //新手指引内容
    public static final String POOL_TUTORIAL_CONTENT_ID = "af_tutorial_id";       //新手指引id
    public static final String POOL_TUTORIAL_SUCCESS = "af_success";              //新手指引完成与否
    public static final String POOL_VIP_LEVEL = "af_vip_level";                   //VIP等级
    public static final String POOL_VIRTUAL_CURRENCY_ITEM_NAME = "virtual_currency_item_name"; //虚拟货币消耗物品名称
    public static final String POOL_VIRTUAL_CURRENCY_NAME = "virtual_currency_name";          //虚拟货币名称
    public static final String POOL_VIRTUAL_CURRENCY_VALUE = "virtual_currency_value";        //虚拟货币数量
    public static final String POOL_WISH_VALUE = "wish_value";                    //祝福值

    /**
     * Facebook控币事件参数名称对照
     */
    public static final Map<String, String> mFacebookEventParameterNameMap = new HashMap<>();

    static {
        // Keyed by the constant values, so a lookup works on the outgoing parameter name, e.g.
        // "af_revenue" maps to "_valueToSum".
        mFacebookEventParameterNameMap.put(POOL_ORDER_ID, "fb_content_id");
        mFacebookEventParameterNameMap.put(POOL_PRICE, "_valueToSum");
        mFacebookEventParameterNameMap.put(POOL_CURRENCY, "fb_currency");
    }

    /**
     * Private so that the class holds constants only.
     */
    private PoolEventParameterName() {
    }
}
