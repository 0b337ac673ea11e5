package com.taltavik.riextensions;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Countries where the GDPR applies: the EU, the rest of the EEA and the United Kingdom.
 */
public class GDPR {
    private static final HashSet<String> countries = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
            "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    public static boolean isGDPRCountry(String countryCode) {
        return countryCode != null && countries.contains(countryCode.toUpperCase());
    }
}
