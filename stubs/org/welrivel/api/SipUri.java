// Stand-in for the ABTO VoIP SDK's SIP URI helper (org.welrivel.api).
package org.welrivel.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SipUri {
    private static final Pattern CONTACT = Pattern.compile("^(?:\"?[^<\"]*\"?\\s*<)?(sips?:[^>;?]*)[^>]*>?$",
            Pattern.CASE_INSENSITIVE);

    private SipUri() {
    }

    /**
     * "Name" &lt;sip:user@host;params&gt; becomes sip:user@host; anything else is returned trimmed.
     */
    public static String getCanonicalSipContact(String contact) {
        if (contact == null) return null;
        Matcher m = CONTACT.matcher(contact.trim());
        return m.matches() ? m.group(1) : contact.trim();
    }
}
