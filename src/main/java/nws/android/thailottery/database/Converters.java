package nws.android.thailottery.database;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Room stores a Date as its milliseconds (INTEGER); null stays null.
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
