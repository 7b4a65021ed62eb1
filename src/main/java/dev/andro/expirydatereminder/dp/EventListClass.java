/*
 * Holds one stored item's fields for display. Every field is public, and all of them except hour,
 * minute and byte_image start as empty strings, so unset values read as "" rather than null.
 */
package dev.andro.expirydatereminder.dp;

public class EventListClass
{
    public String hour;
    public String minute;
    public String row_id = "";
    public String name = "";
    public String Address = "";
    public String Currency = "";
    public String Date = "";
    public String Remark = "";
    public String Amount = "";
    public String Credit = "";
    public String Debit = "";
    public byte[] byte_image = null;
    public String bg_color = "";
    public String icon_no = "";
    public String price = "";
    public String quantity = "";
    public String contact = "";
    public String manufacturedate = "";
}
