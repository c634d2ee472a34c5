/*
 * Envelope nesting a Disable911PlusModel under o911PlusDisable, with a getter and a setter for
 * that one field.
 */
package in.punch.alert.api.v3.models.request;

public class Disable911PlusBaseModel {

    public Disable911PlusModel getO911PlusDisable() {
        return o911PlusDisable;
    }

    public void setO911PlusDisable(Disable911PlusModel o911PlusDisable) {
        this.o911PlusDisable = o911PlusDisable;
    }

    private Disable911PlusModel o911PlusDisable;

}
