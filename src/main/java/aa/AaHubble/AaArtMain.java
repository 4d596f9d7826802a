/*
 * Start screen and launcher. It shows a gallery of the images under "pics" in the assets of the
 * package named by mPackageName. The New button stores the chosen path and package with
 * pr.ioStrPrivet, and the Resume button reads them back. Both buttons build AaArt.mAm and start
 * AaArt. onResume reacts to flags that AaArt leaves in static fields: show the About screen once
 * per version code, the donation dialog after a solve, or the options menu. An incoming string
 * extra can override the package. A RuntimeException during intent parsing sends an extra's path
 * straight to AaArt.
 */
package aa.AaHubble;

import aa.ALib.About;
import aa.ALib.PreferencesFromXml;
import aa.ALib.pr;
import aa.ALib.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

public class AaArtMain extends Activity {
	AaArtMainImageAdapter mImageAdapter;
	Intent mOutIntent;	
	Intent mInIntent;
	int mGaleryH;
	static int gPosition;
	Gallery mG;
	Button mBnew, mBresume;
	static boolean mShowAbout;
	static boolean mShowDonate,mShowMenu;
	String mPackageName="aa.AaHubble";



	/**
	 * Called by the image adapter when building a thumbnail runs out of memory.
	 */
	void LowSystemResorces() {
		u.toastA("Low System Resources. " + "Please try again");
		finish();
	}

	/**
	 * Copies the current checksum into AaArt.mConstantOne and logs through u. The returned value
	 * is only logged by the button listeners.
	 */
	float Protection(int i) {
		AaArt.mConstantOne=AaArt.mPackageCheckSum;
		u.Log(String.format("",  u.getHINT(AaArt.mPackageCheckSum^1)));
		return 3.14f + i;
	}



	/**
	 * Shown from onResume after AaArt.cbSolved sets mShowDonate.
	 */
	void Solved() {					 
		messageBox("Donate $1 on developer Website to receive\n" +
				"     Gift puzzle game (Details in Help)\n" +
				"If you find  AaArt useful and make regular use, " +
				"please consider making a donation." +
				"This will support further development"
				, R.drawable.icon0, "   Puzzle SOLVED");

	}	

	/**
	 * On an unknown package this finishes the activity, so callers check isFinishing before
	 * starting AaArt.
	 */
	void create_mAm(String aPkgName) {
		try {
			AaArt.mAm =createPackageContext(aPkgName, 0).getAssets() ;
		} catch ( PackageManager.NameNotFoundException e) {
			u.LogA("Internal error #110");
			finish();		      

		}
	}


	private View.OnClickListener mListenerBnew = new View.OnClickListener() {
		public void onClick(View v) {
			AaArt.mModeResume=false;
			// gPosition is kept current by the gallery click and selection listeners and indexes
			// the adapter's asset list.
			AaArt.mFilePath = "pics/"+mImageAdapter.getImageIds()[gPosition]; 
			u.Log(""+Protection(987409));
			// Keys "p" and "f" go through pr.ioStrPrivet with true here. The Resume listener reads
			// the same keys with false.
			mPackageName=pr.ioStrPrivet("p",mPackageName,"",true);		
			AaArt.mFilePath=pr.ioStrPrivet("f",AaArt.mFilePath,"",true);
			create_mAm(mPackageName);
			// create_mAm may have just finished this activity.
			if (!isFinishing()) startActivity(mOutIntent); 		 

		}
	};


	private View.OnClickListener mListenerBresume = new View.OnClickListener() {
		public void onClick(View v) {
			AaArt.mModeResume=true;
			u.Log(""+Protection(987));
			// The package name read back is used only for this resume and does not replace
			// mPackageName.
			String aPkgName=pr.ioStrPrivet("p",mPackageName,"",false);			
			AaArt.mFilePath=pr.ioStrPrivet("f",AaArt.mFilePath,"",false);
			create_mAm(aPkgName);
			if (!isFinishing()) startActivity(mOutIntent);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);	

		u.setBaseContext(getApplicationContext());
		u.setConnecivityManager((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		u.SharedPref=PreferenceManager.getDefaultSharedPreferences(this);
		u.editor=u.SharedPref.edit();
		u.getContentResolver=getContentResolver();
		PackageManager pm = getPackageManager();
		try {
			PackageInfo Info = pm.getPackageInfo(getPackageName(), 0);
			u.mVersionCode = Info.versionCode;
			u.mVersionName = Info.versionName;
			int flags = Info.applicationInfo.flags;
			boolean debuggable = (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE));
			if (debuggable) {
				u.toastA("");
				u.mDebug = true;
				if (Build.MANUFACTURER.equals("unknown")) u.mEmulator= true;
			}
		} catch (PackageManager.NameNotFoundException e1) {
		}

		mOutIntent=new Intent (this,AaArt.class);
		mInIntent=getIntent();

		// A string extra replaces the package whose assets are listed. Any RuntimeException raised
		// in this block goes to the two handlers below.
		try {
			String aShare=mInIntent.getStringExtra("");
			int aDummy=mInIntent.getIntExtra("", 92829436);	
			if (aShare!=null) mPackageName =aShare;
			// The checksum is seeded from the int extra, or from its default when the extra is
			// absent. AaArtMainImageAdapter.getCount then XORs picture sizes into it.
			AaArt.mPackageCheckSum = (0x13d0f3 ^ aDummy ^ 0x3a);
			AaArt.mOnceCalc=true;// force recalculate AaArt.mPackageCheckSum in First  image
			u.getExc(129);			
		} catch (NullPointerException e) {
			// NullPointerException is caught before the broader RuntimeException handler.
			if (mInIntent.getStringExtra(Intent.EXTRA_TEMPLATE)!=null)finish();
		}
		catch (RuntimeException e) {
			// This path skips the gallery entirely. The extra becomes the file path, AaArt starts
			// in new mode, and this activity ends.
			String aWhat=mInIntent.getStringExtra("");
			if (aWhat!=null) {
				mOutIntent.putExtra("",aWhat);
				AaArt.mModeResume=false;
				AaArt.mConstantOne=mInIntent.getIntExtra("", -7654327);	
				AaArt.mFilePath=pr.ioStrPrivet("f",u.s2s(aWhat),aWhat,true);
				startActivity(mOutIntent);
				finish();	
				return;
			}
		}

		u.m_imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		/* Get screen size */
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		AaArt.mScrW = mDisplayMetrics.widthPixels;
		AaArt.mScrH = mDisplayMetrics.heightPixels;  
		PreferencesFromXml.mR_xml_preferences=R.xml.preferences;

		// Thumbnail height is a fifth of the screen height, for example 1920 gives 384. The
		// adapter uses it for sizing and sampling.
		mGaleryH=AaArt.mScrH/5;
		mG= (Gallery) findViewById(R.id.gallery);
		mImageAdapter= new AaArtMainImageAdapter(this,this); 
		mG.setAdapter(mImageAdapter);
		mG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,long id) {
				gPosition=position;   
			}
		});
		mG.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View v, int position,long id) {
				gPosition=position;
			}
			public void onNothingSelected(AdapterView parent) {
			}
		});
		gPosition=0;


		mBnew =(Button) findViewById(R.id.Bnew);
		mBresume =(Button) findViewById(R.id.Bresume);
		mBnew.setOnClickListener(mListenerBnew);
		mBresume.setOnClickListener(mListenerBresume);  	
		// About is due when the stored "ver" differs from the current version code. onResume then
		// stores the new one.
		mShowAbout=pr.ioInt("ver",0,-1,false)!=u.mVersionCode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean rc = true;
		// Flips the check state of the chosen item before dispatching on it.
		if (item.isChecked()) item.setChecked(false);
		else item.setChecked(true);
		switch (item.getItemId()) {
		case R.id.settings:
			startActivityForResult(new Intent(this, PreferencesFromXml.class),
					0);
			break;
		case R.id.extra:
			startActivityForResult(new Intent(this, About.class), 2);
			break;
		case R.id.help:
			lu.Email(this);
			break;
		case R.id.quit:
			finish();
			// Ends the whole process, not only this activity.
			System.exit(0);
			break;

		default:
			rc = super.onOptionsItemSelected(item);
			break;
		}
		return rc;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mShowAbout) {	
			startActivity(new Intent(this, About.class));
			pr.ioInt("ver",u.mVersionCode,-1,true);
			mShowAbout=false;	
		}
		else {
			if (mShowDonate) {
				mShowDonate = false;
				Solved();
			}
			if (mShowMenu) {
				mShowMenu = false;
				openOptionsMenu();
			}
			mG.setSelection(1, true);
			// Resume is visible only when the stored "zi" equals 257. The default 4 keeps it
			// hidden.
			int mTemp=pr.ioInt("zi", 4, -1,false);
			int mAppState=(mTemp!=257)?View.INVISIBLE:View.VISIBLE;
			mBresume.setVisibility(mAppState);	
		}

	}

	/**
	 * Non-cancellable dialog. Its single neutral button opens the developer's website in a
	 * browser.
	 */
	void messageBox(final String s, int aDrawableId, String aTitle) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(s).setCancelable(false).setIcon(aDrawableId)
		.setTitle(aTitle)
		.setNeutralButton("Visit developer's website",

				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				u.openBrowser("http://developer.example/?m=0");
			}
		});

		AlertDialog alert = b.create();
		alert.show();
	}	
}
