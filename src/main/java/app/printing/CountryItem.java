/*
 * A LogoItem with no added state; the type only marks a country entry.
 */
package app.printing;

/**
 * One country of a prepaid card service.
 */
public class CountryItem extends LogoItem {

    public CountryItem(String id, String name) {
        super(id, name);
    }
}
