package com.base.util;

/**
 * 推送常量
 */
public class PushConstant {
    /**
     * 公共消息跳转常量
     */
    public static final String ACTION_PUSHMESSAGE_REG = "com.bgy.mca.notice.ACTION_PUSHMESSAGE_REG";
    /**
     * 新任务
     */
    public static final String ACTION_TASK = "ACTION_TASK";
    /**
     * 日程提醒
     */
    public static final String ACTION_SCHEDULE = "ACTION_SCHEDULE";
    /**
     * 客户池
     */
    public static final String ACTION_TEAM = "ACTION_TEAM";

    /**
     * 新增成员
     */
    public static final String ACTION_NEW_MEMBER = "ACTION_TEAM";

    /**
     * 同意入团
     */
    public static final String ACTION_AGREE_MEMBER = "ACTION_AGREE_MEMBER";

    /**
     * 未同意入团
     */
    public static final String ACTION_UNAGREE_MEMBER = "ACTION_UNAGREE_MEMBER";

    /**
     * 签单提醒
     */
    public static final String ACTION_COLLECT_SUCCESS = "ACTION_COLLECT_SUCCESS";
    /**
     * 奖杯排名点赞
     */
    public static final String ACTION_RANKING_PHOTO = "ACTION_RANKING_PHOTO";
    /**
     * 金喇叭通报
     */
    public static final String ACTION_LOGINRANKING = "ACTION_BIP_DETAILS";

    /**
     * 重点客户(各个业绩详细界面跳转 新需求共用一个)
     */
    public static final String ACTION_BIP_DETAILS = "ACTION_BIP_DETAILS";

    /**
     * 跟进动态
     */
    public static final String ACTION_TASK_SUMMARY = "ACTION_TASK_SUMMARY";
    /**
     * 个人钱包
     */
    public static final String ACTION_REPOSITORY = "ACTION_REPOSITORY";
    /**
     * 登录成功
     */
    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    /**
     * 清空缓存
     */
    public static final String ACTION_CLEAR_CACHE = "ACTION_CLEAR_CACHE";
    /**
     * 清除未读消息
     */
    public static final int INTINT_DEL = 10;

    /**
     * 消息推荐客保详情
     */
    public static final String ACTION_RECOMANDATION = "ACTION_RECOMANDATION";

    /**
     * 退出系统
     */
    public static final String ACTION_EXIT = "ACTION_EXIT";
}
