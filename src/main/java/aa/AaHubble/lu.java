/*
 * Holds preference flags loaded by readPrefs, which ArtView reads for movie mode, tap clicks and
 * cell size. Also builds a feedback email with device details and rounds to powers of two.
 */
package aa.AaHubble;

import aa.ALib.pr;
import aa.ALib.u;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class lu
{
    public static boolean m_pr_do_click   ;
    public static boolean m_pr_do_movie   ;
    public static boolean m_pr_do_muzic   ;
    public static boolean m_pr_screen_lock;
    public static int     m_pr_square_min;


    public static void Email(Activity parent)
    {
        // Two strings from pr.ioStrPrivet and getChal1's device details fill the body, and the
        // subject carries u.mVersionCode and pr.m_pri_responce. With no email app installed, a
        // toast is shown instead.
        String p = pr.ioStrPrivet("p","","noN",false);
        String f = pr.ioStrPrivet("f","","noN",false);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" }
        );
        i.putExtra(Intent.EXTRA_SUBJECT, "AaArt suggestion/issue "+u.mVersionCode+"_"+pr.m_pri_responce);
        i.putExtra(Intent.EXTRA_TEXT, 
                "\n_____Put your message after techicial config details______\n\n"+p+"\n"+f+getChal1()+"\nPut your message here...\n");

        try
        {
            parent.startActivity(Intent.createChooser(i, "You could also find developer's email in menu Help"));
        }
        catch (ActivityNotFoundException ex)
        {
        	u.toastA("There are no email clients installed.");
        }

    }

    public static String getChal1()
    {
        // Joins CPU ABI, model, u.m_imei and the secure ANDROID_ID, each preceded by an
        // underscore.
        String str1= "_"+Build.CPU_ABI+"_"+Build.MODEL+'_'+u.m_imei;
        return str1+'_'+ Settings.Secure.getString(u.getContentResolver, Settings.Secure.ANDROID_ID);
    }

    static int nearest2(int toSeek,int mDiv)
    {
        
        int nearest2Low;
        // Rounds toSeek/mDiv up, then up to a power of two; e.g. 100 and 24 give 5, then 8.
        if ((nearest2Low = nearest2Low((int)Math.ceil(toSeek/(double)mDiv)))<=0) return 1; else return nearest2Low;
    }
    static int nearest2Low(int toSeek)
    {
        int i=0;
        // Returns the smallest power of two not below toSeek; 0 or less gives 1, and anything
        // above 2^30 gives 2^30.
        for (; i<31 ;i++)
        {
            if (1<<i>=toSeek) return 1<<i;
        }
        return 1<<(i-1);
    }

    

    static void readPrefs()
    {
        m_pr_do_click = pr.ioBool("pr_do_click", /*ref*/ m_pr_do_click,  true, false);
        m_pr_do_muzic = pr.ioBool("pr_do_muzic", /*ref*/ m_pr_do_muzic,  true, false);
        m_pr_do_movie = pr.ioBool("pr_do_movie", /*ref*/ m_pr_do_movie,  true, false);
        m_pr_screen_lock = pr.ioBool("pr_screen_lock", /*ref*/ m_pr_screen_lock,  true, false);
        pr.m_pr_responce = pr.ioStr(u.s2s(pr.ENC_PR_RESPONCE), pr.m_pr_responce, u.s2s(pr.encRes), false);
        // calcAxes treats this value as a percentage of mMinXpix and mMinYpix; "100" is the
        // default string.
        m_pr_square_min = u.s2i(pr.ioStr("pr_square_min", null, "100", false), 25, 25000, 100, "Minimal size of the puzzle square");
    }


}
