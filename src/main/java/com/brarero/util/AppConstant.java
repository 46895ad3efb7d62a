/*
 * Gathers shared constants in one place: a string code, integer codes from 0x01 to 0x27, two
 * coordinate strings and a key string. Nothing here has behavior; the values matter only where
 * other code compares against them.
 */
package com.brarero.util;

public class AppConstant {

    public static final String XC = "101";

    /**
     * Each integer code here is distinct, running 0x01 through 0x27 with no gaps. VOICE is 0x12
     * and DOCUMENT is 0x11, so source order is not numeric order, and a new code must be checked
     * against every value, not just the last line.
     */
    public static final int SELECT_PIC_BY_CAMER_PHOTO = 0x01; // 拍照选择
    public static final int SELECT_PIC_BY_PICK_PHOTO_1 = 0x02; // 本地图片选择
    public static final int SELECT_PIC_BY_PICK_PHOTO_2 = 0x03; // 本地图片选择(缩放裁剪)
    public static final int INTENT_CROP = 0x04; // 裁剪选择
    public static final int SELECT_VIDEO_BY_PICK_PHOTO_1 = 0x05; // 本地视频选择
    public static final int SELECT_VIDEO_BY_PICK_PHOTO_2 = 0x06; // 本地视频选择(缩放裁剪)
    public static final int SELECT_MUSIC_BY_PICK_PHOTO = 0x07; // 本地音乐选择
    public static final int RECORDING_VIDEO = 0x08; // 录像视频
    public static final int RECORDING_VOICE = 0x09; // 录音
    public static final int TALK_BROWSE = 0x0a; // 聊天主界面
    public static final int SEARCH_FRIEND = 0x0b; // 搜索好友
    public static final int SELECT_FRIEND = 0x0c; // 选择好友
    public static final int MY_MESSAGE_EDIT = 0x0d; // 编辑我的消息
    public static final int DAY_MAIN = 0x0e; // 日主界面
    public static final int IMAGE = 0x0f; // 图片
    public static final int VIDEO = 0x10; // 视频
    public static final int VOICE = 0x12; // 音频
    public static final int DOCUMENT = 0x11; // 文档
    public static final int MUSIC = 0x13; // 音乐
    public static final int FRIEND_INFO_EDIT = 0x14; // 编辑好友
    public static final int DAY_ADD = 0x15; // 添加日记
    public static final int DAY_EDIT_DELETE = 0x16; // 编辑日记
    public static final int SELECT_DOCUMENT = 0x17; // 选择文档
    public static final int SELECT_MAIL_LIST = 0x18; // 选择邮件列表
    public static final int RAPLY = 0x19; // 我的消息回复
    public static final int MY_MESSAGE = 0x1a; // 我的消息
    public static final int ADD_FRIEND_ACCESS = 0x1b; // 添加好友查询
    public static final int SEND_MESSAGE = 0x1c; // 发送消息
    public static final int REALNAME = 0x1d; // 实名认证
    public static final int COMMENT = 0x1e; // 评论
    public static final int SELECT_IMAGE = 0x1f; // 选择图片
    public static final int SELECT_VIDEO = 0x20; // 选择视频
    public static final int SELECT_VOICE = 0x21; // 选择音频
    public static final int SELECT_MUSIC = 0x22; // 选择音乐
    public static final int SELECT_FROMPHONE = 0x23; // 从手机选择
    public static final int LOGIN = 0x24; // 登录
    public static final int SELECT_CITY = 0x25; // 选择城市
    public static final int SELECT_TICKET = 0x26; // 选择票券
    public static final int ORDER_PAY = 0x27; // 订单支付

    /**
     * Unlike the codes, these are not final, so any code can reassign them at runtime. They are
     * held as strings and must be parsed before numeric use.
     */
    public static String PROVINCE_LAT = "28.228209";
    public static String PROVINCE_LNG="112.938814";

    /**
     * The value is the constant's own name.
     */
    public static final String TALK_GUID="TALK_GUID";

}
