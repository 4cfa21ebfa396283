/*
 * Handles files on external storage. It finds the storage root, walks folders to log MP3 files or
 * to collect folders that hold media, saves bitmaps as JPEG, creates and deletes directories, and
 * sanitizes file names. Each recursive walk checks for a null from listFiles, which marks an
 * unreadable folder, before looping. deleteFolder takes paths relative to the storage root and
 * prefixes getSdCardPath itself, whereas deleteFile needs an absolute path. findAlbumFolders fills
 * and returns the list the caller passes in.
 */
package com.yj.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.yj.model.FileModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileUtils {

    /**
     * 获取SD卡目录
     *
     * @return SD卡目录或者null（没SD卡）
     */
    public static String getSdCardPath() {
        // Only the MEDIA_MOUNTED state counts; storage that is read-only or removed yields null.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (exist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * 扫描SD卡中所有MP3文件
     */
    public static List<String> scanSdCard() {

        List<String> musicPaths = null ;

        // Logs the first two top-level entries when there are at least two, then walks the whole
        // tree and logs MP3 paths.
        if (null != getSdCardPath() ){
            File file = new File(getSdCardPath());
            Log.v("log",file.getPath());
            File[] top = file.listFiles();
            if (top != null && top.length > 1) {
                Log.v("log",top[0].getName());
                Log.v("log",top[1].getPath());
            }
            scanFolderForMp3(file) ;
        }

        return musicPaths ;
    }

    public  static void scanFolderForMp3(File folder) {
        // A plain file ends the recursion, and a file passed in directly is ignored.
        if (folder.isFile()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return; // a folder that cannot be read
        }
        Log.v("log","changdu++"+files.length) ;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                scanFolderForMp3(files[i]);
            } else {

                // The suffix test is case-sensitive, so "SONG.MP3" is not logged.
                if(files[i].getName().endsWith(".mp3")){
                    Log.v("log",files[i].getAbsolutePath());
                }
            }
        }
    }

    public static void saveBitmap(String folderName, String fileName, Bitmap bitmap) {
        boolean exist;

        exist = ensureDirExists(folderName);

        if (exist) {
            // The name is appended as is, so folderName must end with a separator: "/a/b/" plus
            // "c.jpg" gives "/a/b/c.jpg", but "/a/b" gives "/a/bc.jpg".
            File filePath = new File(folderName + fileName);
            FileOutputStream fOut = null;

            try {
                fOut = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            // 100 is the highest JPEG quality. Flush and close have separate try blocks, so a
            // failed flush still lets close run.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the path already exists or when mkdirs created it along with any missing
     * parents, and false when creation fails.
     */
    public static boolean ensureDirExists(String path){
        boolean exist = false;
        File dir = new File(path);

        if (!dir.exists()) {
            exist = dir.mkdirs(); // create the path
        } else {
            exist = true;
        }
        return exist;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    public static boolean deleteFolder(String pPath) {
        boolean flag = false;
        String folderPath = pPath;
        // The trailing separator lets child names be appended directly when recursing.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        // Resolves against the storage root: "/DCIM/tmp" becomes the root plus "/DCIM/tmp/".
        File folderFile = new File(getSdCardPath() + folderPath);
        if (!folderFile.exists() || !folderFile.isDirectory() || folderFile.listFiles() == null) {
            return false;
        }

        // Stays true for an empty folder, so the folder itself is then deleted.
        Boolean d = true;
        for (File file : folderFile.listFiles()) {
            if (file.isFile()) {
                d = deleteFile(file.getAbsolutePath());
                if (!d) {
                    // Stops at the first child that cannot be deleted, leaving the remaining
                    // children and the folder in place.
                    break;
                }
            } else {
                // the path is relative to the SD card root
                d = deleteFolder(folderPath + file.getName());
                if (!d) {
                    break;
                }
            }
        }

        // The folder is removed only after every child is gone, because File.delete fails on a
        // non-empty directory.
        if (d && folderFile.delete()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 删除指定文件
     *
     * @param pPath
     *            文件完整绝对路径
     */
    public static boolean deleteFile(String pPath) {
        Boolean flag = false;
        String filePath = pPath;
        File file = new File(filePath);
        // Directories and missing paths return false without any delete attempt.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    public static String sanitizeFileName (String fileName) {

        fileName = fileName.replaceAll(":", "_");
        // replaceAll takes regexes, but none of these characters is special there. The double
        // slash is replaced before the single one, so "a//b" becomes "a_b", not "a__b".
        fileName = fileName.replaceAll("//", "_");
        fileName = fileName.replaceAll("/", "_");

        fileName = fileName.replaceAll("=", "_");
        fileName = fileName.replaceAll(",", "_");
        fileName = fileName.replaceAll("&", "_");

        return fileName;

    }


    public static List<FileModel> findAlbumFolders(String path, List<FileModel> list) {

        File f = new File(path);
        MediaFileFilter mediaFileFilter = new MediaFileFilter();
        File[] files = f.listFiles();
        // Depth limit: splitting "/storage/emulated/0/DCIM" on "/" gives 5 pieces, counting the
        // leading empty one, so that folder is scanned. Its subfolders give 6 pieces and are
        // skipped.
        if (files != null && path.split("\\/").length <= 5) {
            File[] files_filted = f.listFiles(mediaFileFilter);
            if (files_filted != null && files_filted.length > 0) {

                // A folder is recorded only when MediaFileFilter accepts at least one of its
                // entries. The first accepted entry becomes file_path_first, and the accepted
                // count is stored as a string.
                FileModel localAlbumFolder = new FileModel();
                localAlbumFolder.setfile_name(f.getName());
                localAlbumFolder.setcount(String.valueOf(files_filted.length));
                localAlbumFolder.setfile_name(f.getName());

                localAlbumFolder.setfile_path_first(files_filted[0].getAbsolutePath());
                localAlbumFolder.setfile_path(f.getAbsolutePath());
                // Folders whose names start with a dot stay out of the list, but the loop below
                // still walks their subfolders.
                if (!f.getName().startsWith(".")) { //files don't show up

                    list.add( localAlbumFolder);

                }

            }

            if
                    (files != null) {
                // Recurses into each subfolder with the same list, so results accumulate in walk
                // order, each parent before its children.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory())
                        findAlbumFolders(files[i].getAbsolutePath(), list);
                }
            }
        }
        return list;
    }



}
