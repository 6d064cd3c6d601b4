/*
 * Holds a year, month and day as three public ints, set in the constructor.
 */
package com.travel.woqu.module.mine.ui.bean;

public class DateParam {
    public DateParam(int y,int m,int d){
        year=y;
        monthOfYear=m;
        dayOfMonth=d;
    }

    public int year, monthOfYear, dayOfMonth;
}
