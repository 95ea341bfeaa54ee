/*
 * Resolves file names against the external storage root and writes streamed data to files there.
 * The root path is fixed in the constructor, and isFileExist keeps the File it checked in mFile.
 * writeToSDfromInput creates the file, copies the stream into it in 8 KB chunks and closes both
 * streams. It returns null when an I/O error occurs.
 */
package com.yf.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils { 
    private String SDPath; 
    public File mFile;

    public FileUtils() { 
        // The trailing slash lets names be appended directly, as in root + "update.apk".
        SDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; 
    } 

    /*判断SD卡上的文件是否存在 */ 
    public boolean isFileExist(String fileName){
        Log.e("dxb","filename="+SDPath+fileName);
        mFile= new File(SDPath+fileName);
        return mFile.exists();
    }
    
    /*在SD卡上创建文件 */ 
    public File createSDFile(String fileName) { 
        File file = new File(SDPath + fileName); 
        try { 
            // Errors are only logged, so the File is returned whether or not it was created; an
            // existing file is left in place.
            file.createNewFile(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
        return file; 
    } 

    /* 
     *将一个InputStream里面的数据写入到SD卡中 
     */ 
    public File writeToSDfromInput(String path, String fileName, InputStream input) { 
       File file = null; 
       OutputStream output = null;

       try { 
           // path and fileName are joined here, and createSDFile then prefixes the storage root.
           file = createSDFile(path +fileName);
            Log.e("dxb","file name = " + file.getPath());
            output = new FileOutputStream(file); 
            byte buffer[] = new byte[8 * 1024]; 
            int temp;
           // read returns -1 at end of stream, and only the bytes read in each pass are written.
           while ((temp = input.read(buffer)) != -1) {
               output.write(buffer, 0, temp);
           }

           output.flush();
       } catch (FileNotFoundException e) { 
           e.printStackTrace(); 
           file = null;
       } catch (IOException e) { 
           e.printStackTrace(); 
           file = null;
       } finally { 
            try { 
               if (output != null) { 
                    output.close(); 
                }
               // The caller's input stream is closed here too, so it cannot be reused after this
               // call.
               input.close(); }
           catch (IOException e) { 
               e.printStackTrace(); 
           } 
       } 
       return file; 
    }
}
