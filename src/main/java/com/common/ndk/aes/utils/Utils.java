/*
 * Reads, writes and lists asset files and filesystem files for the app. decodeAssetsFilesAndWrite
 * walks an asset directory tree and hands each leaf to fileDecodeAndWrite, which streams it in
 * chunks through NativeAes.crypt and writes the output under a target directory at the same
 * relative path. The remaining helpers load a whole asset or file into a byte array, write a byte
 * array to a path, or collect file paths recursively from assets or the filesystem. Everything is
 * static with no shared state, and failures are logged through CommonLog rather than thrown.
 */
package com.common.ndk.aes.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;

import com.common.ndk.aes.NativeAes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * 解密assets目录下的文件并写入指定目录
     * @param context
     */
    public static void decodeAssetsFilesAndWrite(Context context, String path, String targetFilePath) {
        AssetManager assets = context.getAssets();
        try {
            // assets.list returns the entry names directly under path, so each name is joined back
            // onto path with "/" before it is listed again or opened.
            String[] strings = assets.list(path);
            if(strings != null && strings.length > 0){
                for(int i=0;i<strings.length;i++){
                    String fileName = strings[i];
                    // Example: path "data" with entry "cfg.bin" gives "data/cfg.bin", which
                    // becomes the output path targetFilePath + "/data/cfg.bin", so the asset
                    // hierarchy is reproduced below targetFilePath.
                    String pathStr = path + "/" + fileName;
                    // An entry counts as a file when it has no children. Otherwise it is recursed
                    // into as a directory.
                    String[] children = assets.list(pathStr);
                    boolean isFile = children == null || children.length == 0;
                    if(!isFile){
                        decodeAssetsFilesAndWrite(context, pathStr, targetFilePath);
                    }else{
                        fileDecodeAndWrite(context, assets, pathStr, targetFilePath + "/" + pathStr);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from listing ends the walk at this level only; files already written
            // stay in place.
            e.printStackTrace();
            CommonLog.logError("decodeAssetsFilesAndWrite: " + e.getMessage());
        }
    }
    /**
     * 解密文件并写入指定路径文件
     * @param assets
     * @param fileName
     * @param targetFilePath
     */
    public static void fileDecodeAndWrite(Context context, AssetManager assets, String fileName, String targetFilePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(targetFilePath);
        // The parent directory is everything before the last "/" of the absolute path, e.g.
        // "/a/b/c.txt" gives "/a/b", so that FileOutputStream can create the file inside it.
        String fileParentPathStr = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
        File fileParentPath = new File(fileParentPathStr);
        if (!fileParentPath.exists()) {
            boolean mkdirs = fileParentPath.mkdirs();
            // A failed mkdirs is only logged; the FileOutputStream below then throws and is
            // handled by the catch.
            if(!mkdirs){
                CommonLog.logError("create dir fail: " + fileParentPath.getAbsolutePath());
            }
        }
        try {
            is = assets.open(fileName);
            fos = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int rc;
            // Each read of up to 1024 bytes is transformed independently and its result appended,
            // so the output is the concatenation of per-chunk results rather than one transform
            // over the whole file.
            while ((rc = is.read(buffer)) > 0) {
                //去掉空字节
                byte[] data = remove0ByteArray(buffer, rc);
                // The 1 is the second argument NativeAes.crypt receives for every chunk from this
                // method.
                byte[] bytes = NativeAes.crypt(data, 1);
                fos.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("fileDecodeAndWrite: " + e.getMessage());
        }finally {
            // Both streams are closed separately so that a failure closing the input still lets
            // the output be closed.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 去掉空字节
     * @param buffer
     * @param rc
     * @return
     */
    private static byte[] remove0ByteArray(byte[] buffer, int rc) {
        // Copies the first rc bytes into a new array of exactly rc length; bytes with value zero
        // inside that range are kept.
        byte[] ret = new byte[rc];
        for(int k=0;k<rc;k++){
            ret[k] = buffer[k];
        }
        return ret;
    }

    /**
     * 将byte[]内容写到path路径文件中
     * @param path 文件路径
     * @param bytes 文件内容
     * @return
     */
    public static boolean writeContent2File(String path, byte[] bytes) {
        // The write happens only when external storage reports MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist){
            File file = new File(path);
            String fileParentPathStr = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
            File fileParentPath = new File(fileParentPathStr);
            if (!fileParentPath.exists()) {
                boolean mkdirs = fileParentPath.mkdirs();
                if(!mkdirs){
                    CommonLog.logError("create dir fail: " + fileParentPath.getAbsolutePath());
                }
            }
            // Returns true only after the whole array was written; either exception path falls
            // through to false.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                CommonLog.logError("saveSettingFile: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                CommonLog.logError("saveSettingFile2: " + e.getMessage());
            }
            return false;
        }else{
            //也没有外部存储空间
            return true;
        }
    }

    public static byte[] getAssetsFileByte(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        byte[] buffer = null;
        try (InputStream is = assets.open(fileName)) {
            // The array size comes from available() and is filled by a single read; on IOException
            // the method returns null.
            int len = is.available();
            buffer = new byte[len];
            is.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("getAssetsFileByteioException: " + e.getMessage());
        }
        return buffer;
    }

    /**
     * 获取apk中assets目录下的文件
     * @param context
     * @param fileName
     * @return
     */
    public static byte[] getAssetsFileFdByte(Context context, String fileName) {
        CommonLog.logDebug("getFileByte-fileName: " + fileName);
        AssetManager assets = context.getAssets();
        byte[] buffer = null;
        // openFd yields a descriptor for the asset's region, and the stream from it is closed
        // together with the descriptor by try-with-resources.
        try (AssetFileDescriptor afd = assets.openFd(fileName);
             FileInputStream fis = afd.createInputStream()) {
            int len = fis.available();
            CommonLog.logDebug("getAssetsFileFdByte: " + len);
            // Sized from available() and filled by one read, as in getAssetsFileByte; returns null
            // if opening or reading fails.
            buffer = new byte[len];
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("getAssetsFileFdByte ioException: " + e.getMessage());
        }
        return buffer;
    }
    /**
     * 获取sd中文件
     * @param context
     * @param fileName
     * @return
     */
    public static byte[] getSdFileContent(Context context, String fileName) {
        CommonLog.logDebug("getSdFileContent-fileName: " + fileName);
        byte[] buffer = null;
        // fileName is used as a filesystem path here, not an asset name.
        try (FileInputStream fis = new FileInputStream(fileName)) {
            int len = fis.available();
            CommonLog.logDebug("getSdFileContent: " + len);
            buffer = new byte[len];
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("getSdFileContent ioException: " + e.getMessage());
        }
        return buffer;
    }


    public static List<String> getFilesByPath(Context context, String path) {
        List<String> files = new ArrayList<>();
        File file = new File(path);
        // A directory yields the absolute paths of all regular entries below it, found depth
        // first; a non-directory path yields itself when it exists, and a missing path yields an
        // empty list.
        if(file.isDirectory()){
            File[] children = file.listFiles();
            if(children != null){
                for(File f : children){
                    //递归
                    if(f.isDirectory()){
                        List<String> childFiles = getFilesByPath(context, f.getAbsolutePath());
                        if(childFiles != null && childFiles.size() > 0){
                            files.addAll(childFiles);
                        }
                    }else{
                        files.add(f.getAbsolutePath());
                    }
                }
            }
        }else{
            if (file.exists()){
                files.add(path);
            }
        }
        return files;
    }
    /**
     * 获取指定文件路径下的文件列表
     * @param context
     * @param path 路径下的文件列表
     * @return
     */
    public static List<String> getAssetsFilesByPath(Context context, String path, List<String> files) {
        // Results are appended to the caller's list, which must not be null, and the same list is
        // returned; entries already in it remain.
        AssetManager assets = context.getAssets();
        try {
            String[] strings = assets.list(path);
            if(strings != null && strings.length > 0){
                for(int i=0;i<strings.length;i++){
                    String file = strings[i];
                    String pathStr = path + "/" + file;
                    String[] children = assets.list(pathStr);
                    // An entry with children is recursed into; one with none, including an empty
                    // directory, is added as a file path.
                    if(children != null && children.length > 0){
                        //递归
                        getAssetsFilesByPath(context, pathStr, files);
                    }else{
                        files.add(pathStr);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("getAssetsFilesByPath: " + e.getMessage());
        }
        return files;
    }
    /**
     * 获取指定文件路径下的文件列表
     * @param context
     * @param path 路径下的文件列表
     * @return
     */
    public static List<String> getAssetsFilesByPath2(Context context, String path) {
        // A fresh list is built at each level and merged into its parent's list, so the caller
        // need not supply one.
        List<String> files = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            String[] strings = assets.list(path);
            if(strings != null && strings.length > 0){
                for(int i=0;i<strings.length;i++){
                    String file = strings[i];
                    String pathStr = path + "/" + file;
                    String[] children = assets.list(pathStr);
                    if(children != null && children.length > 0){
                        //递归
                        files.addAll(getAssetsFilesByPath2(context, pathStr));
                    }else{
                        files.add(pathStr);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonLog.logError("getAssetsFilesByPath: " + e.getMessage());
        }
        return files;
    }

    /**
     * 获取指定文件路径下的文件列表
     * @param assets
     * @param path 路径下的文件列表
     * @return
     */
    public static List<String> getFilesFromAssetsDir(AssetManager assets,
                                                      String path, List<String> allFiles) {
        // Works like getAssetsFilesByPath but takes the AssetManager directly, so recursion does
        // not need a Context.
        try {
            String[] strings = assets.list(path);
            if(strings != null && strings.length > 0){
                for(int i=0;i<strings.length;i++){
                    String fileName = strings[i];
                    String pathStr = path + "/" + fileName;
                    // Same rule as decodeAssetsFilesAndWrite: an entry without children is added,
                    // and one with children is descended into.
                    String[] children = assets.list(pathStr);
                    boolean isFile = children == null || children.length == 0;
                    if(!isFile){
                        getFilesFromAssetsDir(assets, pathStr, allFiles);
                    }else{
                        allFiles.add(pathStr);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops listing at the current level, and the paths gathered so far are
            // still returned in allFiles.
            e.printStackTrace();
            CommonLog.logError("getAssetsFilesByPath: " + e.getMessage());
        }
        return allFiles;
    }


}
