/*
 * Gallery adapter over every file under "pics" in AaArt.mAm, which the constructor replaces with
 * the assets of the main activity's package. Each item is a new ImageView holding a thumbnail. Its
 * width comes from the height/width ratio in mImageRate, and its height is the main activity's
 * gallery height. The first getCount after AaArt.mOnceCalc is set decodes every image without a
 * view, which fills mImageRate and XORs each picture's sizes into AaArt.mPackageCheckSum.
 */
package aa.AaHubble;

import aa.ALib.u;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class AaArtMainImageAdapter extends BaseAdapter {
    final AaArtMain mMain;
    float[] mImageRate;
    private Context mContext;
    int mGalleryItemBackground;
	private String[] mImageIds = {};
	
	/**
	 * If the package or its "pics" list cannot be opened, the activity finishes and mImageIds
	 * stays empty, so getCount returns 0.
	 */
	public AaArtMainImageAdapter(AaArtMain aAaArtMain,Context aContext) {
		 mMain=aAaArtMain;
		 
		    try {
				AaArt.mAm=aAaArtMain.createPackageContext(aAaArtMain.mPackageName, 0).getAssets() ;
			} catch ( PackageManager.NameNotFoundException e) {
				u.LogA("Internal error #10");
				aAaArtMain.finish();    
				return;
			}
			mContext=aContext;	
			try {
				mImageIds =AaArt.mAm.list("pics");
				mImageRate = new float[mImageIds.length];
			} catch (IOException e) {
				u.LogA("Internal error #0");
				mMain.finish();     
			}
			TypedArray a = mMain.obtainStyledAttributes(R.styleable.Gallery1);
	       mGalleryItemBackground = a.getResourceId(
	                R.styleable.Gallery1_android_galleryItemBackground, 0);
	        // The TypedArray must be recycled after the background id is read.
	        a.recycle();
			
	}
	/**
	 * The pass with a null view runs once per mOnceCalc reset. It fills mImageRate for all
	 * positions before getView needs them.
	 */
	public int getCount() {
	    if (AaArt.mOnceCalc){
	    	AaArt.mOnceCalc=false;	    	
	    	for (int i = 0; i < mImageIds.length; i++) { 	
	    		setImageView(null,i);    		
	    	}	
	    } 	
		return mImageIds.length;
	}
	
	public String[] getImageIds() {
		return mImageIds;	
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) { // Makes new imageView for each item referenced by adapter	
		ImageView i = new ImageView(mContext);
		try {
			setImageView(i,position);

			i.setScaleType(ImageView.ScaleType.FIT_XY);
			// Width is gallery height divided by height/width. For example 384 / 0.75 for an 800 x
			// 600 image gives 512.
			i.setLayoutParams(new Gallery.LayoutParams( (int) (mMain.mGaleryH/mImageRate[position]),mMain.mGaleryH  ));
			i.setBackgroundResource(mGalleryItemBackground);

		} catch (OutOfMemoryError   e) {
			mMain.LowSystemResorces();
		}catch (VirtualMachineError   e) {
			mMain.LowSystemResorces();
		}	
		return i;
	}
	
	
		
	void setImageView(ImageView aI,int aPosition) { // Decodes a thumbnail; without a view only the sizes are measured
		String s="pics/"+mImageIds[aPosition];		
		Bitmap b=null;
		BitmapFactory.Options mBfOptions=new BitmapFactory.Options();
		mBfOptions.inJustDecodeBounds=true;
		BitmapFactory.Options mBfOptions1=new BitmapFactory.Options();
		mBfOptions1.inPreferredConfig=Bitmap.Config.ARGB_8888;
		try {     
			InputStream mInputStream = AaArt.mAm.open(s);
			b=BitmapFactory.decodeStream(mInputStream, null, mBfOptions);
			if (aI==null) {
				// Only the view-less pass from getCount changes the checksum, so each image adds
				// its sizes once per reset.
				AaArt.mPackageCheckSum ^= mBfOptions.outHeight;
				AaArt.mPackageCheckSum ^= (mBfOptions.outWidth<<1);
			}
			mImageRate [aPosition]=(float) mBfOptions.outHeight/ (float) mBfOptions.outWidth; 
			mInputStream.close();				
			// Sample size comes from lu.nearest2 with the image width and twice the gallery
			// height, then doubles.
			mBfOptions1.inSampleSize=lu.nearest2(mBfOptions.outWidth, mMain.mGaleryH*2);
			mBfOptions1.inSampleSize<<=1;
			mInputStream = AaArt.mAm.open(s);
			b=BitmapFactory.decodeStream(mInputStream, null, mBfOptions1);
			mInputStream.close();
		}
		catch (IOException e) {
			u.toastA("Internal error #12");
			mMain.finish();     
		}

		// Without a view, the decoded bitmap is dropped.
		if (aI!=null) aI.setImageBitmap(b);

	}



}
