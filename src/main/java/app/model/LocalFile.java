/*
 * Describes one file or directory for display, built from a java.io.File or restored from a
 * Parcel. The File constructor reads the name, path, directory flag and length. It also sets the
 * hash field from the name's extension through FileUtils and formats the length as text in
 * 1024-based units. marked and flagged are plain flags that only callers change. The Parcel
 * carries name, path, size text, size and the three flags, but not the File or the hash.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * To hold information of file system stuff like directories
 */
public class LocalFile implements Parcelable {
    private String name;
    private String path;
    /**
     * Stays empty unless the File constructor finds a positive length.
     */
    private String sizeText = "";
    /**
     * Set only by the File constructor and not written to a Parcel, so it is null in a restored
     * LocalFile.
     */
    private File file;
    private long size;
    private boolean directory;
    /**
     * Holds the extension that FileUtils.getFileExtension returns for the name; it is not
     * parcelled, so it is null after restoring.
     */
    private String hash;
    private boolean marked;
    private boolean flagged = false;

    public String getName() {
        return name;
    }

    public String getSizeText() {
        return sizeText;
    }

    public File getFile() {
        return file;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isDirectory() {
        return directory;
    }

    public LocalFile setMarked(boolean marked) {
        this.marked = marked;
        return this;
    }

    public LocalFile setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    public void toggleFlagged() {
        this.flagged = !this.flagged;
    }

    public LocalFile setDirectory(boolean directory) {
        this.directory = directory;
        return this;
    }

    public LocalFile setName(String name) {
        this.name = name;
        return this;
    }

    public LocalFile setPath(String path) {
        this.path = path;
        return this;
    }

    public LocalFile setSize(long size) {
        this.size = size;
        return this;
    }

    public LocalFile setSizeText(String sizeText) {
        this.sizeText = sizeText;
        return this;
    }


    public LocalFile() {
        super();
    }

    public LocalFile(File file) {

        this.file = file;
        this.name = file.getName();
        this.hash = FileUtils.getFileExtension(this.name);
        this.path = file.getAbsolutePath();
        this.directory = file.isDirectory();
        this.size = file.length();

        // A length of 0 skips formatting, which also keeps log10 away from 0; sizeText then stays
        // empty.
        if (this.size > 0) {
            // Human-readable size in powers of 1024
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // Counts whole 1024 steps in size: for 1536 bytes, log10(1536)/log10(1024) is about
            // 1.06, giving 1, so the text is 1536/1024 = "1.5 KB"; 1000 bytes gives 0 and "1,000
            // B".
            int digitGroups = (int) (Math.log10(this.size) / Math.log10(1024));
            setSizeText(new DecimalFormat("#,##0.#").format(this.size / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel parcel) {
            // Fields must be read in exactly the order writeToParcel wrote them.
            LocalFile localFile = new LocalFile();
            localFile.setName(parcel.readString());
            localFile.setPath(parcel.readString());
            localFile.setSizeText(parcel.readString());
            localFile.setSize(parcel.readLong());

            // Booleans come back from 1 or 0 ints, and only 1 counts as true.
            localFile.setDirectory(parcel.readInt() == 1);
            localFile.setMarked(parcel.readInt() == 1);
            localFile.setFlagged(parcel.readInt() == 1);

            return localFile;
        }

        @Override
        public LocalFile[] newArray(int i) {
            return new LocalFile[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(sizeText);
        parcel.writeLong(size);

        parcel.writeInt(directory ? 1 : 0);
        parcel.writeInt(marked ? 1 : 0);
        parcel.writeInt(flagged ? 1 : 0);
    }
}
