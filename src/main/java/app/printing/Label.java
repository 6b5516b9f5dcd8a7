/*
 * Holds one string value, exposed through getValue.
 */
package app.printing;

public class Label {
    private String value;

    public Label(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

}
