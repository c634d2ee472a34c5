// Stand-in for the pjsua JNI account info struct (org.welrivel.jni).
package org.welrivel.jni;

public class pjsua_acc_info {
    private final pjsip_status_code status = new pjsip_status_code(0);

    public pjsip_status_code getStatus() {
        return status;
    }
}
