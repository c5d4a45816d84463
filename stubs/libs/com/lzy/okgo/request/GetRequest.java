// Stand-in for OkGo's GetRequest (com.lzy.okgo.request): an HTTP GET of the url.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public GetRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    protected Request generateRequest() {
        return new Request.Builder().url(url).tag(tag).get().build();
    }
}
