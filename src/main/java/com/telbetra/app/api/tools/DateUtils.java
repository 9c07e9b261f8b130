package com.telbetra.app.api.tools;

import java.util.Calendar;

/**
 * Утилиты для работы с датами
 */
public class DateUtils {
    private static final int FIRST_APP_VERSION_YEAR = 2025;


    /**
     * Возвращает строку Copyright с диапазоном лет от 2017 до текущего года,
     * но не ранее FIRST_APP_VERSION_YEAR
     */
    public static String getCopyrightYears() {
        // Clamping keeps the end year at 2025 or later even when the device clock is set earlier.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int endYear = Math.max(currentYear, FIRST_APP_VERSION_YEAR);
        return "© 2017—" + endYear +" TelbeTra Association \n(ASSOTSIATSIYA \"NATSIONALNIY KOORDINATSIONNIY TSENTR OBRABOTKI TRANZAKTSIY S PRAVAMI I OBJEKTAMI INTELLEKTUALNOY SOBSTVENNOSTI\") \nAll rights reserved";
    }


}
