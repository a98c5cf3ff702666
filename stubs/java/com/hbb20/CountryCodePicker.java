/* Stand-in for com.hbb20's CountryCodePicker, whose served builds need androidx and clash with the support libraries. */
package com.hbb20;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/** Shows "+code" of a region; the calling code comes from libphonenumber. */
public class CountryCodePicker extends TextView {
    private int countryCode;

    /**
     * A TextView with no country list to choose from; the library's picker is a layout that opens
     * a country dialog when tapped.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoDetectedCountry(false);
    }

    /** With true, the region is the SIM's or the network's country, else the default locale's. */
    public void setAutoDetectedCountry(boolean autoDetect) {
        String region = "";
        if (autoDetect) {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            region = manager.getSimCountryIso();
            if (region == null || region.isEmpty()) {
                region = manager.getNetworkCountryIso();
            }
        }
        if (region == null || region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region.toUpperCase(Locale.ROOT));
        setText("+" + countryCode);
    }

    public int getSelectedCountryCodeAsInt() {
        return countryCode;
    }
}
