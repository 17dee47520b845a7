/*
 * Contract for a component that is handed a request snapshot and a response body, then turned into
 * an optional replacement stream by intercept; reset clears it between uses.
 */
package com.efs.sdk.net.http;

import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.Nullable;

/**
 * 拦截器
 */
public interface ResponseInterceptor {

    interface RequestInfo extends IndexedStrings {
        String getUrl();
        int getMethodCode();
    }

    interface ResponseHeaders extends IndexedStrings {
        String getStatusLine();
    }

    interface RequestSnapshot extends RequestInfo {}

    /**
     * Name/value pairs read by index from 0 to size() minus one, shared by the request and
     * response views.
     */
    interface IndexedStrings {
        int size();
        String getName(int index);
        String getValue(int index);
    }

    interface ResponseBody extends ResponseHeaders {
        String getContentType();
        String getCharset();

        @Nullable
        byte[] getBytes() throws IOException;
    }

    void reset();

    void setRequest(RequestSnapshot request);
    void setResponse(ResponseBody response);

    /**
     * May return null; url is the only argument not marked nullable.
     */
    @Nullable
    InputStream intercept(String url, @Nullable String method, @Nullable String encoding, @Nullable InputStream resHeaders);
}
