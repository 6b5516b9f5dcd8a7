package app.printing;

/**
 * One operator of a prepaid card service.
 */
public class OperatorItem {

    private final String id;
    private final String name;

    public OperatorItem(String id, String name) {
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
