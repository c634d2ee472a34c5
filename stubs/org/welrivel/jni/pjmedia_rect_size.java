// Stand-in for the pjsua JNI frame size struct (org.welrivel.jni).
package org.welrivel.jni;

public class pjmedia_rect_size {
    private long w;
    private long h;

    public long getW() {
        return w;
    }

    public long getH() {
        return h;
    }
}
