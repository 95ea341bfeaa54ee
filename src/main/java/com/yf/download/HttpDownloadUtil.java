/*
 * Downloads a URL to a file under external storage unless that file already exists, and reports
 * the outcome as a status code. downFile checks for the file through FileUtils and opens the
 * connection with getInputStreamFormUrl. It then hands the stream to FileUtils to copy, and keeps
 * the written File in the static resultFile.
 */
package com.yf.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {
	public static File resultFile;
	
	public int downFile(String url,String path,String fileName){
		Log.e("dxb","url="+url+" \npath="+path+" \nfileName="+fileName);
		// 0 means downloaded, 1 means already present with no network access, and -1 means the
		// stream could not be opened or writing failed.
		int state=0;
		FileUtils fu=new FileUtils();

        if(fu.isFileExist(path + fileName)){
            state=1;
        }else{
            //文件不存在，从网络下载
            InputStream inputStream=getInputStreamFormUrl(url);
            Log.e("dxb","inputStream="+inputStream);
            if(inputStream==null){
                state=-1;
            }else{
                // resultFile is static, so it is shared by all instances, and it is updated only
                // on this path.
                resultFile=fu.writeToSDfromInput(path,fileName,inputStream);
                if(resultFile==null){
                    state=-1;
                }
            }
        }
		return state;
	}
	/*
	         * 从url得到inputsteam
	         */ 

	public static InputStream getInputStreamFormUrl(String urlstr){ 
	        InputStream inputStream=null; 
	        try { 
	            URL url=new URL(urlstr); 
	            HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	            // getInputStream sends the request; any failure is logged, and null is returned.
	            inputStream=urlConn.getInputStream();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return inputStream; 
	} 
}
