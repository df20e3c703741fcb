/*
 * Collects PNG encoding options and ancillary chunk data, forwards each one to a native encoder
 * handle, and then has native code write the image to an OutputStream. The image constructor or
 * Init creates the handle with encode_init. Every setter passes that handle, so setters belong
 * after the handle exists and before encode. The Java side checks and reshapes arguments: strings
 * become NUL-terminated bytes, names are cut to 79 bytes, and palette entries are packed into
 * big-endian byte arrays. The hassRGB and hasiCCP flags keep sRGB and iCCP from both being set,
 * and bad arguments raise PNGException.
 */
package com.sun.medialib.codec.png;

import com.sun.medialib.codec.jiio.Util;
import com.sun.medialib.codec.jiio.mediaLibImage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * PNG encoder backed by the native mediaLib codec library.
 */
public final class Encoder implements Constants {
    static {
        // Make sure the native codec library is loaded
        Util.isCodecLibAvailable();
    }

    // Native encoder handle passed to the JNI methods
    private long encoder = 0;

    // Interlace method: 0 = none, 1 = Adam7
    private int interlaceMethod = 0;
    private static String errorMessage = "";
    /**
     * Last palette given to setPalette, kept so setHistogram can check the entry count; Init
     * resets it to null.
     */
    private byte[] dataPLTE = null;
    /**
     * Bit depth from setBitDepth; Init sends it again to each new native handle, so the value
     * carries over to later images.
     */
    private int BitDepth = 0;
    /**
     * Set by setStandardRGB; once true, setEmbeddedICCProfile, setImageGamma and
     * setPrimaryChromaticities do nothing.
     */
    private boolean hassRGB = false;
    /**
     * Set by setEmbeddedICCProfile; once true, setStandardRGB does nothing.
     */
    private boolean hasiCCP = false;
    private mediaLibImage img;

    /** Constructor for this class */
    public Encoder() {}

    /**
     * Creates the native handle at once; BitDepth is still 0 on a new object, so there is no depth
     * to resend here.
     */
    public Encoder(mediaLibImage img) {
        this.img = img;
        encoder = encode_init();
    }
    /**
     * Clears the palette and the sRGB/iCCP flags, binds img, creates a fresh native handle and
     * resends the stored bit depth to it.
     */
    public final void Init(mediaLibImage img) throws java.io.IOException {
        //default values
        dataPLTE = null;
        hassRGB = false;
        hasiCCP = false;
        this.img = img;
        encoder = encode_init();
        setBitDepth(encoder, BitDepth);
    }

    /** Encode */
    public void encode(OutputStream fout) throws IOException{
        // Native code receives the image, the handle and the interlace choice, and writes the PNG
        // stream to fout.
        encode(fout, img, encoder, interlaceMethod);
    }

    /**
     * These setters pass values straight to the native handle; no range is checked on the Java
     * side.
     */
    public final void setIDATSize(int size) {
        setIDATSize(encoder, size);
    }
    public final void setCompressionLevel(int level) {
        setCompressionLevel(encoder, level);
    }
    public final void setStrategy(int strategy) {
        setStrategy(encoder, strategy);
    }
    public final void setBitDepth(int depth) {
        BitDepth = depth;
        setBitDepth(encoder, BitDepth);
    }
    
    /**
     * Any value other than 1 falls back to 0, so passing 2 gives no interlacing.
     */
    public final void setInterlaceMethod(int interlaceMethod) {
        // Only no interlacing (0) and Adam7 (1) are available
	if (interlaceMethod == 0) {
	    this.interlaceMethod = 0;
	} else if (interlaceMethod == 1) {
	    this.interlaceMethod = 1;
	} else {
	    this.interlaceMethod = 0;
	}
    }
    public final void setImageGamma(int gammaX10k) {
        // Skipped after setStandardRGB, so the gamma written together with sRGB is not replaced.
        if(!hassRGB){
            setImageGamma(encoder, gammaX10k);
        }
    }
    public final void setPalette(byte[] plte) {
        // A null palette and a badly sized palette raise the same PNGException state 6.
        if (plte == null) {
	    throw new PNGException(6, "[PLTE]");
	}
        
        // The palette must be whole RGB triples with at most 256 entries: 768 bytes passes as 256
        // entries, while 769 or 771 bytes is rejected.
        if( (plte.length % 3 !=0)|| (plte.length > 256*3)) {
            throw new PNGException(6, "[PLTE]");
        }
        dataPLTE = plte;
        // The native call gets the entry count, not the byte count; for example, 12 bytes gives 4
        // entries.
        setPalette(encoder, plte, plte.length/3);
    }
    public final void setTextualData(String keyword, String text, boolean compressed) {
        String wkeyword;
        // The length is checked in chars, but the cut is 79 bytes in the default charset; for
        // example, a 100-letter ASCII keyword keeps its first 79 letters.
        if(keyword.length() > 79){
            wkeyword  = new String(keyword.getBytes(), 0, 79);
        }else{
            wkeyword = keyword;
        }
                
        // Keyword and text go to native code as default-charset bytes ending in a NUL byte, and
        // the flag picks the compressed or the plain native call.
        byte[] jtext = (text+'\0').getBytes();
        keyword = wkeyword+'\0';
        if(compressed){
            setCompressedTextualData(encoder, keyword.getBytes(), jtext);
        }else{
            setTextualData(encoder, keyword.getBytes(), jtext);
        }
    }
    public final void setTextualData(String keyword, String text) {
        setTextualData(keyword, text, false);
    }
    public final void setUnicodeTextualData(String keyword, String languageTag, String translatedKeyword, String text, boolean isCompressed) {
        String wkeyword;
        if(keyword.length() > 79){
            wkeyword  = new String(keyword.getBytes(), 0, 79);
        }else{
            wkeyword = keyword;
        }

        // All four strings are NUL-terminated byte arrays, but only the keyword is cut to 79
        // bytes.
        byte[] keywordByte = (wkeyword+'\0').getBytes();
        byte[] translatedKeywordByte = (translatedKeyword+'\0').getBytes();
        byte[] languageTagByte = (languageTag+'\0').getBytes();
        byte[] textByte = (text+'\0').getBytes();
        setUnicodeTextualData(encoder, keywordByte,
                    isCompressed, translatedKeywordByte,
                    languageTagByte, textByte);
    }
    public final void setUnicodeTextualData(String keyword, String languageTag, String translatedKeyword, String text) {
        setUnicodeTextualData(keyword, languageTag, translatedKeyword, text, false);
    }
    public final void setStandardRGB(int intent) {
        // Can not use sRGB and iCCP at the same time.
	if (!hasiCCP) {
	    hassRGB = true;
	    setStandardRGB(encoder, intent);
	    // Fixed gamma and chromaticity values go to the native encoder right after the sRGB
	    // intent. They are sent through the private natives, so the hassRGB check does not block
	    // them.
	    setImageGamma(encoder, 45455);
	    setPrimaryChromaticities(encoder, 31270, 32900,
	    				     64000, 33000,
					     30000, 60000,
					     15000, 6000);
	}
    }
    public final void setPhysicalPixelDimensions(int xPixelPerUnit, int yPixelPerUnit, int unitSpecifier) {
        setPhysicalPixelDimensions(encoder, xPixelPerUnit, yPixelPerUnit, unitSpecifier);
    }
    public final void setPrimaryChromaticities(int whiteX, int whiteY, int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
        // Skipped after setStandardRGB, so the chromaticities written with sRGB stay.
        if(!hassRGB){
	    setPrimaryChromaticities(encoder, whiteX, whiteY, redX, redY, greenX, greenY, blueX, blueY);
	}
    }
    public final void setSignificantBits(byte[] sbit) {
	byte bit_for_gray;
	byte bit_for_red;
	byte bit_for_green;
	byte bit_for_blue;
        if( sbit==null || sbit.length<=0) {
            throw new PNGException(6, "[sBIT]");
        }
	// Channels that are not given default to 1, so {8} passes gray 8 and red, green and blue 1;
	// entries past the fourth are ignored.
	int sl = sbit.length;
	bit_for_gray = sbit[0];
	bit_for_red = (sl>1)?sbit[1]:1;
	bit_for_green = (sl>2)?sbit[2]:1;
	bit_for_blue = (sl>3)?sbit[3]:1;
        setSignificantBits(encoder, bit_for_gray, bit_for_red, bit_for_green, bit_for_blue);
    }

    public final void setTransparency(int[] trans) {
        if( trans==null || trans.length<=0) {
            throw new PNGException(6, "[tRNS]");
        }
	int tl = trans.length;
        byte[] txt = new byte[tl];

        // Each int is narrowed to its low byte, so 300 becomes 44.
        for(int nt = 0; nt < tl; nt++){
            txt[nt] = (byte) trans[nt];
        }
	setTransparencyPlt(encoder, txt, txt.length);
    }

    public final void setTransparency(int transparent_gray_or_gray, int transparent_red, int transparent_blue) {
        setTransparency(encoder, transparent_gray_or_gray, transparent_red, transparent_blue);
    }
    public final void setHistogram(short[] freq) {
        // Needs setPalette first and one frequency per palette entry; a 9-byte palette needs
        // exactly 3 frequencies.
        if( dataPLTE==null || freq==null || (dataPLTE.length/3) != freq.length) {
            throw new PNGException(6, "[hIST]");
        }
        setHistogram(encoder, freq, freq.length);
    }

    public final void setBackground(int[] bkgd){
        if( bkgd==null || bkgd.length<=0) {
            throw new PNGException(6, "[bKGD]");
        }
	// Missing green and blue default to 0, so {5} passes (5, 0, 0).
	int bl = bkgd.length;
	int red   = bkgd[0];
	int green = (bl>1)?bkgd[1]:0;
	int blue  = (bl>2)?bkgd[2]:0;
        setBackground(encoder, red, green, blue);
    }
    public final void setEmbeddedICCProfile(String profileName, byte[] profile) {
	// Skipped after setStandardRGB; otherwise hasiCCP is raised, which then blocks setStandardRGB,
	// and the profile bytes are passed whole with their length.
	if (!hassRGB) {
	    hasiCCP = true;
	    String wname;
	    if(profileName.length() > 79){
		wname  = new String(profileName.getBytes(), 0, 79);
	    }else{
		wname = profileName;
	    }
	    byte[] nameByte = (wname+'\0').getBytes();
	    setEmbeddedICCProfile(encoder, nameByte, profile, profile.length);
	}
    }
    public final void setSuggestedPalette(String name, byte[] red, byte[] green, byte[] blue, byte[] alpha, short[] freq){
        int len = red.length;
        // All five arrays must have the same length.
        if (len != green.length || len != blue.length || len != alpha.length || len != freq.length) {
            throw new PNGException(6, "[sPLT]");
        }
        
	String wname;
	if (name.length() > 79) {
	    wname  = new String(name.getBytes(), 0, 79);
	} else {
	    wname = name;
	}
	byte[] nameByte = (wname+'\0').getBytes();

	// Each 8-bit entry takes 6 bytes: red, green, blue, alpha, then the frequency high byte and
	// low byte. For example, freq 0x0102 gives bytes 1 and 2.
	byte[] palette = new byte[red.length * 6];
	for (int i = 0; i < red.length; i++) {
	    palette[i * 6]     = red[i];
	    palette[i * 6 + 1] = green[i];
	    palette[i * 6 + 2] = blue[i];
	    palette[i * 6 + 3] = alpha[i];
	    palette[i * 6 + 4] = (byte) (freq[i] >> 8);
	    palette[i * 6 + 5] = (byte) freq[i];
	}

        // The 8 is the sample depth, and the last argument is the packed byte length.
        setSuggestedPalette(encoder, nameByte, 8, palette, palette.length);
    }
    
    public final void setSuggestedPalette(String name, short[] red, short[] green, short[] blue, short[] alpha, short[] freq){
        int len = red.length;
        if (len != green.length || len != blue.length || len != alpha.length || len != freq.length) {
            throw new PNGException(6, "[sPLT]");
        }
        
	String wname;
	if (name.length() > 79) {
	    wname  = new String(name.getBytes(), 0, 79);
	} else {
	    wname = name;
	}
	byte[] nameByte = (wname+'\0').getBytes();

	// Each 16-bit entry takes 10 bytes, with every value written big-endian; for example, red
	// 0x1234 gives 0x12 then 0x34.
	byte[] palette = new byte[red.length * 10];
	for (int i = 0; i < red.length; i++) {
	    palette[i * 10]     = (byte) (red[i]   >> 8);
	    palette[i * 10 + 1] = (byte)  red[i];
	    palette[i * 10 + 2] = (byte) (green[i] >> 8);
	    palette[i * 10 + 3] = (byte)  green[i];
	    palette[i * 10 + 4] = (byte) (blue[i]  >> 8);
	    palette[i * 10 + 5] = (byte)  blue[i];
	    palette[i * 10 + 6] = (byte) (alpha[i] >> 8);
	    palette[i * 10 + 7] = (byte)  alpha[i];
	    palette[i * 10 + 8] = (byte) (freq[i] >> 8);
	    palette[i * 10 + 9] = (byte)  freq[i];
	}

        setSuggestedPalette(encoder, nameByte, 16, palette, palette.length);
    }

    /**
     * The flag is not read; the current time is recorded.
     */
    public final void setLastModificationTime(boolean ignore) {
        setLastModificationTime(new GregorianCalendar());
    }

    public final void setLastModificationTime(GregorianCalendar lastModification) {
        // Changes the time zone of the caller's calendar object itself before its fields are read.
        lastModification.setTimeZone (TimeZone.getTimeZone("GMT"));

        int year  = lastModification.get(GregorianCalendar.YEAR);
        int month = 1;

        // MONTH is zero-based, so 0 for January maps to 1 and 11 maps to 12.
        switch(lastModification.get(GregorianCalendar.MONTH)) {
            case 0:  month = 1;  break;
            case 1:  month = 2;  break;
            case 2:  month = 3;  break;
            case 3:  month = 4;  break;
            case 4:  month = 5;  break;
            case 5:  month = 6;  break;
            case 6:  month = 7;  break;
            case 7:  month = 8;  break;
            case 8:  month = 9;  break;
            case 9:  month = 10; break;
            case 10: month = 11; break;
            case 11: month = 12; break;
        }
        int day    = lastModification.get(GregorianCalendar.DAY_OF_MONTH);
        int hour   = lastModification.get(GregorianCalendar.HOUR_OF_DAY);
        int minute = lastModification.get(GregorianCalendar.MINUTE);
        int second = lastModification.get(GregorianCalendar.SECOND);

        setLastModificationTime(encoder, year, month, day, hour, minute, second);
    }

    public final void setUserData(int chunktype, byte[] data, int safecopy) {
	int copy;

	// 0 and 1 pass through unchanged; any other value becomes -1.
	if (safecopy == 0) {
	    copy = 0;
	} else if (safecopy == 1) {
	    copy = 1;
	} else {
	    copy = -1;
	}

	setUserData(encoder, chunktype, data, data.length, copy);
    }

    public final void setUserData(String chunktype, byte[] data, int safecopy) {
	// The chunk type must be exactly four ASCII letters.
	if (chunktype.length() != 4) {
	    throw new PNGException(0, "[user]");
	}

	int int_type = 0;

	for (int i = 0; i < 4; i++) {
	    if ((chunktype.charAt(i) >= 'A' && chunktype.charAt(i) <= 'Z') ||
		(chunktype.charAt(i) >= 'a' && chunktype.charAt(i) <= 'z')
	    ) {
		// The letters are packed big-endian into one int; for example, "abCD" gives 0x61624344.
		int_type = (int_type << 8) + (int) chunktype.charAt(i);
	    } else {
		throw new PNGException(0, "[user]");
	    }
	}

        setUserData(int_type, data, safecopy);
    }

    /** Get Error Message */
    public static String getErrorMessage() { return errorMessage; }

    /** Get Version */
    public static native String getVersion();

    /** Encode the image through the native encoder */
    private native void encode(OutputStream fout, mediaLibImage img, long encoder, int interlaceMethod);

    /** Create a native encoder */
    private native long encode_init();
    /**
     * Each native setter takes the handle from encode_init as its first argument.
     */
    private native void setIDATSize(long encoder, int size);
    private native void setCompressionLevel(long encoder, int level);
    private native void setStrategy(long encoder, int strategy);
    private native void setBitDepth(long encoder, int depth);
    private native void setImageGamma(long encoder, int gammaX10k);
    private native void setPalette(long encoder, byte[] plte, int num_plte);
    private native void setTextualData(long encoder, byte[] keyword, byte[] text);
    private native void setUnicodeTextualData(long encoder, byte[] keyword,
                    boolean isCompressed, byte[] translatedKeyword,
                    byte[] languageTag, byte[] text);
    private native void setCompressedTextualData(long encoder, byte[] keyword, byte[] text);
    private native void setPhysicalPixelDimensions(long encoder, int xPixelPerUnit, int yPixelPerUnit, int unitSpecifier);
    private native void setPrimaryChromaticities(long encoder, int whiteX, int whiteY, int redX, int redY, int greenX, int greenY, int blueX, int blueY);
    private native void setStandardRGB(long encoder, int intent);
    private native void setSignificantBits(long encoder, int bit_for_gray, int bit_for_red, int bit_for_green, int bit_for_blue);
    private native void setTransparencyPlt(long encoder, byte[] trans, int num_trans);
    private native void setTransparency(long encoder, int transparent_gray_or_gray, int transparent_red, int transparent_blue);
    private native void setHistogram(long encoder, short[] freq, int nhist);
    private native void setBackground(long encoder, int red, int green, int blue);
    private native void setEmbeddedICCProfile(long encoder, byte[] profileName, byte[] profile, int proflen);
    private native void setSuggestedPalette(long encoder, byte[] name, int sampleDepth, byte[] palette, int nentries);
    private native void setUserData(long encoder, int chunktype, byte[] data, int length, int safecopy);
    private native void setLastModificationTime(long encoder, int year, int month, int day, int hour, int minute, int second);
}
