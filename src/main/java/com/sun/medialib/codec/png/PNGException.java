/*
 * An unchecked argument error for the PNG codec that stores a numeric state and a detail string,
 * and builds its localized text in toString. States 1 to 10 select resource keys PNGException1 to
 * PNGException10. Any other state uses bundleName, which is the argument in the String constructor
 * and PNGException0 otherwise.
 */
package com.sun.medialib.codec.png;

import java.util.ResourceBundle;

public class PNGException extends IllegalArgumentException implements Constants {
    private int state;
    private String bundleName;
    private String par;

    /** Create PNGException without any detail message. */
    public PNGException() {
        this.state = 0;
        this.bundleName = "PNGException0";
        this.par = "";
    }

    /** Create PNGException with message detail. */
    public PNGException(String s) {
        // Only this constructor gives the superclass a message; the others leave getMessage null.
        super(PNGI18N.getString(s));
        this.state = 0;
        this.bundleName = s;
        this.par = "";
    }

    /** Create PNGException with exception state */
    public PNGException(int state) {
        this.bundleName = "PNGException0";
        this.par = "";
        this.state = state;
    }

    /** Create PNGException with exception state and parameter detail */
    public PNGException(int state, String par) {
        this.bundleName = "PNGException0";
        this.state = state;
        this.par = par;
    }

    /** get message of PNGException */
    @Override
    public String toString() {
        String bn = this.bundleName;
        switch (this.state) {
            case 1:  bn = "PNGException1"; break;
            case 2:  bn = "PNGException2"; break;
            case 3:  bn = "PNGException3"; break;
            case 4:  bn = "PNGException4"; break;
            case 5:  bn = "PNGException5"; break;
            case 6:  bn = "PNGException6"; break;
            case 7:  bn = "PNGException7"; break;
            case 8:  bn = "PNGException8"; break;
            case 9:  bn = "PNGException9"; break;
            case 10: bn = "PNGException10"; break;
        }
        // For example, state 6 with par "[PLTE]" yields the class name, the PNGException6 string,
        // a space and "[PLTE]".
        return this.getClass().getName()+": "+PNGI18N.getString(bn)+" "+this.par;
    }

    /** get state of PNGException */
    public int getState() {
        return this.state;
    }

    public static String getString(String key) {
        // Looks up key in the PNGExceptionStrings bundle for the default locale; a missing key
        // throws MissingResourceException.
        return ResourceBundle.getBundle("com.sun.medialib.codec.png.PNGExceptionStrings").getString(key);
    }
}
