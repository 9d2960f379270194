/*
 * Maps the device locale's country to a dialing code using the CountryCodes string array, falling
 * back to "86".
 */
package com.yixia.live.utils;

import android.content.Context;

import com.yixia.live.R;

import java.util.Locale;

public class CountryCodeUtil {

    /** 获得国家编号 */
    public static String getCountryCode(Context ctx){
        String defaultCode = "86";

        String country = Locale.getDefault().getCountry();

        String[] codesIndex = ctx.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0; i<codesIndex.length; i++) {
            // Each entry must read "code,country": "1,US" returns "1" when the locale country is
            // US.
            String[] codeItem = codesIndex[i].split(",");
            if(codeItem[1].trim().equals(country.trim())){
                return codeItem[0];
            }
        }
        return defaultCode;
    }

}
