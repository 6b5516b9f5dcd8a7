/*
 * Immutable payment record shown by PaymentAdapter; all six values are Strings kept exactly as
 * passed.
 */
package app.printing;

/**
 * One payment row of PaymentAdapter.
 */
public class PaymentItem {

    private final String title;
    private final String subtitle;
    private final String amount;
    private final String paymentDate;
    private final String reference;
    /**
     * Here status is text, unlike the int status codes of the other row types.
     */
    private final String status;

    /**
     * Every parameter is a String, so their order is the only guard against swapping amount, date
     * or reference.
     */
    public PaymentItem(String title, String subtitle, String amount, String paymentDate, String reference, String status) {
        this.title = title;
        this.subtitle = subtitle;
        this.amount = amount;
        this.paymentDate = paymentDate;
        this.reference = reference;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getReference() {
        return reference;
    }

    public String getStatus() {
        return status;
    }
}
