package app.printing;

/**
 * One provider of the bill pay and ticket grids.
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
