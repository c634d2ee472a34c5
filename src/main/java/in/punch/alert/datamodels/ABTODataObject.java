/*
 * Holds an AbtoPhone instance together with one of five states for it. The constructor sets both,
 * and the setters replace either one freely, with no check on which state may follow which.
 */
package in.punch.alert.datamodels;

import org.welrivel.sdk.AbtoPhone;

public class ABTODataObject
{
    private AbtoPhone abtoPhone;

    public AbtoPhone getAbtoPhone ()
    {
        return abtoPhone;
    }

    public void setAbtoPhone (AbtoPhone abtoPhone)
    {
        this.abtoPhone = abtoPhone;
    }

    public enum ABTOState
    {
        NOT_REGISTERED, REGISTERING, REGISTERED, REGISTRATION_FAILED, IN_CALL
    }
    private ABTOState abtoState;

    public ABTOState getAbtoState() {
        return abtoState;
    }

    public void setAbtoState(ABTOState abtoState) {
        this.abtoState = abtoState;
    }

    public ABTODataObject(AbtoPhone _abtoPhone, ABTOState _abtoState)
    {
        this.abtoPhone = _abtoPhone;
        this.abtoState = _abtoState;
    }
}
