// Stand-in for the ABTO VoIP SDK's audio codec names (org.welrivel.utils.codec).
package org.welrivel.utils.codec;

public enum Codec {
    G729, PCMU, GSM, PCMA
}
