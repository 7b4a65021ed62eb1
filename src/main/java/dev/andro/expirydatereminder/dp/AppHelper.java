/*
 * Holds static state shared between screens. For example, AllItemsActivity.onResume writes namecd,
 * and DetailsActivity's Edit button writes is_asset. Its group_nm is a separate field from
 * AllItemsActivity.group_nm.
 */
package dev.andro.expirydatereminder.dp;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppHelper extends Application {

    static String group_nm = "Fruits";
    static String icon_group_nm = "Fruits";

    static int yy;

    static String name;
    static String namecd;

    static int pos;
    static int Cid;


    // store the bitmap with selected image path
    static Bitmap res;
    static int bg_color;
    static String icon_no;

    static ArrayList<String> array_from_task = new ArrayList<String>();
    static ArrayList<Integer> icon_list = new ArrayList<>();

    static String image_path = "";
    static boolean is_asset = true;

}
