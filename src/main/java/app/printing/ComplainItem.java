/*
 * Immutable complaint record; the complaint list turns status into its text and passes id on when
 * a row is tapped.
 */
package app.printing;

/**
 * One complaint; status 1 Open, 2 Answered, 3 In Progress, 4 On Hold, 5 Close.
 */
public class ComplainItem {

    /**
     * Sent as KEY_complainId to the chat screen, as the tap test checks.
     */
    private final String id;
    private final String title;
    private final String subtitle;
    private final String date;
    private final int status;

    public ComplainItem(String id, String title, String subtitle, String date, int status) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }
}
