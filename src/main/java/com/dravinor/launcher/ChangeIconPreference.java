/*
 * Stores custom launcher icons as PNG files in a ".changeicon" directory under
 * FileUtil.getBasePath(), and keeps a SharedPreferences map from the same package/component key to
 * a path string. The file methods are static, while the preference methods go through a lazily
 * created singleton. Keys exist in two spellings, the current "_" join and an older ":" join.
 * getValue moves an old-spelled entry to the new spelling the first time it is read, and
 * removeValue falls back to the old-spelled file when no new-spelled file exists.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravinor.launcher.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 修改icon相关的信息记录
 *
 */
public class ChangeIconPreference {

	/** package(唯一)+ComponentName(不唯一)--> Icon--路径的保存 **/
	private SharedPreferences mPref;
	/**
	 * Created on the first getInstance call with that call's Context; contexts passed to later
	 * calls are ignored.
	 */
	private static ChangeIconPreference mSelf;
	
	private ChangeIconPreference(Context context) {
		mPref = context.getSharedPreferences("change_icon", Context.MODE_PRIVATE);
	}
	
	public static ChangeIconPreference getInstance(Context context){
		if( mSelf == null ){
			mSelf = new ChangeIconPreference( context );
		}
		return mSelf;
	}
	
	/**
	 * 存储自定义图标以package+ComponentName组合成的key保存到在工作目录下
	 * @param bitmap 图标
	 * @param packageName  包名
	 * @param componentName 组件名
	 */
	public static void saveBmp( Bitmap bitmap , String packageName ,String componentName){
		OutputStream outputStream = null;
		try {
			// Example: package "com.a" with component "Main" gives the file
			// ".changeicon/com.a_Main".
			File f = getImgSavePath(packageName, combineBmpName(packageName, componentName));
			outputStream = new FileOutputStream( f );
			// Opening the stream already creates or truncates the file, so a null bitmap leaves an
			// empty file behind.
			if( bitmap != null ){
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			}
		} catch (Exception e1) {
			// the bitmap is only released when saving failed
			if( bitmap != null ){
				bitmap.recycle();
			}
		} finally{
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static Bitmap getBitmap( String packageName ,String componentName ){
		String absolutePath = getImgSavePath(packageName,combineBmpName(packageName,componentName)).getAbsolutePath();
		// decodeFile returns null when the file is absent or cannot be decoded, so an icon that
		// was never saved reads as null.
		return BitmapFactory.decodeFile(absolutePath);
	}
	
	/**
	 * Looks the file up under the older ':' naming, so icons stored under that scheme can still be
	 * read.
	 */
	public static Bitmap getBitmapOld( String packageName ,String componentName ){
		String absolutePath = getImgSavePath(packageName,combineBmpNameOld(packageName, componentName)).getAbsolutePath();
		return BitmapFactory.decodeFile(absolutePath);
	}
	
	/**
	 * 组合imgName
	 */
	private static String combineBmpName(String packageName, String componentName){
		// A null component gives a key of just the package name, so one entry covers the whole
		// package.
		if(componentName == null){
			return packageName;
		}
		return packageName + "_" + componentName;
	}
	private static String combineBmpNameOld(String packageName, String componentName){
		if(componentName == null){
			return packageName;
		}
		return packageName + ":" + componentName;
	}
	/**
	 * 获取当前应用图标保存路径
	 * @param packageName 包名，为null时返回null
	 * @param imgName 图标文件名
	 */
	public static File getImgSavePath( String packageName, String imgName){
		if( packageName == null ){
			return null;
		}
		
		// The directory is created on demand so that saveBmp's FileOutputStream has a parent
		// directory to write into.
		File dir = new File( FileUtil.getBasePath() + "/.changeicon" );
		if( !dir.exists()){
			dir.mkdirs();
		}
		return new File( dir , imgName );
	}
	
	// get the value by _package , ComponentName defaul=_package
	public String getValue( String _packageName , String _name ){
		// 旧版本只用':'类命了
		String res = mPref.getString(combineBmpNameOld(_packageName, _name), null);
		if(res != null){
			// Migration: the ':' entry is deleted and its value is stored again under the '_' key,
			// so later reads take the else branch.
			mPref.edit().remove(combineBmpNameOld(_packageName, _name)).commit();
			setValue(_packageName, _name, res);
		}else{
			res = mPref.getString(combineBmpName(_packageName, _name), null);
		}
		return res;
	}
	
	public boolean removeValue(String _packageName , String _name){
		// The preference entry is removed whether or not a file exists; the return value reports
		// only whether an image file was deleted.
		mPref.edit().remove(combineBmpName(_packageName, _name)).commit();
		File img = getImgSavePath(_packageName, combineBmpName(_packageName, _name));
		if(img.exists()){
			img.delete();
			return true;
		}else{
			// With no '_' file present, the old ':' entry and its file are cleared instead.
			mPref.edit().remove(combineBmpNameOld(_packageName, _name)).commit();
			img = getImgSavePath(_packageName, combineBmpNameOld(_packageName, _name));
			if(img.exists()){
				img.delete();
				return true;
			}
		}
		return false;
	}
	
	/** returns whether the value was saved **/
	public boolean setValue( String _packageName ,String _name, String _path ){
		// An empty package or component name is refused, but a null component is accepted and
		// yields a package-only key.
		if( _packageName.equals("") || "".equals(_name)){
			return false;
		}
		return mPref.edit().putString(combineBmpName(_packageName, _name), _path).commit();
	}
}
