/*
 * Immutable value object describing a file found on disk: the File, its format label, preformatted
 * size and date strings, and whether it is already in the library. equals, hashCode and toString
 * cover all five fields. Two scans of the same file compare equal only when every field matches,
 * including the library flag.
 */
package unnamed;

import java.io.File;

public final class ScannedFile {
    public final File file;
    public final String format;
    public final String sizeStr;
    public final String dateStr;
    public final boolean isAlreadyInLibrary;

    public ScannedFile(File file, String format, String sizeStr, String dateStr, boolean isAlreadyInLibrary) {
        this.file = file;
        this.format = format;
        this.sizeStr = sizeStr;
        this.dateStr = dateStr;
        this.isAlreadyInLibrary = isAlreadyInLibrary;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ScannedFile) {
                ScannedFile scannedFile = (ScannedFile) other;
                // Fields are dereferenced without null checks, so a null field on this instance
                // throws NullPointerException.
                if (!this.file.equals(scannedFile.file) || !this.format.equals(scannedFile.format) || !this.sizeStr.equals(scannedFile.sizeStr) || !this.dateStr.equals(scannedFile.dateStr) || this.isAlreadyInLibrary != scannedFile.isAlreadyInLibrary) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal to ((((file*31 + format)*31 + size)*31 + date)*31 + flag), where the flag adds
        // 1231 for true and 1237 for false.
        return Boolean.hashCode(this.isAlreadyInLibrary) + (this.dateStr.hashCode() + (this.sizeStr.hashCode() + (this.format.hashCode() + this.file.hashCode() * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        File file = this.file;
        String format = this.format;
        String sizeStr = this.sizeStr;
        String dateStr = this.dateStr;
        boolean isAlreadyInLibrary = this.isAlreadyInLibrary;
        StringBuilder sb = new StringBuilder();
        sb.append("ScannedFile(file=");
        sb.append(file);
        sb.append(", format=");
        sb.append(format);
        sb.append(", sizeStr=");
        sb.append(sizeStr);
        sb.append(", dateStr=");
        sb.append(dateStr);
        sb.append(", isAlreadyInLibrary=");
        sb.append(isAlreadyInLibrary);
        sb.append(")");
        return sb.toString();
    }
}
