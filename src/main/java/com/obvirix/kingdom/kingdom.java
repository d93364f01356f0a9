/*
 * Hosts a Cocos2d-x game activity that lets native code back up and restore save files and open
 * web pages. Static JavaJni methods pack their arguments into a Message and post it to a Handler
 * created in onCreate, so the file copies and dialogs run later on the main thread instead of on
 * the caller's thread. Export copies a save file to the next free numbered backup in an external
 * folder. Listing sends the backup names, joined by semicolons, to SendImportFileList, and import
 * copies a chosen backup over a destination path and then calls ImportEnd. The static entry points
 * depend on onCreate having run, because handler is null until then.
 */
package com.obvirix.kingdom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class kingdom extends Cocos2dxActivity{

	/**
	 * API level that introduced the sensor-portrait orientation, so the orientation request below
	 * is skipped on older devices.
	 */
	public static final int ANDROID_BUILD_GINGERBREAD	= android.os.Build.VERSION_CODES.GINGERBREAD;

	/**
	 * Values of Message.what: the JavaJni methods set them and handleMessage switches on them.
	 */
	private final static int HANDLER_EXPORT = 1;
	private final static int HANDLER_IMPORT = 2;
	private final static int HANDLER_GET_FILELIST = 3;
	private final static int HANDLER_SHOW_AD = 4;
	private final static int HANDLER_LINK = 5;
	static final int ad_interval_max = 9;
	/**
	 * Static so the static JavaJni methods can reach it; assigned in onCreate, so posting before
	 * then throws a NullPointerException.
	 */
	private static Handler handler;	
	static int ad_interval = 0;
	private View ad_view;
	
	private boolean is_interstitialAd_load = false;

	static 
	{
		// Loads the native library when the class is initialised, before either native method in
		// this class can be called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Toast.makeText(this, "        本游戏由【www.7723.cn】首发,\n更多好玩游戏请关注:【7723游戏盒子】！", 10).show();
		Toast.makeText(this, "        本游戏由【www.7723.cn】首发,\n更多好玩游戏请关注:【7723游戏盒子】！", 10).show();
		Toast.makeText(this, "        本游戏由【www.7723.cn】首发,\n更多好玩游戏请关注:【7723游戏盒子】！", 10).show();
		Toast.makeText(this, "        本游戏由【www.7723.cn】首发,\n更多好玩游戏请关注:【7723游戏盒子】！", 10).show();
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		if (android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);  //竖屏，可随传感器上下翻转
		}

		// Created on the main thread in onCreate, so every posted message is handled there and the
		// AlertDialog calls in Alert are made on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String str;
				switch (msg.what)
				{
				case HANDLER_EXPORT:
					str = (String) msg.obj;
					ExportFile(str);
					break;			
				case HANDLER_IMPORT:
					ImportInfo info = (ImportInfo)msg.obj;
					ImportFile(info.src, info.des);
					break;			
				case HANDLER_GET_FILELIST:
					// An empty string is sent when the folder is missing or empty; for example
					// ["a.json", "b.json"] becomes "a.json;b.json".
					str = "";
					String[] list = getBackupFileList();
					if (list!=null&&list.length>0){
						str = list[0];
						for(int i=1;i<list.length;i++){
							str += ";";
							str += list[i];
						}
					}
					SendImportFileList(str);
					break;
				case HANDLER_LINK:
					PurchaseInfo pinfo = (PurchaseInfo)msg.obj;
					// Ids 0 and 1 each open a different web page through a VIEW intent; any other
					// id does nothing.
					if (pinfo.product_id == 0){
						Intent intent = new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse("https://social.example/page");   
						intent.setData(content_url);  
						kingdom.this.startActivity(intent);
					}
					else if (pinfo.product_id == 1){
						Intent intent = new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse("https://microblog.example/account");   
						intent.setData(content_url);  
						kingdom.this.startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		};
	}	

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// kingdom should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	private native void SendImportFileList(String str);
	private native void ImportEnd();

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
  @Override
  public void onDestroy() {
    super.onDestroy();
		
  }	
  
	/**
	 * Backup folder, used both as the export target and as the base for import source names.
	 */
	public String getExternalFolderName()
	{		
		return Environment.getExternalStorageDirectory()+"/android/data/com.obvirix.kingdom";	
	}	
	
	/**
	 * Returns bare file names, not full paths, or null when the folder does not exist or is not a
	 * directory.
	 */
	public String[] getBackupFileList()
	{
		String strPath = getExternalFolderName();		
		File fileRoot = new File(strPath);
		if(fileRoot.exists() && fileRoot.isDirectory())
		{
			return fileRoot.list();
		}
		
		return null;
	}
	
	public void ExportFile(String srcFilename){
		int num=1;
		String dstFilename = getExternalFolderName();
		File folder = new File(dstFilename);
		if (!folder.exists()){
			folder.mkdirs();
		}
		File test;
		// Picks the first unused name counting from 1; if save_backup1.json and save_backup2.json
		// exist, the loop tests 1, 2 and 3 and uses save_backup3.json.
		do {
			dstFilename = getExternalFolderName()+"/save_backup"+num+".json";
			test = new File(dstFilename);
			num++;
		}while(test.exists());
		
		FileInputStream    fis = null;
		FileOutputStream   fos = null;
		int       i;
		//的到输入文件
		try
		{
			// If either open fails, whichever stream did open is closed before returning.
			fis = new FileInputStream (srcFilename);
			fos = new FileOutputStream (dstFilename, false);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Alert(e.getMessage());
			closeStreams(fis, fos);
			return;
		}
		try
		{
			// Copies one byte at a time until read returns -1 at end of file.
			while ((i= fis.read())!=-1)
			{
				fos.write(i);
			}
			fis.close();
			fos.close();
			Alert("Export File : "+dstFilename);
		} catch (IOException e)
		{
			e.printStackTrace();
			Alert(e.getMessage());
			closeStreams(fis, fos);
		}		
	}
	
	/**
	 * srcFilename is relative to the backup folder, as returned by getBackupFileList; dstFilename
	 * is a full path that is overwritten, not appended to.
	 */
	public void ImportFile(String srcFilename, String dstFilename){
		String fullsrc = getExternalFolderName()+"/"+srcFilename;
		File srcFile = new File(fullsrc);
		if (!srcFile.exists()){
			Alert("Not found file : "+fullsrc);
		} else {
		
			FileInputStream    fis = null;
			FileOutputStream   fos = null;
			int       i;
			//的到输入文件
			try
			{
				fis = new FileInputStream (fullsrc);
				fos = new FileOutputStream (dstFilename, false);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Alert(e.getMessage());
				closeStreams(fis, fos);
				return;
			}
			try
			{
				while ((i= fis.read())!=-1)
				{
					fos.write(i);
				}
				fis.close();
				fos.close();
				// Native code is notified only after both streams closed without error.
				ImportEnd();
			} catch (IOException e)
			{
				e.printStackTrace();
				Alert(e.getMessage());
				closeStreams(fis, fos);
			}
		}
	}
	
	/**
	 * Each stream is closed in its own try block, so one failure is logged and does not stop the
	 * rest from being closed; null entries are skipped.
	 */
	private void closeStreams(Closeable... streams){
		for (Closeable stream : streams)
		{
			try
			{
				if (stream != null) stream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void Alert(String msg){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		alert.setMessage(msg);
		alert.show();
	}
	
	/**
	 * Each JavaJni method only enqueues a message and returns at once; the work happens later on
	 * the handler's thread.
	 */
	public static void JavaJniExportFile(String str){
		Message msg = new Message();
		msg.what = HANDLER_EXPORT;
		msg.obj = str;
		
		handler.sendMessage(msg);		
	}
	
	public static void JavaJniGetImportFileList(){
		Message msg = new Message();
		msg.what = HANDLER_GET_FILELIST;
		msg.obj = null;
		
		handler.sendMessage(msg);
	}
	
	/**
	 * str1 is a backup name inside the folder and str2 is the destination path, as ImportFile uses
	 * them.
	 */
	public static void JavaJniImportFile(String str1, String str2){
		Message msg = new Message();
		ImportInfo info = new ImportInfo(str1, str2);
		msg.what = HANDLER_IMPORT;
		msg.obj = info;
		
		handler.sendMessage(msg);
	}	
	
	public static void JavaJniShowAd(){
		Message msg = new Message();
		msg.what = HANDLER_SHOW_AD;
		handler.sendMessage(msg);
	}
	
	/**
	 * num becomes product_id, which selects the page: 0 or 1.
	 */
	public static void JavaJniDonate(int num){
		Message msg = new Message();
		PurchaseInfo info = new PurchaseInfo(num);
		msg.what = HANDLER_LINK;
		msg.obj = info;
		handler.sendMessage(msg);
	}
	
	/**
	 * Carries both import paths through the single Message.obj field.
	 */
	public static class ImportInfo {
		public String src;
		public String des;
		public ImportInfo(String src, String des){
			this.src = src;
			this.des = des;
		}
	}	
	
	public static class PurchaseInfo {
		public int product_id;
		
		public PurchaseInfo(int num){
			product_id = num;
		}
	}
}
