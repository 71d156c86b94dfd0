/*
 * Reply envelope with no payload; unlike BaseResp, its success check posts no logout event.
 */
package com.torrivel.mall.data.api.resp;

import com.torrivel.mall.Constants;

public class VoidResp {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == Constants.RESP_SUCCESS_CODE;
    }
}
