// Stand-in for com.qiyukf.unicorn.api.msg.UnicornMessageBuilder (NetEase Qiyu customer-service SDK, which no registry here serves): builds a text message for a chat session.
package com.qiyukf.unicorn.api.msg;

public final class UnicornMessageBuilder {

    /** A text message for a session. */
    public static final class TextMessage {
        final String sessionId;
        final String text;

        TextMessage(String sessionId, String text) {
            this.sessionId = sessionId;
            this.text = text;
        }
    }

    private UnicornMessageBuilder() {
    }

    public static TextMessage buildTextMessage(String sessionId, String text) {
        return new TextMessage(sessionId, text);
    }
}
