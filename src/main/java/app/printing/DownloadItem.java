/*
 * Immutable image row. The image adapters look for fileName in the brand's download folder and
 * show a letter badge when it is not there, as the test checks.
 */
package app.printing;

/**
 * One image row: its id, its name and the file name it is saved under.
 */
public class DownloadItem {

    private final int id;
    private final String name;
    private final String fileName;

    public DownloadItem(int id, String name, String fileName) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
