// Stand-in for com.qiyukf.unicorn.api.msg.MessageService (NetEase Qiyu customer-service SDK, which no registry here serves): there is no chat to send to; the message is logged.
package com.qiyukf.unicorn.api.msg;

import android.util.Log;

public final class MessageService {

    private MessageService() {
    }

    public static void sendMessage(UnicornMessageBuilder.TextMessage message) {
        Log.w("Unicorn", "customer service has no host here: message \"" + message.text + "\" is not sent");
    }
}
