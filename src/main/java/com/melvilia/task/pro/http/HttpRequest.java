/*
 * Immutable request description (url, method, optional form body) filled through a fluent builder;
 * HttpCallHelper turns it into an okhttp Request.
 */
package com.melvilia.task.pro.http;

public class HttpRequest {

    final String url;
    final String method;
    final FormBody body;

    HttpRequest(HttpRequestBuilder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static class HttpRequestBuilder {
        private String url;
        /**
         * Defaults to GET; method(...) sets method and body together, and okhttp rejects a body
         * with GET and a missing body with POST.
         */
        private String method = "GET";
        private FormBody body;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder method(String method, FormBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
