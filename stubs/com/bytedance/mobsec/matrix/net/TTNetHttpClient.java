// Stand-in for ByteDance's mobsec TTNet http client: handles nothing.
package com.bytedance.mobsec.matrix.net;

public class TTNetHttpClient extends b {
}
