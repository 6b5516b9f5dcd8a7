/*
 * Holds one raw label; its adapter shows the text after a colon, or the whole label when there is
 * no colon.
 */
package app.printing;

/**
 * One contact line, such as "WhatsApp:0123456789".
 */
public class ContactItem {

    private final String label;

    public ContactItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
