/*
 * Posts login and logout as one event type on the default EventBus, told apart by the login flag.
 * Every registered BaseActivity and BaseFragment receives it.
 */
package com.telvivo.base.lib.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录状态变化的广播；BaseActivity 和 BaseFragment 收到后调用各自的 onLogin()/onLogout()
 */
public class EventBusSend {

    public static class MsgLogin {
        public final boolean login;

        public MsgLogin(boolean login) {
            this.login = login;
        }
    }

    public static void sendMsgLogin() {
        EventBus.getDefault().post(new MsgLogin(true));
    }

    public static void sendMsgLogout() {
        EventBus.getDefault().post(new MsgLogin(false));
    }
}
