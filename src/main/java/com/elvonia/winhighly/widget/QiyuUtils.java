/*
 * Wraps the Unicorn customer-service SDK. wyqy builds a profile from the logged-in user that
 * AppEngine holds, registers it, opens the service chat screen and then sends a fixed text
 * message. logout and clearCache pass straight through to the SDK.
 */
package com.elvonia.winhighly.widget;

import android.content.Context;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;
import com.elvonia.winhighly.bean.QYUserInfo;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.manager.AppEngine;

import java.util.ArrayList;
import java.util.List;

public class QiyuUtils {

    public static void wyqy(Context context) {
        // 设置客服会话中展示的用户资料信息
        YSFUserInfo userInfo = new YSFUserInfo();

        UserBean user = AppEngine.getUserInfo();
        // With no current user the method throws before it touches the SDK, so callers must invoke
        // it only after login.
        if (user == null) {
            throw new IllegalArgumentException("tips ：UserBean is null !!!");
        }
        userInfo.userId = (user.getUser_id() == null ? "0" : user.getUser_id());

        List<QYUserInfo> list = new ArrayList<>();
        list.add(new QYUserInfo("real_name", user.getNickname()));
        // The mobile phone entry is sent as a single space, not as the user's number.
        list.add(new QYUserInfo("mobile_phone", " "));
        list.add(new QYUserInfo("avatar", user.getHead()));

        // The three QYUserInfo entries are serialized with Gson into one JSON array string for the
        // SDK's data field.
        userInfo.data = new Gson().toJson(list);

        // The profile is registered before the service activity opens, so the chat starts with it
        // already set.
        Unicorn.setUserInfo(userInfo);
        Unicorn.openServiceActivity(context, // 上下文
                "客服中心", // 聊天窗口的标题
                new ConsultSource(
                        "咨询", // 呼叫来源
                        "管理中心", // 呼叫来源页标题
                        "custom information string" // 自定义信息
                ));
        // 发送一条文本消息
        MessageService.sendMessage(UnicornMessageBuilder.buildTextMessage("-1", "不用管我"));
    }

    /**
     * 注销客服用户
     */
    public static void logout() {
        Unicorn.logout();
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        Unicorn.clearCache();
    }

}
