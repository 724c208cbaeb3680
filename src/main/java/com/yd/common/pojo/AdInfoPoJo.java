/*
 * One server-delivered ad: creative URLs, the click target, click coordinates, and tracking URL
 * lists for impression and playback events, filled by fastjson from the public field names.
 */
package com.yd.common.pojo;

import java.util.List;

public class AdInfoPoJo {
    public String creative_type; //1 图片 2 原生 5 图片+原生
    public String adtype;
    public String img_url;
    public String video_url;
    /**
     * CommJumpHelper uses this as the jump target; an empty value means no jump.
     */
    public String click_url;
    public int inventory_source;

    //点击坐标
    public float r_pos_x, r_pos_y;
    public int a_pos_x, a_pos_y;
    public int down_x, down_y, up_x, up_y;
    /**
     * S2SAdapter passes the first ad's width and height as the render size.
     */
    public int width, height;

    public List<String> before_impress_notice_urls;
    public List<String> impress_notice_urls;
    public List<String> click_notice_urls;
    public List<String> playing_start_notice_urls;
    public List<String> playing_end_notice_urls;
    public List<String> playing_skip_notice_urls;
    public List<String> playing_close_notice_urls;
}
