/*
 * Static file helpers for app storage: measuring and formatting sizes, recursive deletion,
 * removing one book page's files, copying an asset, draining a stream and extracting a zip
 * archive. Most methods catch their own exceptions, print the trace and return a neutral value (0,
 * false or null) rather than throwing. The book, existence and unzip helpers build paths by plain
 * string concatenation, so directory arguments must end with a separator.
 */
package com.galdarix.android.common.util;

import com.galdarix.android.common.application.ApplicationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils
{
  /**
   * Buffer length in bytes shared by the asset copy and zip extraction loops.
   */
  private static int bufferSize = 8192;

  /**
   * Sums file lengths by recursing into subdirectories; a null or missing directory gives 0, and
   * any exception stops the walk and returns the total counted so far.
   */
  public static long getDirectorySize(File dir)
  {
    long dirSize = 0L;
    if ((dir == null) || (!dir.exists())) {
      return dirSize;
    }
    try {
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory())
          dirSize += getDirectorySize(files[i]);
        else {
          dirSize += files[i].length();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dirSize;
  }

  /**
   * Picks the unit by binary thresholds and prints two decimals, e.g. 1536 becomes 1.50 KB and 500
   * becomes 500.00 B; zero or negative sizes give 0 KB.
   */
  public static String formatFileSize(long fileSize)
  {
    String sizeStr = "";
    DecimalFormat df = new DecimalFormat("0.00");

    if (fileSize <= 0L)
      sizeStr = "0 KB";
    else if (fileSize < 1024L)
      sizeStr = df.format((double) fileSize) + " B";
    else if (fileSize < 1048576L)
      sizeStr = df.format(fileSize / 1024.0D) + " KB";
    else if (fileSize < 1073741824L)
      sizeStr = df.format(fileSize / 1048576.0D) + " M";
    else {
      sizeStr = df.format(fileSize / 1073741824.0D) + " G";
    }
    return sizeStr;
  }

  public static void deleteRecursively(String fileAddress)
  {
    if ((fileAddress == null) || (fileAddress.length() == 0))
      return;
    try {
      File file = new File(fileAddress);
      if (!file.exists()) {
        return;
      }
      // Children are removed first because File.delete fails on a non-empty directory.
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
          deleteRecursively(files[i].getPath());
        }
        file.delete();
      }
      if (file.isFile())
        file.delete();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Deletes up to three files for one page, each only if present; for bookId b1 and page 3 these
   * are b1_3.TDZ, b1_3_p.TDAZ and b1_3_e.TDAZ. The base directory depends on whether external
   * storage is mounted.
   */
  public static void deleteBookFiles(String bookId, int pageIndex)
  {
    String fapDir;
    if (AppUtils.isSdCardMounted())
      fapDir = AppPaths.dataDir + AppPaths.booksDir + bookId + "/";
    else {
      fapDir = AppPaths.dataDir + "/haier/books/" + bookId + "/";
    }
    if (fileExists(fapDir, bookId + "_" + pageIndex + ".TDZ")) {
      deleteRecursively(fapDir + bookId + "_" + pageIndex + ".TDZ");
    }
    if (fileExists(fapDir, bookId + "_" + pageIndex + "_p" + ".TDAZ")) {
      deleteRecursively(fapDir + bookId + "_" + pageIndex + "_p" + ".TDAZ");
    }
    if (fileExists(fapDir, bookId + "_" + pageIndex + "_e" + ".TDAZ"))
      deleteRecursively(fapDir + bookId + "_" + pageIndex + "_e" + ".TDAZ");
  }

  public static void copyAssetToFile(String assetName, String outDirName)
  {
    InputStream is = null;
    FileOutputStream os = null;
    try {
      is = ApplicationData.instance.getAssets().open(assetName);
      File targetDir = new File(outDirName);
      targetDir.mkdirs();
      // The output keeps only the last segment of the asset name, so a/b/c.png lands as c.png in
      // outDirName; the directory is created first so the stream can open.
      File targetFile = new File(targetDir.getAbsolutePath() + "/" + assetName.substring(assetName.lastIndexOf("/") + 1));
      os = new FileOutputStream(targetFile);
      byte[] buffer = new byte[bufferSize];
      int length = 0;
      while ((length = is.read(buffer, 0, buffer.length)) != -1) {
        os.write(buffer, 0, length);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads to end of stream in 1 KB chunks; an error while reading returns null instead of
   * throwing, and the caller's stream is left open.
   */
  public static final byte[] readStreamBytes(InputStream is) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = null;
    try {
      buffer = new byte[1024];
      while (true) {
        int count = is.read(buffer);
        if (-1 == count) break;
        baos.write(buffer, 0, count);
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
      return null;
    } finally {
      baos.close();
    }
    return baos.toByteArray();
  }

  public static boolean unzipFile(String zipPath, String path)
  {
    boolean result = true;
    try
    {
      ZipFile zipFile = new ZipFile(zipPath);
      File baseDir = new File(path);
      Enumeration emu = zipFile.entries();
      while (emu.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)emu.nextElement();
        // The entry name is appended directly to path, so path should end with a separator.
        File target = new File(path + entry.getName());
        // Entries whose canonical path falls outside the target directory are skipped rather than
        // written.
        if (!isInsideDir(baseDir, target)) {
          continue;
        }
        if (entry.isDirectory()) {
          target.mkdirs();
        }
        else
        {
          BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
          File file = target;
          File parent = file.getParentFile();
          // Parents are created here because a file entry can appear before, or without, its
          // directory entry.
          if ((parent != null) && (!parent.exists())) {
            parent.mkdirs();
          }
          FileOutputStream fos = new FileOutputStream(file);
          BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize);
          int count = 0;
          byte[] data = new byte[bufferSize];
          while ((count = bis.read(data, 0, bufferSize)) != -1) {
            bos.write(data, 0, count);
          }
          bos.flush();
          bos.close();
          bis.close();
        } } zipFile.close();
      result = true;
    }
    catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * Compares canonical paths, so .. segments and symlinks are resolved first; the separator suffix
   * keeps /data/abc from matching a base of /data/ab.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException
  {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  /**
   * A null folder or any exception counts as not existing.
   */
  public static boolean fileExists(String fileFolder, String fileName)
  {
    try {
      if (fileFolder == null)
        return false;
      return new File(fileFolder + fileName).exists();
    } catch (Exception e) {
    }
    return false;
  }
}
