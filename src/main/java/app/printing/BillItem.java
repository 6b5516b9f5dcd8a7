/*
 * Immutable record of one paid bill, filled once through its constructor and read back through
 * plain getters. Every value except status and providerId is kept as the String the caller passed,
 * so amounts and times get no parsing or formatting here.
 */
package app.printing;

/**
 * One bill payment row of BillAdapter.
 */
public class BillItem {

    private final String referId;
    private final String posId;
    private final String billDate;
    private final String provider;
    private final String reference;
    private final String accountName;
    private final String accountId;
    /**
     * Kept as text, so no rounding or number format is applied before display.
     */
    private final String amount;
    private final String paymentTime;
    private final String trxId;
    private final String billNo;
    private final String updateTime;
    private final String note;
    /**
     * The int fields cannot hold null, unlike the String fields, which take whatever the caller
     * passes, null included.
     */
    private final int status;
    private final int providerId;
    private final String isoCode;
    private final String mobile;
    private final String date;

    /**
     * The eighteen parameters are positional and sixteen of them are Strings, so swapping two
     * still compiles. Callers must pass them in exactly this order, ending with isoCode, mobile
     * and date.
     */
    public BillItem(String referId, String posId, String billDate, String provider, String reference, String accountName, String accountId, String amount, String paymentTime, String trxId, String billNo, String updateTime, String note, int status, int providerId, String isoCode, String mobile, String date) {
        this.referId = referId;
        this.posId = posId;
        this.billDate = billDate;
        this.provider = provider;
        this.reference = reference;
        this.accountName = accountName;
        this.accountId = accountId;
        this.amount = amount;
        this.paymentTime = paymentTime;
        this.trxId = trxId;
        this.billNo = billNo;
        this.updateTime = updateTime;
        this.note = note;
        this.status = status;
        this.providerId = providerId;
        this.isoCode = isoCode;
        this.mobile = mobile;
        this.date = date;
    }

    public String getReferId() {
        return referId;
    }

    public String getPosId() {
        return posId;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getProvider() {
        return provider;
    }

    public String getReference() {
        return reference;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getTrxId() {
        return trxId;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate() {
        return date;
    }
}
