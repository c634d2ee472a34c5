// Stand-in for the ABTO VoIP SDK's phone configuration (org.welrivel.sdk): codec, transport, timers and SIP accounts, kept in memory.
package org.welrivel.sdk;

import org.welrivel.utils.codec.Codec;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbtoPhoneCfg {

    public enum SignalingTransportType {
        UDP, TCP, TLS
    }

    static final class Account {
        final String domain;
        final String user;
        final String password;

        Account(String domain, String user, String password) {
            this.domain = domain;
            this.user = user;
            this.password = password;
        }
    }

    /**
     * Codec, transport and timer settings are only stored here and never read back, whereas the
     * SDK applies them to its SIP stack.
     */
    private final Map<Codec, Short> codecPriorities = new EnumMap<>(Codec.class);
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private SignalingTransportType signallingTransport = SignalingTransportType.UDP;
    private boolean alarmTimerEnabled = true;
    private int registerTimeout;
    private int hangupTimeout;
    private long nextAccountId = 1;
    private long defaultAccountId = -1;

    public void setCodecPriority(Codec codec, short priority) {
        codecPriorities.put(codec, priority);
    }

    public void setSignallingTransport(SignalingTransportType type) {
        signallingTransport = type;
    }

    public void setAlarmTimerEnabled(boolean enabled) {
        alarmTimerEnabled = enabled;
    }

    public void setRegisterTimeout(int millis) {
        registerTimeout = millis;
    }

    public void setHangupTimeout(int millis) {
        hangupTimeout = millis;
    }

    /**
     * Returns the new account's id; a default account (or the first one) is the one AbtoPhone.register uses.
     */
    public synchronized long addAccount(String domain, String proxy, String user, String password,
                                        String authId, String displayName, int expire, boolean isDefault) {
        long id = nextAccountId++;
        // Proxy, authId, displayName and expire are dropped here; the SDK keeps them for
        // registration.
        accounts.put(id, new Account(domain, user, password));
        if (isDefault || defaultAccountId < 0) defaultAccountId = id;
        return id;
    }

    public synchronized String getAccountDomain(long accountId) {
        Account account = accounts.get(accountId);
        return account == null ? null : account.domain;
    }

    synchronized long getDefaultAccountId() {
        return defaultAccountId;
    }

    synchronized Account getAccount(long accountId) {
        return accounts.get(accountId);
    }
}
