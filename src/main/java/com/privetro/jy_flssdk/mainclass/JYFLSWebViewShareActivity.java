package com.privetro.jy_flssdk.mainclass;

/**
 * 分享/任务中心页面，与福利社页面相同，加载传入的 url
 */
public class JYFLSWebViewShareActivity extends JYFLSWebViewActivity {
}
