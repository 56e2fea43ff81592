/*
 * Holds helpers that format durations and clock times and convert the slash-separated date strings
 * the app passes around. Dates arrive as year/month/day with unpadded numbers, from getSystemDate
 * or from the calendar widget. dateToString, dateToInt and reverseDate reshape them for parsing,
 * comparison or display. The weekday helpers number Sunday as 0 or as 1 depending on the method,
 * and notifyStringToInt reads the start time back out of a from-to string. The class keeps no
 * fields, so a fresh Util() can be made for each call.
 */
package com.selnomex.timeboxing.utils

import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Util {

    /**
     * Integer division splits the total, so 135 gives 2 and 15, shown as "2h : 15m" with no zero
     * padding.
     */
    fun minutesToHours(minutes: Int): String{
        val hour: Int = minutes/60
        val minute: Int = minutes%60
        return "$hour"+"h : "+minute+"m"
    }

    /**
     * Splits whole seconds into hours, minutes and seconds without padding: 3,723,000 ms is 3723
     * s, which gives "1 : 2 : 3" with sec and "1 : 2" without. pomodora takes precedence over sec
     * and drops the hour, so the same input gives "2 : 3".
     */
    fun milliToString(milli: Long, sec: Boolean = false, pomodora: Boolean): String{
        var secTemp = milli/1000
        var sec_num: Long = secTemp % 60
        var min_num: Long = (secTemp / 60) % 60
        var hour_num = (secTemp / 60) / 60
        if(pomodora){
            return "$min_num" + " : " + "$sec_num"
        }
        return if(sec){
            hour_num.toString() + " : " + min_num.toString() + " : " + sec_num.toString()
        }else{
            hour_num.toString() + " : " + min_num.toString()
        }
    }

    /**
     * Maps hour 0 to 12 AM, 1 to 11 to AM, 12 to 12 PM, and 13 to 23 to the hour minus 12 with PM.
     * Only the minute is zero-padded, so 13 and 5 give "1:05 PM".
     */
    fun timeConvert24To12Time(hour: Int, minute: Int): String{
        var st = "AM"
        var newHour = hour
        if(hour > 12){
            newHour = hour - 12
            st = "PM"
        }else if(hour == 0){
            newHour = hour + 12
        }else if(hour == 12){
            st = "PM"
        }
        val newMinute = if(minute < 10){
            "0$minute"
        }else{
            "$minute"
        }
        return "$newHour:$newMinute $st"
    }

    fun timeFromTo(hour: Int, minute: Int, value: Long): String {
        val fromTime = timeConvert24To12Time(hour, minute)
        // Minutes past 59 carry into the hour. For 9:50 plus 75 the hour is 9 + 1 = 10, the minute
        // is (50 + 15) % 60 = 5, and the carry 65 / 60 = 1 gives "9:50 AM - 11:05 AM". An end past
        // midnight wraps to the next day's hours.
        val convertHour = hour + (value/60).toInt()
        val convertMinute = (minute + value%60)%60
        val toTime = timeConvert24To12Time((convertHour + ((minute + value%60).toInt()/60)) % 24, convertMinute.toInt())
        return "$fromTime - $toTime"
    }

    /**
     * Compares each comma-terminated entry with date as an exact string, so "a,b," matches both
     * "a" and "b". Each entry, the last one included, must end with a comma to be compared, and
     * padded and unpadded forms of the same day do not match.
     */
    fun repeatedActivityComplete(completedDates: String, date: String): Boolean{
        var currentIndex = 0
        var currentString = ""
        for (i in 0..(completedDates.length-1)){
            if(completedDates[i] == ','){
                currentString = completedDates.slice(currentIndex..(i-1))
                currentIndex = i+1
                if(currentString == date){
                    return true
                }
            }
            if(i == completedDates.length-1){
                break
            }
        }
        return false
    }

    /**
     * Zero-pads each one-digit part and joins the parts with no separator, so with a four-digit
     * year the numbers sort in date order. For example, "5/4/9" becomes "050409", which is 50409.
     * A non-numeric part makes toInt throw.
     */
    fun dateToInt(date: String): Int{
        val dateList = date.split('/').map{it.trim()}
        var dateInString = ""
        for(i in dateList){
            if(i.length == 1){
                dateInString+= "0"+i
            }else{
                dateInString+= i
            }
        }
        return dateInString.toInt()
    }

    /**
     * Zero-pads one-digit parts so the result fits the "yyyy/MM/dd" pattern that the parsers here
     * use; a four-digit year followed by 4 and 12 becomes year/04/12.
     */
    fun dateToString(date: String): String{
        val dateList = date.split('/').map{it.trim()}
        var dateInString = ""
        for(i in dateList){
            if(i.length == 1){
                dateInString+= "/0"+i
            }else{
                dateInString+= if (dateInString.isEmpty()) i else "/$i"
            }
        }
        return dateInString
    }

    /**
     * Reverses the order of the slash-separated parts, turning "a/b/c" into "c/b/a"; the slice
     * removes the trailing slash that the loop adds.
     */
    fun reverseDate(date: String): String{
        val dateList = date.split('/').map{it.trim()}
        var dateInString = ""
        for(i in dateList.reversed()){
            dateInString+= "$i/"
        }
        dateInString = dateInString.slice(0..(dateInString.length-2))
        return dateInString
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday; any other text, including abbreviations in
     * other languages, also gives 0.
     */
    fun getWeekDayInNumber(weekDay: String): Int{
        return  if(weekDay == "Sun"){
            0
        } else if(weekDay == "Mon"){
            1
        }else if(weekDay == "Tue"){
            2
        }else if(weekDay == "Wed"){
            3
        }else if(weekDay == "Thu"){
            4
        }else if(weekDay == "Fri"){
            5
        }else if(weekDay == "Sat"){
            6
        }else{
            0
        }
    }

    /**
     * Returns the current date as year/month/day with no zero padding; dateToString pads it when a
     * fixed-width form is needed.
     */
    fun getSystemDate(): String{
        val day: Int = SimpleDateFormat("d", Locale.getDefault()).format(Date()).toInt()
        val month : Int = SimpleDateFormat("M", Locale.getDefault()).format(Date()).toInt()
        val year : Int = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date()).toInt()
        return "$year/$month/$day"
    }

    /**
     * Locale.ENGLISH keeps the abbreviation in the form getWeekDayInNumber expects. Adding 1 gives
     * Sunday as 1 through Saturday as 7, the same numbering that Calendar.DAY_OF_WEEK uses.
     */
    fun getSystemDateWeekNumber(): Int{
        val sdf = SimpleDateFormat("EEE", Locale.ENGLISH)
        val currentDate = sdf.format(Date())
        return getWeekDayInNumber(currentDate)+1
    }

    /**
     * selectedDay.month is 0-based, hence the + 1, and the month and day stay unpadded.
     */
    fun getCollapsibleCalendarDate(calender: CollapsibleCalendar): String {
        val year = calender.selectedDay.year.toString()
        val month = (calender.selectedDay.month + 1).toString()
        val date = calender.selectedDay.day
        return "$year/$month/$date"
    }

    fun getCollapsibleCalendarDateSelected(calender: CollapsibleCalendar): String {
        val year = calender.selectedDay.year.toString()
        // selectedDay.month is 0-based, so 1 is added, as in getCollapsibleCalendarDate.
        val month = calender.selectedDay.month + 1
        val date = calender.selectedDay.day
        return "$year/$month/$date"
    }

    fun getCollapsibleCalendarWeekNumber(selected_date: String): Int {
        val cal: Calendar = Calendar.getInstance()
        // The numeric fields accept fewer digits than the pattern, so unpadded strings like those
        // from getCollapsibleCalendarDate parse. A string that does not parse makes parse throw
        // ParseException. The result runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        cal.setTime(sdf.parse(selected_date));

        return cal.get(Calendar.DAY_OF_WEEK)
    }

    fun notifyStringToInt(notifyTime: String): Array<Int>{
//      "4:05 - 5:05" => start hour and minute, as Plan.timeFromTo writes it
        var currentIndex = 0
        var currentString = ""

        var hour = 0
        var minute = 0
        var notify_hour = 0
        var notify_minute = 0

        if(notifyTime.length != 0){
            // For "4:05 - 5:05", the ':' at index 1 yields hour 4 and moves currentIndex to 2. The
            // '-' at index 5 slices 2..3, which drops the space before it and gives minute 5, so
            // the result is [4, 5]. An empty string returns [0, 0].
            for (i in 0..(notifyTime.length)){
                if(notifyTime[i] == ':'){
                    currentString = notifyTime.slice(currentIndex..(i-1))
                    currentIndex = i + 1
                    hour = currentString.toInt()
                }
                if(notifyTime[i] == '-'){
                    currentString = notifyTime.slice(currentIndex..(i-2))
                    minute = currentString.toInt()
                    break
                }
                if(i == notifyTime.length){
                    break
                }
            }
            notify_hour = hour
            notify_minute = minute
        }

        return arrayOf(notify_hour, notify_minute)
    }
}
