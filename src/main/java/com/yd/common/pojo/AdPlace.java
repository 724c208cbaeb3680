/*
 * Placement entry inside a Ration, carrying only its numeric type.
 */
package com.yd.common.pojo;

public class AdPlace {
    public int type; //广告位类型
}
