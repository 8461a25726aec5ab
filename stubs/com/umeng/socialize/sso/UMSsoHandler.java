/*
 * Stand-in for the Umeng social SDK's single-sign-on handler base (the SDK can't be had here).
 */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
