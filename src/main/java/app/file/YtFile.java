/*
 * Immutable pair of a Format and a URL string, with value equality on both fields where either
 * field may be null.
 */
package app.file;


public class YtFile {
    public final Format format;
    public final String url;

    public YtFile(Format f, String u) {
        this.format = f;
        this.url = u;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            Class otherClass = other.getClass();
            // Matching by exact class means an instance of a subclass never equals a YtFile.
            if (YtFile.class == otherClass) {
                YtFile file = (YtFile) other;
                Format ownFormat = this.format;
                if (ownFormat != null ? !ownFormat.equals(file.format) : file.format != null) {
                    return false;
                }
                String ownUrl = this.url;
                String otherUrl = file.url;
                if (ownUrl != null) {
                    return ownUrl.equals(otherUrl);
                }
                return otherUrl == null;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        Format ownFormat = this.format;
        // Combines the fields as 31 * format hash + url hash, counting null as 0, so two all-null
        // instances both hash to 0, matching equals.
        int result = (ownFormat != null ? ownFormat.hashCode() : 0) * 31;
        String ownUrl = this.url;
        return result + (ownUrl != null ? ownUrl.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("YtFile{format=").append(this.format).append(", url='").append(this.url).append('\'').append('}').toString();
    }
}
