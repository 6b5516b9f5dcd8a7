/*
 * Holds the ESC/POS byte sequences written before printed text to set its alignment and font size.
 */
package app.printing;

/**
 * ESC/POS commands sent to the receipt printer before each line.
 */
public class PrinterCommands {
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    // ESC ! 0x30: double height and double width
    public static final byte[] TITLE_FONT = {0x1B, 0x21, 0x30};
    /**
     * ESC ! 0 returns to the normal font after a title line.
     */
    public static final byte[] NORMAL_FONT = {0x1B, 0x21, 0x00};
}
