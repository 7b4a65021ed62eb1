/*
 * Plain holder pairing a row id with a name, both starting as empty strings.
 */
package dev.andro.expirydatereminder.dp;

public class IconListClass {

    public String row_id = "";
    public String name = "";

    public IconListClass() {

    }


}
