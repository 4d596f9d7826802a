/*
 * Shows one picture as a puzzle. AaArtMain first sets the static mAm, mFilePath and mModeResume,
 * then starts this activity. onCreate measures the image, then calls openDecode with larger and
 * larger sample sizes until the decode fits in memory. The successful decode inflates the layout
 * and the ad, so the two ArtViews can only be looked up after it. Each onResume creates a new
 * Muzik and each onPause passes through Exit, which frees it and saves the puzzle. cbSolved and
 * the options menu talk back to AaArtMain through its static flags.
 */
package aa.AaHubble;

import aa.ALib.Muzik;
import aa.ALib.PreferencesFromXml;
import aa.ALib.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;

public class AaArt extends Activity {

	static Bitmap mBm;
	/**
	 * Width divided by height of the decoded bitmap, for example 2000 x 1000 gives 2.0.
	 */
	static float mPicRate;
	public static int mPicW, mPicH, mScrW, mScrH;
	/**
	 * Asset path or URI string, set by AaArtMain before this activity starts.
	 */
	static String mFilePath;
	public static boolean mModeResume;
	Intent mIntent;
	/**
	 * Read and cleared by AaArtMainImageAdapter.getCount; AaArtMain sets it to true again.
	 */
	static boolean mOnceCalc = true;
	static AssetManager mAm;
	boolean mModeStandAloneFile = false;
	int mVersionCode;
	String mVersionName;
	boolean mEmulator;
	static int mPackageCheckSum = 2311522, mConstantOne = 20195478;
	static ArtView mArtView, mArtView2;
	static ScrollView mSv;
	Muzik mMu;
	AdView m_adView,m_adViewPlaceHolder;
	final String encAd = "";
	private float mMetersToPixelsX, mMetersToPixelsY;

	/**
	 * mMu exists only after onResume, so this may only be called once the activity has resumed.
	 */
	void DoMu(String aName,boolean aLoop) {
		mMu.playThisAssetsName(aName, aLoop);
	}

	/**
	 * Runs on every onPause and from the options menu, so the puzzle is saved whenever the
	 * activity leaves the screen.
	 */
	void Exit() {
		mMu.DTOR();
		mArtView2.savePuzzle();	
	}
	
	

	/**
	 * AaArtMain reads mShowDonate in its onResume and shows the donation dialog once.
	 */
	void cbSolved() {
		finish();
		AaArtMain.mShowDonate=true;	
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same shared setup of u as in AaArtMain.onCreate.
		u.setBaseContext(getApplicationContext());
		u.setConnecivityManager((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		u.SharedPref=PreferenceManager.getDefaultSharedPreferences(this);
		u.editor=u.SharedPref.edit();
		u.getAssets = getAssets();
		u.getContentResolver=getContentResolver();

		PreferencesFromXml.mR_xml_preferences=R.xml.preferences;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo Info = pm.getPackageInfo(getPackageName(), 0);
			mVersionCode = Info.versionCode;
			mVersionName = Info.versionName;
			int flags = Info.applicationInfo.flags;
			boolean debuggable = (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE));
			if (debuggable) {
				u.toastA("");
				u.mDebug = true;
				if (Build.MANUFACTURER.equals("unknown")) mEmulator = true;
			}
		} catch (PackageManager.NameNotFoundException e1) {
		}
		lu.readPrefs();

		mIntent=getIntent(); 

		// Window features must be requested before setContentView, which openDecode calls on its
		// first full decode.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mScrW = mDisplayMetrics.widthPixels;
		mScrH = mDisplayMetrics.heightPixels;
		// xdpi is pixels per inch and an inch is 0.0254 m, so this gives pixels per meter. At 320
		// dpi that is about 12598, and 0.007 m of it plus 0.5 truncates to 88 pixels.
		mMetersToPixelsX = mDisplayMetrics.xdpi / 0.0254f;
		mMetersToPixelsY = mDisplayMetrics.ydpi / 0.0254f;		   
		int mMinXpix = (int) ((0.007f) * mMetersToPixelsX + 0.5f);
		int mMinYpix = (int) ((0.007f) * mMetersToPixelsY + 0.5f);
		ArtView.mMinXpix=mMinXpix;
		ArtView.mMinYpix=mMinYpix;
		ArtView.mW=mScrW;
		ArtView.mH=mScrH;
		BitmapFactory.Options mBfOptions =new BitmapFactory.Options();
		mBfOptions.inJustDecodeBounds=true;
		BitmapFactory.Options mBfOptions1 =new BitmapFactory.Options();
		mBfOptions1.inPreferredConfig=Bitmap.Config.ARGB_8888; 
		// Bounds-only pass: it fills outWidth and outHeight and always returns false.
		openDecode(mBfOptions);
		mBfOptions1.inSampleSize=lu.nearest2 (mBfOptions.outHeight, mScrH*2) + u.getHINT(mConstantOne)-1;
		// The starting sample size is lu.nearest2 of the picture height and twice the screen
		// height.
		mBfOptions1.inSampleSize=lu.nearest2 (mBfOptions.outHeight, mScrH*2);

		// Increase the sample size until the picture fits in memory
		while (!isFinishing() && mBfOptions1.inSampleSize<256*1024*1024) {
			if (openDecode(mBfOptions1)) {
				break;
			}
			// Each failed decode doubles the sample size: 1, 2, 4 and so on. An open failure calls
			// finish, and isFinishing then ends the loop.
			mBfOptions1.inSampleSize<<=1;
		}
		// The layout was never inflated, so the views below would not exist.
		if (isFinishing()) return;
		mArtView=(ArtView) findViewById(R.id.ArtView);
		mArtView.mAaArt=this;   

		mArtView2=(ArtView) findViewById(R.id.ArtView2);
		mArtView2.mAaArt=this;
		mArtView2.mPuzzle=true;   
		// mModeResume comes from the New or Resume button in AaArtMain.
		mArtView2.fOnce(mModeResume);
		mSv=(ScrollView) findViewById(R.id.scrollView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AaArtMain.mShowMenu = true;
		Exit();
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Exit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lu.readPrefs();	
		// A fresh player on every resume, balanced by DTOR in Exit from onPause.
		mMu=new Muzik(null,false);
		if (lu.m_pr_do_muzic) DoMu("debucee.mid", true);
		mArtView2.setKeepScreenOn(lu.m_pr_screen_lock);
		// Posting delays the scroll until after layout, when getHeight is known. ScrollView clamps
		// scrollTo, so this lands at the bottom.
		mSv.post(new Runnable() {         
			@Override
			public void run() {                                   
				mSv.scrollTo(0, mSv.getHeight()*2);                            
			}         
		});                 
	}

	/**
	 * Opens mFilePath as an asset through mAm. If that throws IOException, it tries the same
	 * string as a content URI. If mAm or the path is null (NullPointerException), it tries a URI
	 * from an intent extra. It returns true only after a full decode has set up the layout and ad.
	 * It returns false for the bounds-only pass, for open failures (after finish) and for
	 * out-of-memory, which makes onCreate try again with a larger sample size.
	 */
	boolean openDecode(BitmapFactory.Options aOptions) {
		// true while the opened stream still has to be closed
		boolean isOpenError=true;

		InputStream mInputStream=null;
		try  {
			try  {
				// open image file
				mInputStream = mAm.open(mFilePath);
			}
			// Try open Uri
			catch (IOException e) {
				try  {
					Uri myUri = Uri.parse(mFilePath);			
					mInputStream =
							getContentResolver().openInputStream(myUri);					
				}
				catch (IOException e2) {
					isOpenError=false;
					u.toastA("Internal error #2");
					finish();
					return false;
				}
			}
			// Try open Uri from Intent 
			catch (NullPointerException e0) {
				try  {
					Uri myUri = Uri.parse(u.s2s(mIntent.getStringExtra("")));			
					mInputStream =
							getContentResolver().openInputStream(myUri);					
				}
				catch (IOException e2) {
					isOpenError=false;	
					u.toastA("Internal error #2");
					finish();
					return false;
				}				
			}

			// With inJustDecodeBounds set, this returns no bitmap and only fills the out fields.
			mBm =  BitmapFactory.decodeStream(mInputStream, null, aOptions);
			mInputStream.close();
			isOpenError=false;

			if (aOptions.inJustDecodeBounds) return false;
			mPicRate=(float) aOptions.outWidth/(float) aOptions.outHeight;
			mPicW=mBm.getWidth();
			mPicH=mBm.getHeight();

			// The layout is inflated only here, once, after a bitmap has been decoded.
			setContentView(R.layout.main);

			MobileAds.initialize(this, encAd);
			m_adViewPlaceHolder = (AdView)this.findViewById(R.id.ad);

			AdRequest mAdRequest =new AdRequest.Builder().build(); 
			// Debug builds request test ads instead of live ones.
			if (u.mDebug) {
				mAdRequest = new AdRequest.Builder().addTestDevice("").build();
			}

			m_adView = new AdView(this);
			m_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			m_adView.setAdUnitId(encAd);
			m_adViewPlaceHolder.addView(m_adView);

			m_adView.loadAd(mAdRequest);

			return true;
		}catch (IOException e) {
			u.toastA("Internal error #2");
			finish();
			return false;
		}catch (OutOfMemoryError  e) {
		}catch (VirtualMachineError  e) {
			// Soft failure: report that the picture could not be decoded
		}	

		try {                
			// Closes the stream only if decoding threw before the close above ran.
			if (isOpenError && mInputStream!=null) mInputStream.close();
		} catch (IOException e) {}

		return false;
	}

}
