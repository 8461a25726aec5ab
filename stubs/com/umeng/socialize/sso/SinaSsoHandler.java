/*
 * Stand-in for the Umeng social SDK's Sina Weibo sign-on handler (the SDK can't be had here);
 * no Weibo app is reachable, so it only marks the config as Weibo-enabled.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
