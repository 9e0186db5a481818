/*
 * A mutable record describing one file: name, folder, path, hash, size, modification time, index,
 * status, type, an encryption flag and an int array of ranges. index, size, status and
 * modifiedTime start at -1 until set, type starts at 0, and the strings and ranges start as null.
 * The setters only store their argument.
 */
package app.barcode;

public final class FileInfo {
   public boolean encrypted;
   public String folder;
   public String hash;
   public int index = -1;
   public long modifiedTime = -1L;
   public String name;
   public String path;
   public int[] ranges;
   public long size = -1L;
   public int status = -1;
   public int type;

   public boolean isEncrypted() {
      return this.encrypted;
   }

   public void setEncrypted(boolean encrypted) {
      this.encrypted = encrypted;
   }

   public void setFolder(String folder) {
      this.folder = folder;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setModifiedTime(long modifiedTime) {
      this.modifiedTime = modifiedTime;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setPath(String path) {
      this.path = path;
   }

   @Deprecated
   public void setRanges(int[] ranges) {
      // Stores the caller's array reference, so later changes to that array show through this
      // field.
      this.ranges = ranges;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setType(int type) {
      this.type = type;
   }
}
