/*
 * Static user fields shared app-wide: two bitmaps, a colour int, name, email and image URL.
 */
package com.fendetra.lockpad.data;

import android.graphics.Bitmap;

public class UserInfo {
    public static Bitmap UserBM;
    public static Bitmap UserBMRound;
    public static int user_pic_color1;
    public static String userName;
    public static String userEmail;
    public static String userImageURL;

}
