// Stand-in for the live library's stream encoder (com.velvilia.chunk.live.publisher.YCEncoder): only
// its network event interface is used. The stand-in link never weakens, so no event is reported.
package com.velvilia.chunk.live.publisher;

public class YCEncoder {

    /**
     * 网络状况回调
     */
    public interface EventHandler {

        void onNetworkWeak(String msg);

        void onNetworkResume(String msg);
    }
}
