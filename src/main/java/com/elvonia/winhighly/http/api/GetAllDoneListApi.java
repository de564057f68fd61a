/*
 * Parameterless, non-final request descriptor; getApi only returns a constant path.
 */
package com.elvonia.winhighly.http.api;

import com.elvonia.http.config.IRequestApi;

/**
 * Describe :  获取所有核销记录
 */
public class GetAllDoneListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "One_Matter_One_Code/getAllDoneList";
    }
}
