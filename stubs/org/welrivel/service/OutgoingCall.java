// Stand-in for the ABTO VoIP SDK's outgoing-call hook (org.welrivel.service): the number whose next dial is left alone.
package org.welrivel.service;

public class OutgoingCall {
    public static String ignoreNext = "";
}
