// Stand-in for ByteDance's mobsec plain http client: handles nothing.
package com.bytedance.mobsec.matrix.net;

public class b extends a_2 {
    @Override
    public Object handle(int command, int flags, long arg1, String key, Object data) {
        return null;
    }
}
