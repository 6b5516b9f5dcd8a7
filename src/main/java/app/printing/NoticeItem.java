/*
 * Immutable notice that matches the five values of a notices row; only title, time and details,
 * the values NoticeAdapter shows, have getters.
 */
package app.printing;

/**
 * One stored notice.
 */
public class NoticeItem {

    private final String id, title, time, visibility, details;

    public NoticeItem(String id, String title, String time, String visibility, String details) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.visibility = visibility;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDetails() {
        return details;
    }
}
