/*
 * Adapts Retrofit's Callback to onResp and onFail. Every response, including HTTP errors whose
 * body is null, goes to onResp; an UnknownHostException also shows a network-error toast before
 * onFail runs.
 */
package com.torrivel.mall.data.api;

import com.torrivel.base.utils.UiHelper;
import com.torrivel.mall.App;
import com.torrivel.mall.R;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResp(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof UnknownHostException){
            UiHelper.showToast(App.getInst(), R.string.error_network);
        }
        onFail(call, t);
    }

    protected abstract void onResp(Call<T> call, Response<T> response);
    protected abstract void onFail(Call<T> call, Throwable t);
}
