/*
 * Exposes an engine SecurityState as four yes/no queries, each an identity comparison against one
 * constant; a null state makes every query false.
 */
package com.lenovo.webkit;

import com.lenovo.webkit.utils.SecurityState;

public class LeSecurityState {

   SecurityState mSecurityState = null;
   /**
    * Private, so outside code must always supply a state.
    */
   private LeSecurityState() {

   }

   public LeSecurityState(SecurityState securityState) {
        mSecurityState = securityState;
   }

   public boolean isNotSecure() {
       return mSecurityState == SecurityState.SECURITY_STATE_NOT_SECURE;
   }

   public boolean isSecure() {
       return mSecurityState == SecurityState.SECURITY_STATE_SECURE;
   }

   public boolean isMixed() {
       return mSecurityState == SecurityState.SECURITY_STATE_MIXED;
   }

   public boolean  isBadCertificate() {
       return mSecurityState == SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
   }
}
