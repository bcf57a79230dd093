/*
 * Holds shared string constants: third-party SDK identifiers, the name of the RN manager module
 * with its event names, and the names of events sent to JavaScript.
 */
package com.youdao.hlyd;

public class HlydConstant {
    public static final String ThirdParty_Wechat_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String ThirdParty_Baidu_Stat_AppKey = "YOUR_BAIDU_STAT_APP_KEY";


    //RN 模块和事件名
    public static final String RNModuleName_Manager = "RNManager";
    public static final String RNModule_Event_isWXAppInstalled = "isWXAppInstalled";
    public static final String RNModule_Event_passAgreement = "passAgreement";
    public static final String RNModule_Event_wxLogin = "wxLogin";
    public static final String RNModule_Event_wxShare = "wxShare";


    /**
     * Event names passed to RNManager.sendEvent; MainActivity sends WakeUpJump when it handles an
     * openCyc deep link.
     */
    public static final String RNModule_SendEvent_WXLoginCBCode = "WXLoginCBCode";
    public static final String RNModule_SendEvent_WakeUpJump = "WakeUpJump";

}
