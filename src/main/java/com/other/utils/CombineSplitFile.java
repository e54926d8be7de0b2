/*
 * Rebuilds a data file on external storage by concatenating pieces bundled as assets, and can
 * verify an existing copy against them. combineSaveToSDCard reads the total size from a small size
 * asset and checks free space. It then writes the parts named name_part1.bin, name_part2.bin and
 * so on in order. IfMatchDataVerson compares a five-byte version field at offset 2 in the stored
 * file with the same bytes in the first part, and deletes the stored file on a mismatch. Both
 * public entry points store the given context in a static field that the asset-reading helpers
 * depend on.
 */
package com.other.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class CombineSplitFile {
	public static final int DATAVERSIONOFFSET = 2;  
	public static final int DATAVERSIONLEN = 5; 
	public static final int SPLITBLOCKSIZE = 100*1024; // 100K 
	public static final String EXTNAME = "bin";
	private static Context mCtx = null;
	
	public static void setContext(Context ctx){
		CombineSplitFile.mCtx = ctx;
	}
	
	/**
	 * Given fileName "acu.db", the reference part is the asset "acu_part1.bin". The method returns
	 * false if the stored file cannot be opened, or if any of the five bytes differs from it, in
	 * which case the file is deleted first.
	 */
	public static Boolean IfMatchDataVerson(Context ctx, String pathName, String fileName){
		setContext(ctx);
		String sdPath =  Environment.getExternalStorageDirectory() + "/";
		File file = new File(sdPath + pathName + "/" + fileName );
		RandomAccessFile Rand_file = null;
		try {
			Rand_file = new RandomAccessFile(file, "r");
		}  catch (FileNotFoundException e) {		
			e.printStackTrace();
			return false;
		}
		
		byte[] buffer1 = new byte[DATAVERSIONLEN]; 
		try {
			Rand_file.seek(DATAVERSIONOFFSET);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		try {
			Rand_file.read(buffer1, 0, DATAVERSIONLEN);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		try {
			Rand_file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String pure =getFileNameNoEx(fileName);
		InputStream inStream = null;
		String part_FileName = new StringBuilder(pure).append("_part").append(String.valueOf(1)).append(".").append(EXTNAME).toString();
		try {
			inStream = mCtx.getResources().getAssets().open(part_FileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Holds the offset bytes as well, so the compare loop shifts its index by
		// DATAVERSIONOFFSET to reach the version field.
		byte[] buffer2 = new byte[DATAVERSIONLEN+DATAVERSIONOFFSET]; 
		try {
			inStream.read(buffer2, 0, DATAVERSIONLEN+DATAVERSIONOFFSET);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		try {
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i=0; i < DATAVERSIONLEN; i++){
			if(buffer1[i]!=buffer2[i+DATAVERSIONOFFSET]){
				file.delete();
				return false;
			}
		}
		return true;
	}
	
	private static Boolean ifExistSDCard(){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		else
			return true;
	}
	
	private static boolean isAvaiableSpace(int sizeMb){
		boolean ishasSpace = false;		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Counts free space in units of SPLITBLOCKSIZE (100K blocks), and the comparison
			// requires strictly more blocks than requested.
			long availableSpare = (blocks * blockSize) /  SPLITBLOCKSIZE;
			
			if(availableSpare > sizeMb)	ishasSpace = true;
		}
		return ishasSpace;
	}
	
	/**
	 * Reads the asset "_" + pure + "_." + ext and decodes its first four bytes as a little-endian
	 * int. For example, bytes 00 90 01 00 give 0x00019000, which is 102400. Returns 0 if the asset
	 * cannot be read.
	 */
	private static int spiltFileSize(String pure,String ext){
		int i = 0;
		try {
			String infName = "_" + pure + "_." + ext;
			InputStream in =  mCtx.getResources().getAssets().open(infName);
			
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			
			i = (buffer[0] & 0xff) | 
					  ((buffer[1] & 0xff) << 8)  | 
					  ((buffer[2] & 0xff) << 16) | 
					  ((buffer[3] & 0xff) << 24);
		}  catch (IOException e) {
			e.printStackTrace();
		}	
		
		return i;
	}
	
	/**
	 * "a.b.db" gives "db". A name without a dot, or one ending in a dot, is returned whole.
	 */
	private static String getExtensionName(String filename){
		if ((filename != null) && (filename.length() > 0)){		
			   int dot = filename.lastIndexOf('.');		
			   if ((dot >-1) && (dot < (filename.length()-1))){		
			    return filename.substring(dot+1);		
			   }		
			  }		
			  return filename;		
			
	}
	
	/**
	 * Cuts at the last dot, so "a.b.db" gives "a.b". A name without a dot is returned unchanged.
	 */
	private static String getFileNameNoEx(String filename){ 
	      if ((filename != null) && (filename.length() > 0)) { 
	           int dot = filename.lastIndexOf('.'); 
	           if ((dot >-1) && (dot < (filename.length()))) { 
	               return filename.substring(0, dot); 
	            } 
	      }          
	      return filename; 
	} 
	
	private static File createDIR(String dirpath){
		String sdPath =  Environment.getExternalStorageDirectory() + "/";
		File dir = new File(sdPath + dirpath);
		// mkdir creates only the last path level, so the parent directory must already exist.
		dir.mkdir();
		return dir;
	}
	
	public static boolean checkFileExists(String filename) {
		File file = new File(filename);

		// A file of 10 bytes or less counts as absent.
		return file.exists() && file.length() > 10;
	}
	
	private static File createFile(String filepath){
		String sdPath =  Environment.getExternalStorageDirectory() + "/";
		File file = new File(sdPath + filepath );
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return file;
	}
	
	/**
	 * Returns null if the output stream cannot be opened. FileOutputStream truncates any existing
	 * file of the same name.
	 */
	private static FileOutputStream creatCombineFile(String pathName, String fileName){
		FileOutputStream outStream = null;

		createDIR(pathName);
		File file1 = createFile(pathName+"/"+fileName);
		try {
			outStream = new FileOutputStream(file1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
		
		return outStream;
	}
	
	public static Boolean combineSaveToSDCard(Context ctx, String pathName, String fileName){
		setContext(ctx);
		if(!ifExistSDCard()) {return false;}
		
		String pure =getFileNameNoEx(fileName);
		String ext = getExtensionName(fileName);
		int FileSize = spiltFileSize(pure,ext);	
		// With a size of 250000 bytes, this asks for more than 2 free 100K blocks.
		if(!isAvaiableSpace(FileSize / SPLITBLOCKSIZE)) {
			return false;
		}
		
		FileOutputStream outStream = null;
		outStream = creatCombineFile(pathName,fileName);
		if(outStream == null) return false;
		
		InputStream inStream = null;
		// The part count rounds up. For example, 250000 bytes gives (250000 + 102399) / 102400 = 3
		// parts, read as part1 to part3, and their order fixes the byte order of the output.
		for(int i=0; i < (FileSize+SPLITBLOCKSIZE-1)/SPLITBLOCKSIZE; i++){
			
			String part_FileName;	
			if(i < 9){
				part_FileName = new StringBuilder(pure)
					.append("_part").append(String.valueOf(i+1))
					.append(".").append(EXTNAME).toString();
			}
			else{
				part_FileName = new StringBuilder(pure)
				.append("_part").append(String.valueOf(i+1))
				.append(".").append(EXTNAME).toString();
			}
			
			try {
				inStream = mCtx.getResources().getAssets().open(part_FileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			byte[] buffer = null;
			try {
				// available() is used as the whole part's length, and the single read below is
				// relied on to fill the buffer.
				buffer = new byte[inStream.available()];
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				inStream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				outStream.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			} 
		}
	
		try {
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} 	
		return true;
	}
		
}
