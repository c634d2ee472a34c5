// Stand-in for the ABTO VoIP SDK's initialisation listener (org.welrivel.sdk): the result of AbtoPhone.initialize().
package org.welrivel.sdk;

public interface OnInitializeListener {

    enum InitializeState {
        SUCCESS(0), FAIL(1);

        private final int value;

        InitializeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void onInitializeState(InitializeState state, String message);
}
