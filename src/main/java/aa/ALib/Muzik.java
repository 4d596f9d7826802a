/*
 * Plays the files of one directory in a random order and reshuffles after every full pass; it can
 * also play a single asset, optionally looped. All of these paths share one MediaPlayer: each one
 * sets a source and calls prepareAsync, and onPrepared starts playback. When directory playback is
 * enabled, the completion listener calls play again, so tracks follow one another until DTOR
 * releases the player.
 */
package aa.ALib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class Muzik implements MediaPlayer.OnPreparedListener {

    MediaPlayer mMp = new MediaPlayer();
    String mCurName;
    String[] mFileName;
    File mFile;
    /**
     * Play order, held as indexes into mFileName; mCur is the next position to read from it.
     */
    short[] mInd;
    Random mRand = new Random(SystemClock.uptimeMillis());
    short mCur;

    public Muzik(String soundsPath, boolean bPlay) {
	mMp.setOnPreparedListener(this);

	if (bPlay) {
	    mFile = new File(soundsPath);
	    mFileName = mFile.list();
	    try {
		mInd = new short[mFileName.length];
	    } catch (NullPointerException NPE) {
		// list() returns null if the directory doesn't exist
		return;
	    }
	    for (short i = 0; i < mFileName.length; i++) {
		mInd[i] = i;
	    }

	    // Set past the end on purpose, so the first next_mCurName call shuffles before the first
	    // track is chosen.
	    mCur = Short.MAX_VALUE;
	    mMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
		    play();
		}
	    });

	    if (mFileName.length > 0) this.play();
	}
    }

    public void DTOR() {
	mMp.release();
    }

    void next_mCurName() {
	if (mCur >= mFileName.length) {
	    randInd();// shuffle again
	    mCur = 0;
	}

	mCurName = mFile.getAbsolutePath() + "/" + mFileName[mInd[mCur]];
	mCur++;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	mMp.start();

    }

    void play() {

	next_mCurName();

	mMp.reset();
	// Skips files whose data source cannot be set. It tries at most one more name per file, so a
	// directory with no playable file still ends the loop.
	for (int i = 0; i < mFileName.length && !playThisFileName(mCurName); i++) {
	    next_mCurName();
	    mMp.reset();
	}
    }

    public void playThisAssetsName(String assetsName, boolean bloop) {

	AssetFileDescriptor afd;

	try {
	    afd = u.getAssets.openFd(assetsName);
	    playThisAssetsName(afd, bloop);
	} catch (IOException e) {
	    return;
	}
    }

    public boolean playThisAssetsName(AssetFileDescriptor afd, boolean bloop) {

	mMp.setLooping(bloop);

	try {
	    mMp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    afd.close();
	    mMp.prepareAsync();
	} catch (IOException e) {
	    try { afd.close(); } catch (IOException e2) { }
	    return false;
	}

	return true;
    }

    public boolean playThisFileName(String fileName) {
	try {
	    mMp.setDataSource(fileName);
	    mMp.prepareAsync();
	} catch (IOException e) {

	    return false;
	}
	return true;
    }

    void randInd() {

	if (1 < mFileName.length) {

	    short tmp;
	    int rand;
	    for (short i = 0; i < mFileName.length; i++) {
		// Swaps slot i with a random slot in 0..i, which gives a uniform shuffle of mInd.
		rand = mRand.nextInt(i + 1);

		tmp = mInd[rand];
		mInd[rand] = mInd[i];
		mInd[i] = tmp;
	    }
	}
    }

}
