/*
 * Declares string constants, and one int constant, under a content provider authority, with the
 * ones for the app hider feature grouped in a nested interface. It holds no logic, so changing any
 * value changes what every user of that constant sends or looks up.
 */
package com.solmevia.securitycenter.codepublic.contentprovider;

public interface ISecurityCenterConstant {
  public static final String AUTHORITY = "com.solmevia.securitycenter.provider";
  
  public static interface AppHider {
    public static final String APPHIDERAPPBEANKEY = "AppHiderAppBean";
    
    public static final String APPHIDERLISTKEY = "AppHiderList";
    
    public static final String APPHIDERSWITCHKEY = "SwitchStatuskey";
    
    public static final String APPHIDERUNLOACKSTATUSKEY = "AppHiderUnLockStatusKey";
    
    public static final String GETAPPHIDERLIST = "getAppHiderAppList";
    
    public static final String GETAPPHIDERSWITCHSTATUS = "getAppHiderSwitchStatus";
    
    public static final String GET_ABNORMAL_BEHAVIOR_APP_NUM = "getAbnormalBehaviorAppNum";
    
    public static final String HIDE_FINGERPRINT_UNLOCKED = "hide_fingerprint_unlocked";
    
    public static final String ISAPPHIDERAPPBEANKEY = "IsAppHiderAppBeanKey";
    
    /**
     * Int default of -1 paired by name with ISAPPHIDERAPPBEANKEY; it is the only non-string
     * constant here.
     */
    public static final int ISAPPHIDERAPPBEANKEY_DEFAULT = -1;
    
    public static final String ISAPPHIDERBYAPPBEAN = "isAppHiderByAppBean";
    
    public static final String KEY_ABNORMAL_BEHAVIOR_APP_NUM = "key_abnormal_behavior_app_num";
    
    public static final String REMOVEAPPHIDERBYAPPBEAN = "removeAppHiderByAppBean";
    
    public static final String SENDAPPHIDERMESSAGE = "sendAppHideMessage";
    
    public static final String SENDAPPHIDERMESSAGEKEY = "AppHideMessageKey";
    
    public static final String SENDAPPHIDERMESSAGEVALUE1 = "LockSettings";
    
    public static final String SENDAPPHIDERMESSAGEVALUE2 = "Fingerprint";
    
    public static final String SETAPPHIDERLIST = "setAppHiderAppList";
    
    public static final String SETAPPHIDERUNLOACKSTATUS = "setAppHiderUnLockStatus";
  }
}
