// Stand-in for Firebase's InstanceIdResult: this app install's instance id and push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
