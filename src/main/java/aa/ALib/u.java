package aa.ALib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

public class u
{
	static public int       mVersionCode;
	static public String    mVersionName;
	static public SharedPreferences SharedPref            = null;
	static public SharedPreferences.Editor editor         = null;
	static public ContentResolver getContentResolver      = null;
	static public ConnectivityManager ConnectivityManagerValue;
	
	static public AssetManager getAssets;



	static public boolean mDebug;


    static public boolean mEmulator;

	static public String m_imei;

	/**
	 ** The application Context, set by {@link #setBaseContext(Context)}
	 */
	static public Context getBaseContextValue;

	static public boolean gDoLog                          = true;
	/** The original Hint code*/
    static public int   CONST_HINT      = 94085998;

	/**
	 ** Show a long message at the bottom of the screen
	 * @param msg
	 */
	static public void toastA( String msg )
	{

		Toast lM = Toast.makeText( getBaseContextValue, msg, Toast.LENGTH_LONG );
		lM.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
		lM.show();
	}
	/**
	 ** Show application specific messages.
	 */
	static public void Log( String msg )
	{

		if( u.mDebug )
		{
		     android.util.Log.d( "", msg );
		}

	}

	/**
	 ** Show application specific error messages.
	 */
	static public void LogA( String msg )
	{
		android.util.Log.e( "", msg );
	}
	/**
	 ** Logs whether the given code, decoded with {@link #CONST_HINT}, is 296.
	 */
	static public void getExc( int cF )
	{

		int cL = cF ^ CONST_HINT;
		// the formats have no argument for %s, so String.format throws
		switch( cL )
		{
			case 296:
				Log( String.format( "focr= %x NOT protected is=%s", cL ) );

				break;
			default:
				Log( String.format( "focr= %x protected is=%s", cL ) );
				
		}
	}
	/**
	 ** The key code of HINT keyword
	 * 
	 */
	static public int getHINT( int pCh )
	{
		return pCh ^ CONST_HINT;
	}
	/**
	 ** Apply a series of simple hash function for generating code
	 * @param ch
	 *            the character to scramble
	 * @param i
	 *            the index of character into String to scramble
	 * @param s
	 *            the length of the String to scramble
	 * @return the scrambled character
	 */
	static char hash( char ch, char i, int s )
	{
	    int l;
	    l = s << 7;
		l *= 15;
		ch ^= 0x23;
		char i1 = (char) ( i + 0x83 );
		i1 *= 0xdf3;
		i1 = (char) ( 25 - i1 );

		ch ^= l;
		ch ^= i1;

		return ch;
	}
	static public boolean inRange( int v, int min, int max )
	{
		return ( ( v >= min ) && ( v <= max ) );
	}
	public static boolean openBrowser( String uri )
	{
		Intent lIn = new Intent( Intent.ACTION_VIEW, Uri.parse( uri ) );
		lIn.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		try
		{
			getBaseContextValue.startActivity( lIn );
		} catch( android.content.ActivityNotFoundException AB )
		{
			return false;
		}
		return true;
	}


	/**
	 ** Parse the string as signed decimal integer.
	 * 
	 * @param lm
	 * @param min
	 * @param max
	 * @param original_val
	 * @param resource_format
	 * @return the parsed value, or original_val if it is invalid or out of range
	 */
	static public int s2i( String lm,
			int min,
			int max,
			int original_val,
			String resource_format )
	{

		int ret = 0;
		try
		{
			ret = Integer.parseInt( lm, 10 );

			if( ( ret >= min ) && ( ret <= max ) )
			{
				return ret;
			}
		} catch( RuntimeException Ex1 )
		{
			toastA( String.format( s2i_Error1format, //
					resource_format, lm, original_val ) );
			return original_val;
		}
		toastA( String.format( s2i_Error2format, //
				resource_format, lm, min, max, original_val ) );

		return original_val;
	}

	/***** Application specific scramble code for strings *****/
	static public String s2s( String SB )
	{
		int z0 = SB.length();
		char[] vC = SB.toCharArray();
		for( char i = 0; i < z0; i++ )
		{
			vC[i] = u.hash( vC[i], i, z0 );
		}
		return String.valueOf( vC );

	}
	static public void setBaseContext(Context context)
	{
		getBaseContextValue=context;
		
	}
	public static void setConnecivityManager(ConnectivityManager connecivityManager)
	{
		ConnectivityManagerValue=connecivityManager;
	}
	/** The _Error1 if an exeption Error1 occure */
	static String s2i_Error1format    = "Numeric field <%s> contain invalid data <%s>.\nUsed default value = %d ";
	/** The _Error2 if a number not in range */
	static String s2i_Error2format    = "Numeric field <%s>  data <%s> must be in range from= %d  to= %d.\nUsed default value = %d ";

    static ToneGenerator mToneGenerator = null;


}
