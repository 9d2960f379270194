package com.valvivio.framework.network;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.FrameworkConfig;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.NetworkResult;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;

/**
 * A call to the app's API: POST of the params to serverAddress + path, answer in the envelope
 * ResponseBean parses. The subclass parses into responseBean, or names its data class in
 * getBeanClass. The result comes on the main thread to the callback.
 */
public abstract class ApiRequest<T> extends NetworkRequest<T> {

    protected ResponseBean<T> responseBean;

    @Override
    protected abstract String getPath();

    /**
     * Host of the service that answers; empty for the app's server.
     */
    protected String getServiceHost() {
        return FrameworkConfig.serverAddress;
    }

    protected String getBaseUrl() {
        String host = getServiceHost();
        return TextUtils.isEmpty(host) ? FrameworkConfig.serverAddress : host;
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + getPath();
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /**
     * The class of the envelope's data, for the default parse.
     */
    public Class getBeanClass() {
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = TypeToken.getParameterized(ResponseBean.class, getBeanClass()).getType();
        responseBean = gson.fromJson(reader, type);
    }

    @Override
    protected ResponseBean<T> getResponseBean() {
        return responseBean != null ? responseBean : response;
    }

    @Override
    protected NetworkResult perform() throws Exception {
        responseBean = null;
        return super.perform();
    }
}
