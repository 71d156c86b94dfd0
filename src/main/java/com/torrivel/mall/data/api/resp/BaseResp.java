/*
 * Generic envelope for API replies, holding a status code, a message and a payload in either data
 * or datalist, whose success check can also broadcast a logout.
 */
package com.torrivel.mall.data.api.resp;

import com.torrivel.mall.Constants;
import com.torrivel.mall.Events;

import de.greenrobot.event.EventBus;

public class BaseResp<T> {
    public int code;
    public String message;
    public T data;
    public T datalist;

    /**
     * Not a pure query: every call made while the code equals INVALID_TOKEN posts another logout
     * event, so check it once per reply.
     */
    public boolean isSuccess() {
        // code 600 makes the app post a logout event
        if (code == Constants.INVALID_TOKEN) {
            EventBus.getDefault().post(Events.LoginEvent.LOGOUT);
        }
        return code == Constants.RESP_SUCCESS_CODE;
    }
}
