/*
 * Immutable order row shown by OrderListAdapter.
 */
package app.printing;

/**
 * One order row of OrderListAdapter; statusCode 0 is pending, 4 complete, 5 cancelled.
 */
public class OrderItem {

    private final String title;
    private final String name;
    private final String detail;
    /**
     * The list shows 0 as Pending, 4 as Complete and 5 as Cancel, as the order test checks row by
     * row.
     */
    private final int statusCode;

    public OrderItem(String title, String name, String detail, int statusCode) {
        this.title = title;
        this.name = name;
        this.detail = detail;
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
