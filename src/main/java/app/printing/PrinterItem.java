/*
 * Immutable pairing of a printer's display name and its device address.
 */
package app.printing;

/**
 * One paired printer: its name and its id (the device's address).
 */
public class PrinterItem {

    private final String name;
    private final String id;

    public PrinterItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
