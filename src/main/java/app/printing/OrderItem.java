package app.printing;

/**
 * One order row of OrderListAdapter; statusCode 0 is pending, 4 complete, 5 cancelled.
 */
public class OrderItem {

    private final String title;
    private final String name;
    private final String operator;
    private final String price;
    private final String shop;
    private final String status;
    private final String detail;
    private final int statusCode;

    public OrderItem(String title, String name, String operator, String price, String shop, String status, String detail, int statusCode) {
        this.title = title;
        this.name = name;
        this.operator = operator;
        this.price = price;
        this.shop = shop;
        this.status = status;
        this.detail = detail;
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public String getPrice() {
        return price;
    }

    public String getShop() {
        return shop;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
