// Stand-in for the pjsua JNI media type enum (org.welrivel.jni).
package org.welrivel.jni;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO, PJMEDIA_TYPE_VIDEO
}
