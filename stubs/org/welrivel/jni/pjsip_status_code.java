// Stand-in for the pjsua JNI SIP status code (org.welrivel.jni).
package org.welrivel.jni;

public class pjsip_status_code {
    private final int value;

    public pjsip_status_code(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
