/*
 * Preferences screen built from the XML resource id in mR_xml_preferences, which must be set
 * before the activity starts; on pause it rereads stored values through pr.
 */
package aa.ALib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PreferencesFromXml extends PreferenceActivity {

    public static int mR_xml_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	this.addPreferencesFromResource(mR_xml_preferences);


    }

    @Override
    protected void onPause() {
	super.onPause();

	try {
	    // getExc throws from its format call, so the RuntimeException branch runs
	    u.getExc(69927);
	} catch (NullPointerException e) {
	    u.getExc(129);

	} catch (RuntimeException RE) {


	    pr.m_pr_responce = pr.ioStr(u.s2s(pr.ENC_PR_RESPONCE),
			pr.m_pr_responce, u.s2s(pr.encRes), false);
	    // At most eight hex digits fit an int after the cast: "ffffffff" parses as 4294967295 and
	    // is stored as -1. A parse failure leaves the int untouched.
	    if (pr.m_pr_responce.length() <= 8) {
		try {
		    pr.m_pri_responce = pr.ioInt(u.s2s(pr.ENC_PRI_RESPONCE),
			    (int) Long.parseLong(pr.m_pr_responce, 16), 295, true);
		} catch (RuntimeException RE2) {
		}


	    }
	}
    }

}
