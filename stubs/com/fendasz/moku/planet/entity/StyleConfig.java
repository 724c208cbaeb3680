// Stand-in for the Moku SDK's style settings: there are no Moku pages to style, so only the title colour is kept.
package com.fendasz.moku.planet.entity;

public class StyleConfig {

    public int titleColor;

    public void setTitleText(String titleText) {
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setStatusBarColor(int color) {
    }

    public void setTitleBackColor(int color) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setTabBackgroundColor(int color) {
    }

    public void setTabIndicatorColor(int color) {
    }

    public void setTabTextColor(int color) {
    }

    public void setTabSelectedTextColor(int color) {
    }
}
