// Stand-in for the AndroidVideoCache library (com.danikula.videocache), which no reachable
// registry serves: there is no local caching proxy, getProxyUrl returns the url unchanged, so
// videos play straight from the network.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
