/*
 * Formats chat message timestamps using fresh SimpleDateFormat instances in the default locale and
 * time zone. binTime decides whether a cursor row shows a time label by comparing its createtime
 * with the previous row's. The label text comes from formatTimeCustomOne, which picks a pattern by
 * whether the time falls in the current year, month and day. formatTimeCustomTwo instead gives a
 * relative form based on elapsed seconds.
 */
package com.yixia.privatechat.util;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    /**
     * One minute in milliseconds. Rows more than this apart each get their own time label.
     */
    private static int minus_time=1000*60;

    /**
     * The time's year is found by formatting it with "yyyy" and parsing the result back. Times in
     * another year than the current one use the full date-and-time pattern.
     */
    public static String getDataToString(long time){
        SimpleDateFormat simpleDateFormat =null;
        Calendar calendar=(Calendar.getInstance());
        long ms=time;
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
        int curYear= calendar.get(Calendar.YEAR);
        int yearOfTime = Integer.parseInt(simpleDateFormat2.format(ms));
        if(curYear == yearOfTime){
            simpleDateFormat = new SimpleDateFormat("");
        }else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return simpleDateFormat.format(time);
    }

    public static String getDataToString2(long time){
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return simpleDateFormat.format(time);
    }

    /**
     * A null TextView only positions the cursor at index. Otherwise the label is hidden first,
     * then shown for row 0, and for later rows only when more than a minute passed since the
     * previous row. For example, 10:00:00 followed by 10:00:45 hides the label, while 10:02:00
     * shows it.
     */
    public static void binTime(Cursor cursor, TextView time_tv,int index){
        if(time_tv==null){
            cursor.moveToPosition(index);
        }else {
            try {
                time_tv.setVisibility(View.GONE);
                // A null cursor or an index past the end leaves the label hidden.
                if(cursor==null||cursor.getCount()<=index){
                    return ;
                }
                long time=cursor.getLong(cursor.getColumnIndex("createtime"));
                if(index == 0 ){
                    time_tv.setText(formatTimeCustomOne(time));
                    time_tv.setVisibility(View.VISIBLE);
                }else {
                    // Reading the previous row moves the cursor away from index.
                    cursor.moveToPosition(index-1);
                    long pl_time=cursor.getLong(cursor.getColumnIndex("createtime"));
                    formatTimeCustomOne(pl_time);
                    String text=formatTimeCustomOne(time);
                    if(time-pl_time>minus_time){
                        time_tv.setText(text);
                        time_tv.setVisibility(View.VISIBLE);
                    }else {
                        time_tv.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The finally block moves the cursor back to index, so that row is current again
                // when the method returns, even after an exception.
                if(cursor!=null){
                    cursor.moveToPosition(index);
                }
            }
        }
    }

    /**
     * Times in another year get yyyy-MM-dd HH:mm. Within the current year, a different month, a
     * different day and today each select their own pattern.
     */
    public static String formatTimeCustomOne(long time) {
        SimpleDateFormat simpleDateFormat =null;
        Calendar calendar=(Calendar.getInstance());

        long ms=time;
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
        int curYear= calendar.get(Calendar.YEAR);
        int yearOfTime = Integer.parseInt(simpleDateFormat2.format(ms));
        if(curYear != yearOfTime){
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }else {
            simpleDateFormat2 = new SimpleDateFormat("MM");
            int mouthOfTime=Integer.parseInt(simpleDateFormat2.format(ms));
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based "MM" value.
            if(calendar.get(Calendar.MONTH)+1!=mouthOfTime){
                simpleDateFormat = new SimpleDateFormat("");
            }else {
                simpleDateFormat2 = new SimpleDateFormat("dd");
                int dayOfTime=Integer.parseInt(simpleDateFormat2.format(ms));
                if(calendar.get(Calendar.DAY_OF_MONTH)!=dayOfTime){
                    simpleDateFormat = new SimpleDateFormat("");
                }else {
                    simpleDateFormat = new SimpleDateFormat("");
                }
            }
        }
        return simpleDateFormat.format(time);
    }


    /**
     * Elapsed seconds select the form. A future time gets its own result, under 60 seconds returns
     * "刚刚" ("just now"), and under an hour returns whole minutes as a number, for example 150s
     * gives "2". Under a day and under two days each have their own result, and anything older
     * gets yyyy-MM-dd.
     */
    public static String formatTimeCustomTwo(long time) {
        long curTime = System.currentTimeMillis();
        long ms=(time);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
        // Long division drops the remainder; for example, 59,999 ms counts as 59 seconds and still
        // yields "just now".
        long interval =(curTime-ms)/1000;

        if(interval < 0){
            return "";
        }else if(interval < 60){
            return "刚刚";
        }else if(interval < 60*60){
            return interval/60+"";
        }else if(interval < 60*60*24){
            return new SimpleDateFormat("").format(time);
        }else if(interval< 60*60*24*2){
            return "";
        }else {
            return new SimpleDateFormat("yyyy-MM-dd").format(time);
        }
    }

}
