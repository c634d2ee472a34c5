// Stand-in for the Pushwoosh 5 SDK's stored state (com.pushwoosh.prefs): its configuration and the current push token.
package com.pushwoosh.prefs;

import com.pushwoosh.PushConfig;

public class PushPrefs {
    private final RegistrationInfo registrationInfo = new RegistrationInfo();

    public static class RegistrationInfo {
        private volatile String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public PushConfig getPushConfig() {
        return PushConfig.getInstance();
    }

    public RegistrationInfo getRegistrationInfo() {
        return registrationInfo;
    }
}
