/*
 * Wraps a SharePostRequestModel in the public field oShareContent, which the constructor sets.
 */
package in.punch.alert.api.v3.models.request;

public class SharedPostRequestBaseModel {
    public SharePostRequestModel oShareContent;

    public SharedPostRequestBaseModel(SharePostRequestModel oShareContent) {
        this.oShareContent = oShareContent;
    }
}
