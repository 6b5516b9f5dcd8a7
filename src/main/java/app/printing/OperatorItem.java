/*
 * A LogoItem with no added state; the type only marks an operator entry.
 */
package app.printing;

/**
 * One operator of a prepaid card service.
 */
public class OperatorItem extends LogoItem {

    public OperatorItem(String id, String name) {
        super(id, name);
    }
}
