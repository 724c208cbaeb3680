/*
 * Empty base type for offer settings; OfferSetting adds the click flags.
 */
package com.anythink.core.common.entity;

public class BaseOfferSetting {
}
