// Stand-in for the Moku SDK's style settings.
package com.fendasz.moku.planet.entity;

public class StyleConfig {

    public String titleText;
    public int titleColor, statusBarColor, titleBackColor, titleTextColor;
    public int tabBackgroundColor, tabIndicatorColor, tabTextColor, tabSelectedTextColor;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setTitleBackColor(int color) {
        titleBackColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTabBackgroundColor(int color) {
        tabBackgroundColor = color;
    }

    public void setTabIndicatorColor(int color) {
        tabIndicatorColor = color;
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
    }

    public void setTabSelectedTextColor(int color) {
        tabSelectedTextColor = color;
    }
}
