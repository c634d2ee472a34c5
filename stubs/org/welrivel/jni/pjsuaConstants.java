// Stand-in for the pjsua JNI constants (org.welrivel.jni).
package org.welrivel.jni;

public interface pjsuaConstants {
    int PJ_SUCCESS = 0;
}
