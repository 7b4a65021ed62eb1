/*
 * Plain holder of a row id and a name, both defaulting to empty strings.
 */
package dev.andro.expirydatereminder.dp;

public class CDEventListClass {

    public String row_id = "";
    public String name ="";

}
