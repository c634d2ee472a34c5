/*
 * Mutable holder for two strings, first and second, read and written through plain getters and
 * setters; both start as null.
 */
package in.punch.alert.api.v3.models;

public class TextPair {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
