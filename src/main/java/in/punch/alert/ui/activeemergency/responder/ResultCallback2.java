/*
 * Callback that receives a response as a String together with its API name tag.
 */
package in.punch.alert.ui.activeemergency.responder;

public interface ResultCallback2 {

    void onResult(String responseObject, String apiName);
}
