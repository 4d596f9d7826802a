/*
 * Turns uptime elapsed since start() into progress in [0,1], either clamped after one interval or
 * bouncing as a triangle wave. It hands that progress out raw or through an ease-out curve, and
 * ArtView polls it while drawing.
 */
package aa.AaHubble;

import android.os.SystemClock;

public class CInterpol
{
    public static int DEF_INTERVAL_MS= 1500;
    float   mCycles      = 1f;
    float   mFactor      = 1f;                // exponent factor, 1 gives a quadratic ease-out
    int     mIntervalMs;                      // One half period
    long    mTimeZeroMs;
    boolean mPeriodic;

    public CInterpol(float cycles, float factor, int intervalMs, boolean periodic)
    {
        mCycles = cycles;
        mFactor = factor;
        mIntervalMs = intervalMs;
        mPeriodic = periodic;
    }

    // Range is [0,1]
    float getInput()
    {
        // In periodic mode, even periods count up and odd ones down. Example: interval 4000 with
        // 5000 ms elapsed is period 1, remainder 1000, mirrored to 3000, giving 0.75.
        int progress = (int) (SystemClock.uptimeMillis() - mTimeZeroMs);
        if (mPeriodic)
        {
            int periods = progress / mIntervalMs;
            progress = progress % mIntervalMs;
            if ((periods & 1) > 0)
            {
                progress = mIntervalMs - progress;
            }
        }
        else
            if (progress >= mIntervalMs)
            {
                return 1;
            }
        return progress / (float) mIntervalMs;
    }

    public float getInterpolationDecelerate()
    {
        final float in = getInput();
        // Factor 1 gives 1-(1-t)^2, e.g. t 0.5 gives 0.75; other factors use exponent 2*mFactor.
        return mFactor == 1 ? 1 - (1 - in) * (1 - in) :
               (float) (1 - Math.pow(1 - in,
                                    2 * mFactor));
    }

    public float getInterpolationLinear()
    {
        return getInput();
    }

    public void start()
    {
        mTimeZeroMs = SystemClock.uptimeMillis();
    }
}
