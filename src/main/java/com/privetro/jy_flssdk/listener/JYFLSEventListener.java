/*
 * Callback that receives an event as a code, a message and a string map.
 */
package com.privetro.jy_flssdk.listener;

import java.util.Map;

/**
 * 福利社事件回调
 */
public interface JYFLSEventListener {
    void eventListener(int code, String msg, Map<String, String> map);
}
