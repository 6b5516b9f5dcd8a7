/*
 * Immutable id and name. The image adapters find a saved icon from the name and show a letter
 * badge when none exists.
 */
package app.printing;

/**
 * One entry of an icon grid: a provider of the bill pay and ticket grids, and the base of the
 * prepaid card grids' operators and countries.
 */
public class LogoItem {

    private final String id;
    private final String name;

    public LogoItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
