/*
 * Holds app-wide constants and mutable static state shared across screens: server reply strings,
 * file suffixes, a directory marker, the screen size and the current ReadType style, which
 * ContentMenu reads and changes directly.
 */
package com.teltavik.main;

import android.graphics.Bitmap;

import com.teltavik.textset.ReadType;

public class Constants {
    public static final String HTTP_RETURN_RIGHT = "RIGHT";
    public static final String HTTP_RETURN_WRONG = "WRONG";


    public static final String TXT_FILE_POSTFIX = ".txt"; //定义TXT文件后缀名
    public static final String IMG_FILE_POSTFIX = ".png"; //定义图片文件后缀名

    public static final String LOCAL = "local";
    public static final String NET = "net";

    public static final String TEXT_FOLDER = "f="; //分割小说目录的标记
    public static boolean downbool = false; //判断是否下载的标记

    public static int Screen_w = 0; //屏幕宽度
    public static int Screen_h = 0; //屏幕高度
    /**
     * Must be set before ContentMenu starts, since its onCreate dereferences this field.
     */
    public static ReadType readtype; //存放阅读模式的样式


    public static Bitmap mCurPageBitmap;

}
