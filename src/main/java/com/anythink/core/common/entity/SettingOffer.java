/*
 * A cached offer subtype that adds no fields of its own.
 */
package com.anythink.core.common.entity;

public class SettingOffer extends CachedOffer {
}
