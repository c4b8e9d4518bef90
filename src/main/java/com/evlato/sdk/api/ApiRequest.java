/*
 * Describes one HTTP call, built through the nested Builder: URL, method, headers, body and an
 * optional tag. The Builder parses the address and defaults the method to POST, and build refuses
 * a request whose URL failed to parse. RequestSender hands the built request to RequestManager.
 */
package com.evlato.sdk.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

public final class ApiRequest {
    final URL url;
    final String method;
    /**
     * The Builder's own sorted map is passed in as is, so header names keep sorted order.
     */
    final TreeMap<String, String> headers;
    final String body;
    final Object tag;

    ApiRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        // Without a tag the request tags itself; toString prints null for that case.
        this.tag = builder.tag != null ? builder.tag : this;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override public String toString() {
        return "Request{" +
                "method=" + method +
                ", url=" + url +
                ", tag=" + (tag !=this ? tag : null) +
                '}';
    }

    public static class Builder {
        URL url;
        String method = "POST";
        TreeMap<String, String> headers;
        String body;
        Object tag;

        /**
         * A malformed address is only printed, leaving url null so that build throws
         * IllegalStateException.
         */
        public Builder(final String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            headers = new TreeMap<>();
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }
        /**
         * Adding the same key twice keeps the last value.
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }
        public ApiRequest build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new ApiRequest(this);
        }
    }




}
