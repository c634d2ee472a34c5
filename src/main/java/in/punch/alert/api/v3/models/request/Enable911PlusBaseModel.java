/*
 * Envelope nesting an Enable911PlusModel under o911PlusEnable, set through its only method.
 */
package in.punch.alert.api.v3.models.request;

public class Enable911PlusBaseModel {

    private Enable911PlusModel o911PlusEnable;

    public void setO911PlusEnable(Enable911PlusModel o911PlusEnable) {
        this.o911PlusEnable = o911PlusEnable;
    }

}
