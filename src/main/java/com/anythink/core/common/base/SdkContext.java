/*
 * Holds the process-wide extension handler. The handler is loaded by reflection from
 * EX_HANDLER_CLASS when that class exists, or set later through setExHandler.
 */
package com.anythink.core.common.base;

import com.anythink.core.api.IExHandler;

public class SdkContext {
    // the extension module's handler, loaded when the module is on the classpath
    private static final String EX_HANDLER_CLASS = "com.anythink.china.common.ExHandler";
    private static final SdkContext instance = new SdkContext();

    private IExHandler exHandler;

    private SdkContext() {
        try {
            // Any failure leaves exHandler null: the class may be absent, may not be an
            // IExHandler, or its constructor may throw. Callers of getExHandler must therefore
            // check for null.
            exHandler = (IExHandler) Class.forName(EX_HANDLER_CLASS).newInstance();
        } catch (Throwable e) {
        }
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public IExHandler getExHandler() {
        return exHandler;
    }

    public void setExHandler(IExHandler exHandler) {
        this.exHandler = exHandler;
    }
}
