/*
 * Carries one snapshot of a game role's data (role, server, party, profession, checkpoint and
 * money fields) together with a call type code naming the event being reported. Fields are filled
 * either one by one through the setters or all at once by the JSON constructor, which goes through
 * PoolUtils.parseJsonString2Bundle and reads each value from the resulting Bundle. Every String
 * getter except getCallType turns a null or empty field into a default: "0" for id, level and
 * count fields and "" for names and free text, so readers get no null from them. The long fields
 * come back unchanged. verboseInfo builds its dump from those getters, so it shows the defaulted
 * values.
 */
package com.sybevio.app.sdk.framework;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 数据收集实体类， 请使用setRolexxx来赋值。
 * @写入 setRolexxxxxx()
 * @读取 getRolexxxxxx()
 */
public class PoolRoleInfo {

    /**
     * 角色对象 进入游戏
     */
    public static final String Type_EnterGame = "1";

    /**
     * 角色对象 创建角色
     */
    public static final String Type_CreateRole = "2";

    /**
     * 角色对象 等级提升
     */
    public static final String Type_RoleUpgrade = "3";

    /**
     * 角色对象 选择区服
     */
    public static final String Type_SelectServer = "4";

    /**
     * 角色对象 退出服务器
     */
    public static final String Type_ExitServer = "5";

    /**
     * 角色对象 更改角色名
     */
    public static final String Type_Change_RoleName = "6";

    /**
     * 角色对象 选择角色
     */
    public static final String Type_SelectRole = "7";

    /**
     * 角色对象 关卡开始
     */
    public static final String Type_CheckPoint_Start = "8";

    /**
     * 角色对象 关卡结束
     */
    public static final String Type_CheckPoint_End = "9";


    /**
     * Nothing in this class checks that callType holds one of the Type_ codes above; setCallType
     * stores any string and getCallType returns it as is, null included.
     */
    private String callType;//角色信息动作状态字符串
    private String roleID;//角色ID
    private String serverID;//区服ID字符串
    private String serverName;//区服的中文
    private String roleName; // 角色名称
    private String roleLevel;//角色当前的等级
    private String roleType; //角色类型
    private String vipLevel;//角色的vip等级
    private String partyName; //角色的帮派(公会,部落)
    /**
     * diamond is read back through checkEmptyNumber, so an unset value reads as "0"; moneyType
     * below is read back as text and an unset value reads as "".
     */
    private String diamond;
    private String moneyType;
    private String roleSex;//角色性别
    /**
     * The three long fields start at 0 and have no empty-value handling, so 0 is what a reader
     * sees when nothing was set.
     */
    private long roleCTime; //角色创建时间
    private long roleChangeTime; //修改角色的时间
    private String custom;  // 自定义
    private long power; // 角色战斗力

    /**
     * These six fields come from camelCase JSON keys such as "partyId", while the fields above use
     * all-lowercase keys; the constructor's key strings must match the sender's exactly.
     */
    private String partyId;
    private String professionId;
    private String professionName;
    private String reborn;
    private String checkPointId;
    private String checkPointName;


    public PoolRoleInfo() {
    }

    /**
     * 供游戏内部传参调用
     */
    public PoolRoleInfo(String jsonString) {
        // Bundle.getString yields null for a key the parsed JSON did not have, and getLong yields
        // 0 when no long is stored under the key, so missing entries fall back to the same
        // defaults the getters already handle.
        Bundle bundle = PoolUtils.parseJsonString2Bundle(jsonString);
        callType = bundle.getString("calltype");
        roleID = bundle.getString("roleid");
        roleName = bundle.getString("rolename");
        roleLevel = bundle.getString("rolelevel");
        roleSex = bundle.getString("rolesex");
        serverID = bundle.getString("serverid");
        serverName = bundle.getString("servername");

        // rolectime, rolechangetime and power are the only long reads; every other key is read as
        // a string.
        roleCTime = bundle.getLong("rolectime");
        partyName = bundle.getString("partyname");

        roleType = bundle.getString("roletype");
        roleChangeTime = bundle.getLong("rolechangetime");
        vipLevel = bundle.getString("viplevel");
        diamond = bundle.getString("diamond");
        moneyType = bundle.getString("moneytype");
        custom = bundle.getString("custom");
        power = bundle.getLong("power");

        partyId = bundle.getString("partyId");
        professionId = bundle.getString("professionId");
        professionName = bundle.getString("professionName");
        reborn = bundle.getString("reborn");
        checkPointId = bundle.getString("checkPointId");
        checkPointName = bundle.getString("checkPointName");
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both become "0"; a string of spaces such
     * as " " is not empty and comes back unchanged.
     */
    private String checkEmptyNumber(String str){
        if (TextUtils.isEmpty(str)){
            return "0";
        }else{
            return str;
        }
    }

    /**
     * Same test as checkEmptyNumber, but the fallback is "", so its effect is to turn null or
     * empty into an empty string.
     */
    private String checkEmptyString(String str){
        if (TextUtils.isEmpty(str)){
            return "";
        }else{
            return str;
        }
    }

    public String getCallType() {
        return callType;
    }

    public String getCheckPointId() {
        return checkEmptyNumber(checkPointId);
    }

    public String getCheckPointName() {
        return checkEmptyString(checkPointName);
    }

    public String getCustom() {
        return checkEmptyString(custom);
    }

    public String getDiamond() {
        return checkEmptyNumber(diamond);
    }

    public String getMoneyType() {
        return checkEmptyString(moneyType);
    }

    public String getPartyId() {
        return checkEmptyNumber(partyId);
    }

    public String getPartyName() {
        return checkEmptyString(partyName);
    }

    public long getPower() {
        return power;
    }

    public String getProfessionId() {
        return checkEmptyNumber(professionId);
    }

    public String getProfessionName() {
        return checkEmptyString(professionName);
    }

    public String getReborn() {
        return checkEmptyNumber(reborn);
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public long getRoleChangeTime() {
        return roleChangeTime;
    }

    public String getRoleID() {
        return checkEmptyNumber(roleID);
    }

    public String getRoleLevel() {
        // Levels are kept as strings, for example "23"; an unset level reads as "0", not null.
        return checkEmptyNumber(roleLevel);
    }

    public String getRoleName() {
        return checkEmptyString(roleName);
    }

    public String getRoleSex() {
        // Sex is treated as a numeric code, so an unset value reads as "0" rather than "".
        return checkEmptyNumber(roleSex);
    }

    public String getRoleType() {
        return checkEmptyString(roleType);
    }

    public String getServerID() {
        return checkEmptyNumber(serverID);
    }

    public String getServerName() {
        return checkEmptyString(serverName);
    }

    public String getVipLevel() {
        return checkEmptyNumber(vipLevel);
    }

    /**
     * 动作类型：进入游戏 进入服务器 退出服务器等
     */
    public void setCallType(String callType) {
        // No validation or normalisation happens here; the value goes out exactly as given through
        // getCallType.
        this.callType = callType;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    /**
     * 货币类型 字符串形式
     */
    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    /**
     * 角色的党/帮派/公会/部落的名称
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setReborn(String reborn) {
        this.reborn = reborn;
    }

    /**
     * 设置角色创建时间
     */
    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * 设置角色修改时间
     */
    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    /**
     * 游戏内角色ID 字符串形式
     */
    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    /**
     * 设置角色当前的等级 字符串形式 例 "23"
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 角色名称
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 游戏内角色性别 字符串形式 例如 "1"
     */
    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    /**
     * 游戏自定义 的角色类型 例如 ： 坦克、弓手、法师
     */
    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    /**
     * 游戏内服务器ID 即 区服信息
     */
    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 设置角色 VIP等级
     */
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * 返回所有角色字段的可读描述
     */
    public String verboseInfo() {
        // Each line is a label plus a getter result, so unset strings print as "0" or "", except
        // callType, which prints "null" when never set.
        StringBuffer sb = new StringBuffer();
        sb.append("callType = ").append(getCallType());
        sb.append("\nroleId = ").append(getRoleID());
        sb.append("\nroleName = ").append(getRoleName());
        sb.append("\nroleLevel = ").append(getRoleLevel());
        sb.append("\nroleSex = ").append(getRoleSex());
        sb.append("\nserverID = ").append(getServerID());
        sb.append("\nserverName = ").append(getServerName());
        sb.append("\nroleCTime = ").append(getRoleCTime());
        sb.append("\npartyName = ").append(getPartyName());
        sb.append("\nroleType = ").append(getRoleType());
        sb.append("\nroleChangeTime =").append(getRoleChangeTime());
        sb.append("\nvipLevel = ").append(getVipLevel());
        sb.append("\ndiamond = ").append(getDiamond());
        // power is a long appended as its decimal digits; for example, 12500 prints as "power =
        // 12500".
        sb.append("\npower = ").append(getPower());
        sb.append("\nmoneyType = ").append(getMoneyType());
        sb.append("\npartyId = ").append(getPartyId());
        sb.append("\nprofessionId = ").append(getProfessionId());
        sb.append("\nprofessionName = ").append(getProfessionName());
        sb.append("\nreborn = ").append(getReborn());
        sb.append("\ncheckPointId = ").append(getCheckPointId());
        sb.append("\ncheckPointName = ").append(getCheckPointName());
        sb.append("\ncustom = ").append(getCustom());
        return sb.toString();
    }
}
