/*
 * Immutable distributor record for the distributor list.
 */
package app.printing;

/**
 * One distributor: shown as name (title), mobile (subtitle), address (street), city, state
 * (postcode) and country.
 */
public class DistributorItem {

    private final String title, subtitle, street, city, postcode, country;

    /**
     * Values are stored under display names: fullname becomes title, mobile subtitle, address
     * street and state postcode, so getPostcode returns the state passed here.
     */
    public DistributorItem(String fullname, String mobile, String address, String city, String state, String country) {
        this.title = fullname;
        this.subtitle = mobile;
        this.street = address;
        this.city = city;
        this.postcode = state;
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }
}
