/*
 * Holds a wallet summary as seven plain strings with matching getters and setters. No field is
 * parsed or checked, so amounts such as can_withdraw, have_withdraw and wait_withdraw stay text,
 * and any arithmetic must convert them where they are used.
 */
package com.elvonia.winhighly.bean;

public class MyWalletBean {
    private String head;
    private String nickname;
    private String rice_grain;
    /**
     * Amounts are kept as String, so a null or non-numeric value passes through unchanged and
     * fails only where a caller parses it.
     */
    private String can_withdraw;
    private String have_withdraw;
    private String wait_withdraw;
    private String withdraw_text;

    public String getWithdraw_text() {
        return withdraw_text;
    }

    public void setWithdraw_text(String withdraw_text) {
        this.withdraw_text = withdraw_text;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRice_grain() {
        return rice_grain;
    }

    public void setRice_grain(String rice_grain) {
        this.rice_grain = rice_grain;
    }

    public String getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(String can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public String getHave_withdraw() {
        return have_withdraw;
    }

    public void setHave_withdraw(String have_withdraw) {
        this.have_withdraw = have_withdraw;
    }

    public String getWait_withdraw() {
        return wait_withdraw;
    }

    public void setWait_withdraw(String wait_withdraw) {
        this.wait_withdraw = wait_withdraw;
    }
}
