// Stand-in for Firebase Crashlytics' report file (name and contents) as renamed in the shrunk build.
package model;

public final class ReportFile {
    public final String fileName;
    public final byte[] contents;
    public final Object extra;

    public ReportFile(String fileName, byte[] contents, Object extra) {
        this.fileName = fileName;
        this.contents = contents;
        this.extra = extra;
    }
}
