/*
 * Envelope nesting one CreateTipRequestModel under oTip, set only through setoTip.
 */
package in.punch.alert.api.v3.models.request;

public class CreateTipRequestBaseModel {

	private CreateTipRequestModel oTip;

	public void setoTip(CreateTipRequestModel oTip) {
		this.oTip = oTip;
	}
}
