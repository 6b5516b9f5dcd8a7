/*
 * Holds either kind of receipt row in one class. Each constructor fills only its own fields and
 * leaves the rest at their defaults. Only referId and posId are set by both, so a getter from the
 * other kind returns null, or 0 for getId. The fields are not final, but nothing here changes them
 * after construction.
 */
package app.printing;

/**
 * One receipt row: a prepaid card receipt (ReceiptAdapter) or a balance card receipt
 * (BluetoothReceiptAdapter), each built by its own constructor.
 */
public class ReceiptItem {

    /**
     * Set only by the prepaid card constructor; a balance card receipt reports 0.
     */
    private int id;
    /**
     * Prepaid card fields; null on a balance card receipt.
     */
    private String item, title, operator, date, refer, use, buyDate, cardDetail, cardSerial, pin, expiryDate, useDetail;
    /**
     * Balance card fields; null on a prepaid card receipt.
     */
    private String number, amount, subtitle, createDate, subStatus, status, brand;
    /**
     * The only two fields that both constructors fill.
     */
    private String referId, posId;

    /**
     * A prepaid card receipt.
     */
    public ReceiptItem(int id, String item, String title, String operator, String date, String refer, String referId,
                       String use, String buyDate, String cardDetail, String posId, String cardSerial, String pin,
                       String expiryDate, String useDetail) {
        // Arguments are positional and all but id are Strings. referId comes seventh, right after
        // refer, and posId eleventh, between cardDetail and cardSerial, so a shifted argument
        // still compiles.
        this.id = id;
        this.item = item;
        this.title = title;
        this.operator = operator;
        this.date = date;
        this.refer = refer;
        this.referId = referId;
        this.use = use;
        this.buyDate = buyDate;
        this.cardDetail = cardDetail;
        this.posId = posId;
        this.cardSerial = cardSerial;
        this.pin = pin;
        this.expiryDate = expiryDate;
        this.useDetail = useDetail;
    }

    /**
     * A balance card receipt.
     */
    public ReceiptItem(String number, String amount, String subtitle, String referId, String createDate,
                       String subStatus, String status, String posId, String brand) {
        // Here referId comes fourth and posId eighth, an order different from the prepaid
        // constructor's.
        this.number = number;
        this.amount = amount;
        this.subtitle = subtitle;
        this.referId = referId;
        this.createDate = createDate;
        this.subStatus = subStatus;
        this.status = status;
        this.posId = posId;
        this.brand = brand;
    }

    public int getId() { return id; }
    public String getItem() { return item; }
    public String getTitle() { return title; }
    public String getOperator() { return operator; }
    public String getDate() { return date; }
    public String getRefer() { return refer; }
    public String getReferId() { return referId; }
    public String getUse() { return use; }
    public String getBuyDate() { return buyDate; }
    public String getCardDetail() { return cardDetail; }
    public String getPosId() { return posId; }
    public String getCardSerial() { return cardSerial; }
    public String getPin() { return pin; }
    public String getExpiryDate() { return expiryDate; }
    public String getUseDetail() { return useDetail; }
    public String getNumber() { return number; }
    public String getAmount() { return amount; }
    public String getSubtitle() { return subtitle; }
    public String getCreateDate() { return createDate; }
    public String getSubStatus() { return subStatus; }
    public String getStatus() { return status; }
    public String getBrand() { return brand; }
}
