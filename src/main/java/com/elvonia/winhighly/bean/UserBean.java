package com.elvonia.winhighly.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user (User/login reply), stored by SpUtil. pwd "0" = no pay password set, "1" = set.
 */
public class UserBean implements Parcelable {
    private String head;
    private String mobile;
    private String nickname;
    private String pwd;
    private String token;
    private String user_id;

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        head = in.readString();
        mobile = in.readString();
        nickname = in.readString();
        pwd = in.readString();
        token = in.readString();
        user_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(head);
        dest.writeString(mobile);
        dest.writeString(nickname);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(user_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
