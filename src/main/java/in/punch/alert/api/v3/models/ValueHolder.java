/*
 * Mutable holder for one string value, null until setValue is called.
 */
package in.punch.alert.api.v3.models;

public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
