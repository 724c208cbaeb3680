/*
 * One channel configuration parsed from the server's rations list; typeKey picks the registered
 * adapter class.
 */
package com.yd.common.pojo;

import java.util.List;

public class Ration {
    public String typeKey; //渠道_广告位类型，对应注册的adapter
    public String name;
    public int type;
    public int weight;
    public int advertiserId;
    public List<AdPlace> adplaces;
    public String appId; //渠道的应用id
    public String placeId; //渠道的广告位id

    @Override
    public String toString() {
        return "Ration{typeKey=" + typeKey + ", weight=" + weight + "}";
    }
}
