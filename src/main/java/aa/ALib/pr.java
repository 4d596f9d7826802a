/*
 * Static helpers that load or save booleans, ints, strings and Rects in the shared preferences
 * held by u. An isSave flag chooses the direction, and each helper returns the saved or loaded
 * value. Methods without the NC suffix commit at once; the NC ones only stage edits, so callers
 * must call commit afterwards. ioStrPrivet stores a string as a length entry plus one hex entry
 * per character, each passed through u.hash, and reverses these steps on load.
 */
package aa.ALib;

import android.graphics.Rect;

import java.io.IOException;

public class pr {

    public static String PRI_Z0 = "";
    public static String PRI_RESPONCE = "";
    public static String ENC_PRI_RESPONCE = "";
    public static String ENC_PR_RESPONCE = "";
    public static String ENC_C_AACOUNT_PREMIUM = "";
    public static int m_pri_responce = 0;
    public static String m_pr_responce;
    static String encZ1 = "";
    static String encZ2 = "";
    public static String encRes = "";

    public static void commit() {
	u.editor.commit();
    }

    public static boolean ioBool(final String pr, boolean b, boolean fb, boolean isSave) {
	if (isSave) {
	    u.editor.putBoolean(pr, b);
	    u.editor.commit();
	} else {
	    b = u.SharedPref.getBoolean(pr, fb);
	}

	return b;
    }

    public static int ioInt(final String pr, int v, int dv, boolean isSave) {
	if (isSave) {
	    u.editor.putInt(pr, v);
	    u.editor.commit();
	} else {
	    v = u.SharedPref.getInt(pr, dv);
	}
	return v;
    }

    public static int ioIntNC(final String pr, int v, int dv, boolean isSave) {
	if (isSave) {
	    u.editor.putInt(pr, v);

	} else {
	    v = u.SharedPref.getInt(pr, dv);
	}
	return v;
    }

    /**
     * Keys are pr, then index, then t, b, l or r, e.g. "win2t". A missing side throws IOException
     * because -1 is the not-found default. Saving a side equal to -1 also throws, and the rect
     * fields are already overwritten when the exception is thrown.
     */
    public static void ioRectNC(final String pr, int index, Rect r, boolean isSave) throws IOException {
	String prP = String.format("%s%d", pr, index);

	r.top = ioIntNC(prP + "t", r.top, -1, isSave);
	r.bottom = ioIntNC(prP + "b", r.bottom, -1, isSave);
	r.left = ioIntNC(prP + "l", r.left, -1, isSave);
	r.right = ioIntNC(prP + "r", r.right, -1, isSave);
	if (-1 == r.top) {
	    throw new IOException();
	}
	if (-1 == r.bottom) {
	    throw new IOException();
	}
	if (-1 == r.left) {
	    throw new IOException();
	}
	if (-1 == r.right) {
	    throw new IOException();
	}

    }

    public static String ioStr(final String pr, String v, String dv, boolean isSave) {
	if (isSave) {
	    u.editor.putString(pr, v);
	    u.editor.commit();
	} else {
	    v = u.SharedPref.getString(pr, dv);
	}
	return v;
    }

    public static String ioStrNC(final String pr, String v, String dv, boolean isSave) {
	if (isSave) {
	    u.editor.putString(pr, v);
	} else {
	    v = u.SharedPref.getString(pr, dv);
	}

	return v;
    }

    /**
     * Save character array int Preferences
     * 
     * @param pr
     *            the preference Key
     * @param v
     *            the preference Val
     * @param dv
     *            the default value
     * @param isSave
     *            if true save the value else load the value
     * @return the saved value, the loaded value or the default value
     */
    public static String ioStrPrivet(String pr, String v, String dv, boolean isSave) {
	if (isSave) {

	    char[] vC = v.toCharArray();
	    int z0 = vC.length;
	    // getHINT XORs the length with CONST_HINT; load applies getHINT again to get the length
	    // back.
	    String PrDim = String.format("%x", u.getHINT(z0));
	    ioStrNC("" + pr, PrDim, "", true);
	    for (char i = 0; i < z0; i++) {
		// hash only XORs ch with values taken from i and the length, so calling it again with the
		// same i and length restores the character.
		vC[i] = u.hash(vC[i], i, z0);

		String PrVal = String.format("%s%d", "" + pr, (int) i);

		ioStrNC(PrVal, String.format("%x", (int) vC[i]), "", true);

	    }
	    u.editor.commit();
	} else {

	    String PrDim = ioStrNC("" + pr, null, "", false);

	    int z0 = hexToInt(PrDim);
	    if (-1 != z0) {
		z0 = u.getHINT(z0);
		char[] vC = new char[z0];
		for (char i = 0; i < z0; i++) {
		    String PrVal = String.format("%s%d", "" + pr, (int) i);
		    String TheResString = ioStrNC(PrVal, null, "", false);
		    int code = hexToInt(TheResString);
		    // A single missing or non-hex character entry makes the whole load return dv.
		    if (-1 == code) {
			return dv;
		    }
		    vC[i] = (char) code;
		    vC[i] = u.hash(vC[i], i, z0);
		}
		v = String.valueOf(vC);
	    } else {
		v = dv;
	    }
	}
	return v;
    }

    /**
     * Returns -1 for null or non-hex input, and callers read that as a missing entry.
     */
    static int hexToInt(String s) {
	int i = -1;
	try {
	    i = Integer.parseInt(s, 16);
	} catch (RuntimeException RTE) {
	}
	return i;
    }

}
