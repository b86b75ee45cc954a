/*
 * Posts the given params to a URL through one shared AsyncHttpClient and reports to delegate: the
 * body text on success, and on failure the body or, without one, the throwable's text.
 */
package com.zaltemex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Posts requests with loopj's AsyncHttpClient and hands each answer to delegate on the caller's
 * thread.
 */
public class MyLoopjTask {
    AsyncInterface delegate;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public void executeLoopjCallPost(RequestParams requestParams, String url) {
        asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                delegate.processFinish(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // With no body, String.valueOf of the throwable gives the delegate a non-null
                // message.
                delegate.processFailure(responseString != null ? responseString : String.valueOf(throwable));
            }
        });
    }
}
