// Stand-in for the MSA OAID SDK: no device ids here, so it reports "not supported"
// unless a supplier is set (as a device that gives ids would).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static IdSupplier supplier;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        IdSupplier current = supplier;
        listener.OnSupport(current != null, current);
        return current != null ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
