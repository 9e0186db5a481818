/*
 * Keeps a record, in one file on disk, of which permissions were set for each package and user.
 * The record is a Java-serialized HashMap from a key made of the package name followed by the user
 * id to a set of permission names. Both public methods follow the same cycle: getConfigFilePath
 * makes sure the directory and file exist, readNormalPerFlags loads the whole map, the map is
 * changed in memory, and writeNormalPerFlags replaces the file with the whole map. Every failure
 * is logged and swallowed, so callers get no error back.
 */
package com.solmevia.securitycenter.privacy.appinstall;

import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.HashSet;

public class NormalPerFlagsUtils {
  private static final String NORMAL_PERMISSION_FLAGS_PATH = "/data/misc/security/permissions/normal_permission_flags.xml";
  
  private static final String TAG = "SkyNormalPerFlagsUtils";
  
  /**
   * Does nothing, not even logging, when either name is null or empty. The key joins package name
   * and user id with no separator, so "pkg" and 10 give "pkg10". The file is rewritten only when
   * the permission is new for that key. If reading fails the map starts empty, so the write keeps
   * only this entry.
   */
  public static void addNormalUserSetFlags(String packageName, String permissionName, int userId) {
    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(permissionName))
      try {
        File file = getConfigFilePath("/data/misc/security/permissions/normal_permission_flags.xml");
        HashMap<String, HashSet<String>> hashMap = readNormalPerFlags(file);
        HashSet<String> hashSet = hashMap.get(packageName + userId);
        if (hashSet == null)
          hashSet = new HashSet<>(); 
        if (!hashSet.contains(permissionName)) {
          hashSet.add(permissionName);
          hashMap.put(packageName + userId, hashSet);
          writeNormalPerFlags(file, hashMap);
        } 
        // Logged also when the permission was already present and nothing was written.
        Log.i("SkyNormalPerFlagsUtils", "addNormalUserSetFlags packageName " + packageName + " perName " + permissionName + " userId " + userId);
      } catch (Exception exception) {
        Log.e("SkyNormalPerFlagsUtils", "addNormalUserSetFlags exception " + exception.getMessage());
      }  
  }
  
  /**
   * Accepts null so that finally blocks can pass streams that were never opened; a failing close
   * is only logged.
   */
  private static void closeStream(Closeable closeable) {
    if (closeable != null)
      try {
        closeable.close();
      } catch (IOException iOException) {
        Log.e("SkyNormalPerFlagsUtils", "closeStream io exception " + iOException.getMessage());
      }  
  }
  
  /**
   * Returns the File even when creating it fails. Permissions are set only on a directory or file
   * that this call creates.
   */
  private static File getConfigFilePath(String path) {
    File file = new File(path);
    try {
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
        setDirPermissions(file.getParentFile());
      } 
      if (!file.exists()) {
        file.createNewFile();
        setFilePermission(file);
      } 
    } catch (IOException iOException) {
      Log.e("SkyNormalPerFlagsUtils", "getConfigFilePath io exception " + iOException);
    } 
    return file;
  }
  
  /**
   * Returns an empty map, never null, when the file is missing, unreadable or empty, or when it
   * fails to deserialize, including when it holds a class the filtering stream rejects.
   */
  @SuppressWarnings("unchecked")
  private static HashMap<String, HashSet<String>> readNormalPerFlags(File file) {
    HashMap<String, HashSet<String>> hashMap = new HashMap<>();
    if (!file.exists() || !file.canRead()) {
      Log.e("SkyNormalPerFlagsUtils", "file not exists or not can read.");
      return hashMap;
    } 
    ObjectInputStream objectInputStream = null;
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(file);
      // an empty file holds no serialized map yet
      if (fileInputStream.available() > 0) {
        objectInputStream = newFlagsInputStream(fileInputStream);
        hashMap = (HashMap<String, HashSet<String>>)objectInputStream.readObject();
      } 
    } catch (Exception exception) {
      Log.e("SkyNormalPerFlagsUtils", "readNormalPerFlags exception " + exception.getMessage());
    } finally {
      closeStream(objectInputStream);
      closeStream(fileInputStream);
    } 
    return hashMap;
  }
  
  /**
   * Deserializing stream that resolves only HashMap, HashSet and String; any other class in the
   * stream throws InvalidClassException before it is loaded, and readNormalPerFlags catches that
   * and returns an empty map.
   */
  private static ObjectInputStream newFlagsInputStream(InputStream in) throws IOException {
    return new ObjectInputStream(in) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          String name = desc.getName();
          if (!HashMap.class.getName().equals(name) && !HashSet.class.getName().equals(name)
              && !String.class.getName().equals(name))
            throw new InvalidClassException(name, "unexpected class in flags file");
          return super.resolveClass(desc);
        }
      };
  }
  
  /**
   * Drops every key made of the package name followed by an optional minus sign and digits, so
   * entries for all users go: for "pkg", both "pkg0" and "pkg10" are removed but "pkgx0" is kept.
   * The file is rewritten even when nothing matched.
   */
  public static void removeNormalPerFlags(String packageName) {
    try {
      File file = getConfigFilePath("/data/misc/security/permissions/normal_permission_flags.xml");
      HashMap<String, HashSet<String>> hashMap = readNormalPerFlags(file);
      hashMap.entrySet().removeIf(entry -> entry.getKey().startsWith(packageName)
          && entry.getKey().substring(packageName.length()).matches("-?\\d+"));
      writeNormalPerFlags(file, hashMap);
      Log.i("SkyNormalPerFlagsUtils", "removeNormalPerFlags packageName " + packageName);
    } catch (Exception exception) {
      Log.e("SkyNormalPerFlagsUtils", "removeNormalPerFlags exception" + exception.getMessage());
    } 
  }
  
  /**
   * Applies 755: owner read, write and execute; group and others read and execute.
   */
  private static void setDirPermissions(File file) {
    HashSet<PosixFilePermission> hashSet = new HashSet<>();
    hashSet.add(PosixFilePermission.OWNER_READ);
    hashSet.add(PosixFilePermission.OWNER_WRITE);
    hashSet.add(PosixFilePermission.OWNER_EXECUTE);
    hashSet.add(PosixFilePermission.GROUP_READ);
    hashSet.add(PosixFilePermission.GROUP_EXECUTE);
    hashSet.add(PosixFilePermission.OTHERS_READ);
    hashSet.add(PosixFilePermission.OTHERS_EXECUTE);
    try {
      Files.setPosixFilePermissions(Paths.get(file.getCanonicalPath(), new String[0]), hashSet);
    } catch (IOException iOException) {
      Log.e("SkyNormalPerFlagsUtils", "setDirPermissions io exception " + iOException);
    } 
  }
  
  /**
   * Applies 764: owner read, write and execute; group read and write; others read only.
   */
  private static void setFilePermission(File file) {
    HashSet<PosixFilePermission> hashSet = new HashSet<>();
    hashSet.add(PosixFilePermission.OWNER_READ);
    hashSet.add(PosixFilePermission.OWNER_WRITE);
    hashSet.add(PosixFilePermission.OWNER_EXECUTE);
    hashSet.add(PosixFilePermission.GROUP_READ);
    hashSet.add(PosixFilePermission.GROUP_WRITE);
    hashSet.add(PosixFilePermission.OTHERS_READ);
    try {
      Files.setPosixFilePermissions(Paths.get(file.getCanonicalPath(), new String[0]), hashSet);
    } catch (IOException iOException) {
      Log.e("SkyNormalPerFlagsUtils", "setFilePermission io exception " + iOException);
    } 
  }
  
  /**
   * Needs an existing writable file, which getConfigFilePath provides; otherwise it logs and
   * leaves the file untouched. Opening FileOutputStream truncates the file, so the whole map is
   * written each time.
   */
  private static void writeNormalPerFlags(File file, HashMap<String, HashSet<String>> hashMap) {
    if (!file.exists() || !file.canWrite()) {
      Log.e("SkyNormalPerFlagsUtils", "file not exists or not can write.");
      return;
    } 
    FileOutputStream fileOutputStream = null;
    ObjectOutputStream objectOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      objectOutputStream = new ObjectOutputStream(fileOutputStream);
      objectOutputStream.writeObject(hashMap);
    } catch (Exception exception) {
      Log.e("SkyNormalPerFlagsUtils", "writeNormalPerFlags exception " + exception.getMessage());
    } finally {
      // The object stream is closed first, so its buffered data is flushed to the file stream
      // before that stream closes.
      closeStream(objectOutputStream);
      closeStream(fileOutputStream);
    } 
  }
}
