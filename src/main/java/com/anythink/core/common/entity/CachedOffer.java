/*
 * An offer type that adds no fields to BaseOffer; SettingOffer extends it.
 */
package com.anythink.core.common.entity;

public class CachedOffer extends BaseOffer {
}
