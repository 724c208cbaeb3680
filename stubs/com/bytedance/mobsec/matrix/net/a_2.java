// Stand-in for ByteDance's mobsec network handler base (the real library is not available).
package com.bytedance.mobsec.matrix.net;

import ms.bd.monitor.HandlerRegistry;

public abstract class a_2 extends HandlerRegistry.Handler {
}
