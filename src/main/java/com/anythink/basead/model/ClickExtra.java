/*
 * Extra click data; a non-empty clickId is sent as click_id.
 */
package com.anythink.basead.model;

public class ClickExtra {
    public String clickId;
}
