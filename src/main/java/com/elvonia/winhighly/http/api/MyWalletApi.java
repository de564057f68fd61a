/*
 * Field-less request whose only member returns the my_user_info/myWallet path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * <desc>我的钱包
 * </desc>
 */
public final class MyWalletApi implements IRequestApi {


    @Override
    public String getApi() {
        return "my_user_info/myWallet";
    }
}
