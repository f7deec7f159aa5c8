/*
 * Static helpers for the reader: hit-testing, toasts, reading text from assets and images from
 * storage, splitting text into lines, and wrapping lines to a pixel width. Text flows through
 * three steps. ReadTxtFromAssets joins lines with "\r\n" and cuts the text at TEXT_END_FLAG.
 * dealTxtLine splits on that same "\r\n". The list form of ContentForScreen then breaks each line
 * to fit Text_w. Other helpers copy class-path resources to files, delete file trees, convert sp
 * sizes, check connectivity and show an exit dialog.
 */
package com.teltavik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tools {
	/**
	 * Marks the end of the readable part of an asset text; everything from its first occurrence
	 * onward is dropped.
	 */
	private static final String TEXT_END_FLAG = "&*&*"; //分割小说目录的标记
	/**
	 * Separator written by ReadTxtFromAssets and searched for by dealTxtLine, so both sides must
	 * use the same value.
	 */
	private static final String CRLT = "\r\n"; //TXT每行结尾标志
	
	/**
	 * 判断坐标是否在某个域中
	 * @param Point_x : 传入点的X坐标
	 * @param Point_y : 传入点的Y坐标
	 * @param x: 被判断域的起始X坐标
	 * @param y: 被判断域的起始Y坐标
	 * @param w: 域宽
	 * @param h: 域高
	 * @return : 是在域中返回true， 否则返回false
	 */
	public static boolean PointFiled(int Point_x,int Point_y,int x,int y,int w,int h){
		// Both edges are inclusive: with x = 10 and w = 5, X values 10 through 15 count as inside.
		return Point_x>=x&&Point_x<=x+w&&Point_y>=y&&Point_y<=y+h;
	}
	/**
	 * 简单的显示一条Toast消息
	 * @param context
	 * @param str
	 * @param time
	 */
	public static void showToast(Context context,String str,int time){
		Toast.makeText(context, str, time).show();
	}
	
	/**
	 * 读取assets中的TXT文件，如果含有出始 TEXT_END_FLAG 标记，以标记为界线分割，只要前面部分，后面部份生略。
	 * 用做读取小说目录。
	 * @param path: TXT文件存放路径。
	 * @return : 返回读取的字符，出错时返回null
	 */
	public static String ReadTxtFromAssets(Context context, String path) {
		String txt = null;
		try {
			StringBuilder sb = new StringBuilder();
			InputStream  is = context.getAssets().open(path);
			InputStreamReader isr = new InputStreamReader(is,"UTF-8");
			BufferedReader br = new BufferedReader(isr, 8192);

			String LineStr;
			// readLine strips the original line ending, so every line in the result, including the
			// last, ends with CRLT.
			while ((LineStr = br.readLine()) != null) {
				sb.append(LineStr);
				sb.append(CRLT);
			}
			//找出出始表标记的地方
			String str = sb.toString();

			// Only the first marker matters; the text before it is kept, along with its trailing
			// CRLT.
			int index = str.indexOf(TEXT_END_FLAG);
			if (index != -1)
				txt = str.substring(0, index);
			else
				txt = str;
			is.close();
			isr.close();
			br.close();
		
		} catch (Exception e) {
			// Any failure, including a missing asset, yields null rather than partial text.
			txt = null;
		}
		return txt;
	}

	/**
	 *  读取SD卡中的图片
	 * @param path ： 相片存放路径
	 * @return : 返回位图
	 */
	public static Bitmap ReadImgFromSDcard(String path){
		Bitmap reImg = null;
		InputStream is = null;

		try {
			File file = new File(path);
			is = new BufferedInputStream(new FileInputStream(file));
			// decodeStream returns null for data it cannot decode, so a null result means either a
			// read failure or a decode failure.
			reImg = BitmapFactory.decodeStream(is);// reImg为 Image 源
		} catch (Exception e) {
			reImg = null;
		} finally ///确保一定会关闭数据流。
		{
			try {
				if (is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return reImg;
		
	}
	
	/**
	 * 判断传入的字符串有效性
	 * @param str
	 * @return
	 */
	public static boolean isValidStr(String str) {
		// Null and "" are invalid; a string made only of spaces is valid.
		return (str != null && str.length() > 0);
	}
	
	/**
	 * 分割文章中每一行句子，记录在链表中
	 * 
	 * @param content
	 *            ：传入文章
	 * @return ：分割完成后各行记录再链表中
	 */
	public static List<String> dealTxtLine(String content) {
		List<String> list = new ArrayList<String>();
		// Null or empty content gives an empty list.
		while (isValidStr(content)) {
			//找出各行的末尾点
			int index = content.indexOf(CRLT);
			//如果跑到最后末尾一行，则将本行记录账后跳出
			if (index == -1) {
				// No CRLT is left, so the remainder is the last line.
				list.add(content.substring(0, content.length()));
				break;
			}
			//每找出一行，便将该行加入到链表中
			list.add(content.substring(0, index));
			//截去原始文件已经读取的段落
			if ((index + 2) < content.length()) {
				content = content.substring(index + 2, content.length());
			} else {
				break;
			}
		}
		return list;
	}

	/**
	 * Returns how many leading characters of row fit in Text_w pixels using the paint's glyph
	 * widths, each truncated to int before summing. With widths of 10 and Text_w 25, "中中中" returns
	 * 2; with Text_w 35 it returns 3. An empty row returns 0.
	 */
	public static int  ContentForScreen(String row, Paint paint,float Text_w){
		int index = 0;
		float w = 0;
		float[] char_w = new float[row.length()];
		//记录每一个字符的长度
		paint.getTextWidths(row, char_w);

		while(isValidStr(row)){
			//逐字累加长度
			w +=(int) char_w[index];

			//如果找到最后的一个字，说明之前的字符没有超过界面长度
			if (index>=row.length()-1 && w<=Text_w){
				// Turns the last index into a count, so the whole row is reported as fitting.
				index++;//当退出循环后index-1是该页最后一个字符
				break;
			}
			//如果超长，则在此处截断
			if((w>Text_w)){
				//每次换行都是一个字一个字计算，为了防止英文单词被分开到两页（或两段），在遇到字符为英文时，往回推出一个完整单词，并将结尾划标记结束换行
				if (isEnglish(row.charAt(index))){
					// Walks back to the non-letter before the word. For "ab cdef" with widths of
					// 10 and Text_w 45, the overflow is at 'd' (index 4), count stops at 2 on the
					// space, and 2 is returned, so the line ends with "ab".
					int count = 1;
					while((index-count >0)&&isEnglish(row.charAt(index-count))){
						count++;
					}
					// A word that starts the row is wider than the line, so it is split where it
					// overflowed.
					if((index-count) != 0)//如果单词不出于段落最前端，则换行在表单词最前端，否则退格到原字
						index -= count;
				}
				break;
			}
			index++;
		}//while()
		return index;
	}


	
	/**
	 * 列表句子处理，根据设置字体大小与view宽，对原始内容做分行
	 * 
	 * @param list_con
	 *            ：原始列表句子
	 * @param paint
	 *            ：包含字体格式
	 * @param Text_w
	 *            ：字符长度
	 * @return : 返回处理完的格式
	 */
	public static List<String> ContentForScreen(List<String> list_con, Paint paint,int Text_w) {
		List<String> list = new ArrayList<String>();
		//遍历列表，读取每一句记录，并判断对比。
		Iterator<String> iterator = list_con.iterator();
		while (iterator.hasNext()) {
			//取出记录中的字符串
			String row = iterator.next();
			//循环遍历其中的每个字符，其中 index_ouse：换行分隔点，index_out 换行完成点
			int index_out = 0, index_ouse = 0;
			float w = 0;
			float[] char_w = new float[row.length()];
			//记录每一个字符的长度
			paint.getTextWidths(row, char_w);

			while (isValidStr(row)) {
				//逐字累加长度
				w +=(int) char_w[index_ouse];
				//如果找到最后的一个字，说明之前的字符没有超过界面长度
				if (index_ouse == (row.length()-1) && w<=Text_w) {
					// Only the last character can end a row here; if it overflows, the overflow
					// branch runs first and the rest is emitted on a later pass.
					list.add(row.substring(index_out,row.length()));
					break;
				}
				//如果超长，则记录该句，然后清空width
				if(w>Text_w){
					//每次换行都是一个字一个字计算，为了防止英文单词被分开到两页（或两段），在遇到字符为英文时，往回推出一个完整单词，并将结尾划标记结束换行
					if (isEnglish(row.charAt(index_ouse))){
						int count = 1;
							while((index_ouse-count >0)&&isEnglish(row.charAt(index_ouse-count))){
								count++;
							}
						// Backs up only if the word starts after the current line start; otherwise
						// the word is cut where it overflows.
						if((index_ouse-count) > index_out)//如果单词不出于本行最前端，则换行在表单词最前端，否则退格到原字
							index_ouse -= count;
					}
					list.add(row.substring(index_out, index_ouse));
					//记录截止点为该次换行的初始点
					index_out = index_ouse;
					// index_ouse is not advanced, so the character that overflowed is counted
					// again as the first of the next line. With widths of 10 and Text_w 25,
					// "中中中中中" yields "中中", "中中", "中" and then "".
					w=0;
				}
				else{
					index_ouse ++;
				} 
			}//while()
			list.add("");
		}
		return list;
	}
	
	/**
	 * 往手机SD中写文件
	 * 
	 * @param obj 
	 * 			  ：传入当前类，如this指针
	 * @param FromPath
	 * 			  ：需要写入的文件原路径
	 * @param ToPath
	 *            ：需要写入的目的点路径
	 * @return 操作是否正常成功
	 */
	public static boolean WriteSrcFileToSdcard(Object obj, String FromPath,
			String ToPath) {
		// Reads FromPath through the class loader of obj's class, so obj only supplies a loader.
		// An existing ToPath is left untouched and still reports true; a missing resource or any
		// IOException reports false.
		boolean Writeok = true;
			InputStream is = null;
			FileOutputStream fos = null;
			byte[] data = new byte[2048];
			int len;
			try {
				is = obj.getClass().getClassLoader().getResourceAsStream(FromPath);
				File file = new File(ToPath);

				//  如果文件存在，则不执行写操作
				if (!file.exists()) {
					if (is == null)
						throw new FileNotFoundException(FromPath);
					//  如果该文件的上一层目录不存在，则新建目录
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					fos = new FileOutputStream(file);

					// Copies in chunks of up to 2048 bytes until read returns -1.
					while ((len = is.read(data)) != -1)
						fos.write(data, 0, len);

					is.close();

					fos.close();
				}
			} catch (IOException e) {
				System.out.println("WriteFailed");
				Writeok = false;
			} finally {
				// Runs on every path, including when the target already existed and the resource
				// stream was opened but never copied.
				try {
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		return Writeok;
	}
	
	/**
	 * 删除路径下文件，如果改路径是个文件夹路径，那么删除该路径下所有的文件
	 * @param file: 路径，file类型
	 * @return 布尔值，判断是否操作成功布尔值
	 */
	public static boolean DeleteFile(File file) {
		// A path that does not exist reports true. Directories are emptied depth-first through
		// recursion before the directory itself is deleted.
		if (file.exists()) {
			if (file.isFile())
				file.delete();
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null)
					for (File child : files)
						DeleteFile(child);
			}
			file.delete();
		}
		// Success is judged by whether the path still exists, not by the return values of delete.
		return !file.exists();
	}
	
	/**
	 * 根据屏幕尺寸修改相应尺寸
	 * 
	 * @param context
	 *            ：传入当前类
	 * @param NoUnitSize
	 *            :原先尺寸
	 * @return 按屏幕调整的尺寸
	 */
	public static int getSPSize(Context context, int NoUnitSize) {
		// Converts sp to pixels with the current display metrics and truncates the result; at a
		// scaled density of 2.0, 15 becomes 30.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				NoUnitSize, context.getResources().getDisplayMetrics()));
	}
	
	/**
	 * 检测手机是否打开网络
	 * @param context：传入当前类
	 */
	public static boolean NetWorkState(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] network = cm.getAllNetworkInfo();
		boolean isOpen = false;
		// Returns true as soon as any network reports CONNECTED; connecting or disconnected states
		// count as off.
		for(NetworkInfo networkInfo:network){
			if (networkInfo.getState().toString().equals(NetworkInfo.State.CONNECTED.toString())){
				isOpen = true;
				break;
			}
		}
		return isOpen;
	}
	
	/**
	 * 菜单键弹出退出界面
	 * @param context：传入当前类
	 */
	public static void PopupExit(final Context context) {
		// context must be an Activity, because the confirm button casts it to finish that screen;
		// cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("是否退出程序？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finish();
			}

		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	/**
	 * @功能 判断是否是英文
	 * @param e: char 类型
	 * @return boolean 类型
	 */
	public static boolean isEnglish(char e) {
		// Only ASCII letters count. Digits, punctuation and accented or CJK characters are not
		// treated as English here, so they never hold a line break back.
		return (e >= 'a' && e <= 'z') || (e >= 'A' && e <= 'Z');
	}
	
	
}
