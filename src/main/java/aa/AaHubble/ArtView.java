/*
 * Draws a picture either whole or as a swap puzzle. In puzzle mode the grid is cut into tiles of
 * 1x1, 1x2, 2x1 and 2x2 cells, and each position shows the picture area of the tile index stored
 * in mTileOrder. Two taps swap the contents of two positions, and the game ends when every
 * position holds its own index. startNewGame builds the layout through calcAxes, fillAxe,
 * createMesh, checkAvail and allocRect, then shuffles it with randInd, while IOPuzzle saves or
 * restores that layout. fOnce must run first, with mW and mH holding the available space, and much
 * of the drawing state is static and so shared by every instance.
 */
package aa.AaHubble;

import aa.ALib.pr;
import aa.ALib.u;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.io.IOException;
import java.util.Random;

public class ArtView extends View implements View.OnLongClickListener
{
    /**
     * Set by each redraw timer tick and cleared after each puzzle draw, so the selection outline
     * switches paint at most once per tick rather than on every frame.
     */
    static boolean                mTick;
    static CInterpol              mAnimation;
    /**
     * Periodic 4000 ms sweep that pans the source picture horizontally while mIsMovie is set.
     */
    static CInterpol              mMovie;
    static boolean                mIsMovie;
    /**
     * Position index of the first tapped tile, or -1 when nothing is selected.
     */
    int                           mSelected;
    private final GestureDetector mGestureDetector;
    static boolean                mShowMesh = true;
    /**
     * Drawing size in screen pixels; fOnce shrinks one side so the ratio matches the picture.
     */
    static int                    mW;
    static int                    mH;
    static Paint                  mPaintCyan  = new Paint(Paint.FILTER_BITMAP_FLAG);
    static Paint                  mPaintCyan2 = new Paint(Paint.FILTER_BITMAP_FLAG);
    static Paint                  mPaintGrey  = new Paint(Paint.FILTER_BITMAP_FLAG);
    static Paint                  mPaintAlpha = new Paint(Paint.FILTER_BITMAP_FLAG);
    static Paint                  mPaintEff[] =
                                              { mPaintCyan, mPaintCyan2 };
    static int                    mCurEff;
    /**
     * Positions of the last two swapped tiles, which shrink and grow under mAnimation.
     */
    static int                    mAnim[]     = new int[2];
    static int                    mTop;
    static int                    mLeft;
    /**
     * Left edge of the puzzle grid: mLeft, plus half of mMaxShift in movie mode.
     */
    static int                    mLeftPuzzle;
    AaArt                         mAaArt;

    private static Shader makeLinear()
    {
        // A 50-pixel diagonal gradient, mirrored so it repeats along the whole outline.
        return new LinearGradient(0, 0, 50, 50, new int[] { 0xffFF0000, 0xff00FF00, 0xff0000FF }, null, Shader.TileMode.MIRROR);
    }

    static PathEffect mDashEffect;
    static PathEffect mDashEffect2;

    private static Path makePathDash()
    {
        // A diamond 12 pixels across, centred on the origin, stamped along selection outlines.
        Path p = new Path();
        p.moveTo(0, 6);
        p.lineTo(6, 0);
        p.lineTo(0, -6);
        p.lineTo(-6, 0);
        return p;
    }

    void IOPuzzle(boolean bWrite) throws IOException
    {
        // Every field passes through pr.ioIntNC with the same bWrite flag and takes back the
        // returned value, so saving and restoring must make these calls in the same order. On
        // restore, the arrays are sized from the count just read, before the loop fills them.
        mRectCount = pr.ioIntNC("iii2l", mRectCount, -1, bWrite);
        mMaxShiftPict = pr.ioIntNC("iiizl", mMaxShiftPict, -1, bWrite);
        mLeftPuzzle = pr.ioIntNC("i1izl", mLeftPuzzle, -1, bWrite);
        mIsMovie = pr.ioIntNC("itizl", mIsMovie ? 1 : 0, -1, bWrite) == 1;
        if (!bWrite)
        {
            mRect = new Rect[mRectCount];
            mTileOrder = new int[mRectCount];
        }
        for (int i = 0; i < mRectCount; i += u.getHINT(AaArt.mConstantOne))
        {
            int n = pr.ioIntNC(String.format("iii%d", i), mTileOrder[i], -1,
                    bWrite);
            mTileOrder[i]=n;
            
            // An index outside 0..mRectCount-1 would make onDraw read past mRect, so it aborts the
            // whole restore with an IOException; restorePuzzle then reports failure.
            if (!u.inRange(n, 0, mRectCount - 1))
            {
                throw new IOException();
            }
            if (!bWrite)
            {
                mRect[i] = new Rect();
            }
            pr.ioRectNC("r", i, mRect[i], bWrite);
        }
    }

    boolean IsSolved()
    {
        // Solved means every position holds its own index; with no tiles it reports solved.
        for (int i = 0; i < mRectCount; i++)
        {
            if (mTileOrder[i] == i)
            {
                continue;
            }
            return false;
        }
        return true;
    }

    void allocRect(int xStart, int yStart, int xEnd, int yEnd, int color)
    {
        // Left and top come from the edge before the start cell, right and bottom from the end
        // cell. The shape tag in the top byte of color is ORed into left, which holds while edges
        // stay below 0x1000000. randInd reads this tag, and startNewGame masks it off before hit
        // tests use the rectangle.
        mRect[mRectCount] = new Rect(
                /*left*/getPrev(mAxisX, xStart) | color,
                /*top */getPrev(mAxisY, yStart),
                /*right*/mAxisX[xEnd],
                /*botom*/mAxisY[yEnd]);
        mRectCount++;
    }

    int                  mStepsX;
    int                  mStepsY;
    int                  mMaxShift;
    int                  mMaxShiftPict;
    float                mScrRate;
    static float         mScr2Pic;

    /**
     * After fillAxe's prefix sum, each entry is the far pixel edge of a grid column (or row).
     */
    int[]                mAxisX      = null;
    int[]                mAxisY      = null;
    /**
     * mTileOrder[p] is the tile whose picture area is drawn at position p.
     */
    int[]                mTileOrder;
    int                  mSteps_X_Y;
    /**
     * Per grid cell: 0 when free, otherwise the shape tag of the tile covering it.
     */
    byte[][]             mMask;
    /**
     * Grid-relative screen rectangles, one per tile, sized for one per cell, the most createMesh
     * can produce.
     */
    Rect[]               mRect;
    static int           mMinXpix;
    static int           mMinYpix;
    boolean              mOnce       = true;

    void calcAxes()
    {
        // Cell size is m_pr_square_min percent of mMinXpix, capped at a quarter of the drawing
        // size and raised to at least 24. Example: mW 1000 with 100-pixel cells gives 10 steps,
        // cut to 9 by the 95% rule (950/100 truncates), which leaves spare pixels for fillAxe.
        int nTotMin_X = mMinXpix * lu.m_pr_square_min / 100;
        int nTotMin_Y = mMinYpix * lu.m_pr_square_min / 100;
        nTotMin_X = Math.min(nTotMin_X, mW / 4);
        nTotMin_Y = Math.min(nTotMin_Y, mH / 4);
        nTotMin_X = Math.max(nTotMin_X, 24); // at least 24 pixels per square
        nTotMin_Y = Math.max(nTotMin_Y, 24); // at least 24 pixels per square
        mStepsX = (int) Math.floor(mW / (double) nTotMin_X);
        mStepsY = (int) Math.floor(mH / (double) nTotMin_Y);
        mStepsX = mStepsX * 95 / 100; // leave 5% of space for perturb.
        mStepsY = mStepsY * 95 / 100; // leave 5% of space for perturb.
        mAxisX = new int[mStepsX];
        mAxisY = new int[mStepsY];
        mSteps_X_Y = mStepsX * mStepsY;
        mMask = new byte[mStepsX][mStepsY];
        mRect = new Rect[mSteps_X_Y];
        mRectCount = 0;
        mMaxShift = 0;
        mLeftPuzzle = mLeft;
        if (lu.m_pr_do_movie)
        {
            // The grid narrows by three quarters of an average column, e.g. 1000*3/(9*4) = 83
            // pixels. mMaxShiftPict is that distance in picture pixels and is the farthest onDraw
            // pans the source.
            mMaxShift = mW * 3 / (mStepsX * 4);
            mMaxShiftPict = (int) (mMaxShift * mScr2Pic);
            // Half the spare width centres the narrower grid.
            mLeftPuzzle += mMaxShift >> 1;
        }
        // X spans the width minus the pan room, so panned source windows stay near the picture
        // width.
        fillAxe(mAxisX, nTotMin_X, mW - mMaxShift);
        fillAxe(mAxisY, nTotMin_Y, mH);
    }

    Random mRand = new Random(SystemClock.uptimeMillis());

    void fillAxe(int axe[], int nTotMin, int nTotDimPix)
    {
        int i;
        // Each cell starts at the minimum size. The leftover pixels go one at a time to random
        // cells of a single parity (all even or all odd indices, chosen by startEven), then a
        // prefix sum turns sizes into edges. Example: 4 cells of 100 in 430 pixels leave 30; with
        // startEven 0 they reach only cells 0 and 2, e.g. sizes 112,100,118,100 giving edges
        // 112,212,330,430.
        for (i = 0; i < axe.length; i++) axe[i] = nTotMin;
        // Clamped at zero, so a dimension smaller than the cells' total adds no extra pixels.
        int nReserve = Math.max(nTotDimPix - axe.length * nTotMin, 0);
        int startEven = mRand.nextInt(2);
        for (i = 0; i < nReserve; i++)
        {
            axe[mRand.nextInt(axe.length / 2) * 2 + startEven]++;
        }
        for (i = 1; i < axe.length; i++)
        {
            axe[i] += axe[i - 1];
        }
    }

    int getPrev(int axe[], int i)
    {
        // Near edge of cell i: the previous cell's far edge, or 0 for the first cell.
        return (i == 0) ? 0 : axe[i - 1];
    }

    boolean checkAvail(int xStart, int yStart, int xEnd, int yEnd, int color)
    {
        // Tags as createMesh uses them: 0x22 for 2x2, 0x12 for a vertical pair, 0x21 for a
        // horizontal pair, 0x11 for a single cell.
        byte bShape = (byte)(color >> 24);
        int x, y;
        for (x = xStart; x <= xEnd; x++)
        {
            for (y = yStart; y <= yEnd; y++)
            {
                if (mMask[x][y] != 0)
                {
                    return false;
                }
            }
        }
        // Multi-cell shapes are also rejected when any cell in the one-cell border around them,
        // diagonals included, holds the same shape, so two blocks of one shape never touch. Single
        // cells skip this test.
        if (bShape != 0x11)
        {
            for (x = xStart - 1; x <= xEnd + 1; x++)
            {
                for (y = yStart - 1; y <= yEnd + 1; y++)
                {
                    try
                    {
                        if (mMask[x][y] == bShape) return false;
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                    } // We may fall out on edge
                }
            }
        }
        // Cells are claimed only after both tests pass, so a rejected try leaves mMask unchanged.
        for (x = xStart; x <= xEnd; x++)
        {
            for (y = yStart; y <= yEnd; y++)
            {
                mMask[x][y] = bShape;
            }
        }
        return true;
    }

    int mRectCount=0;
    RectF mRectDst= new RectF();
    Rect mRectSrc = new Rect();

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!mPuzzle)
        {
            // Outside puzzle mode the whole picture is scaled into the fitted area at the centred
            // offset.
            mRectDst.set(0, 0, mW, mH);
            mRectDst.offset(mLeft, mTop);
            mRectSrc.set(0, 0, AaArt.mPicW, AaArt.mPicH);
            canvas.drawBitmap(AaArt.mBm, mRectSrc, mRectDst, null);
        }
        else
        {
            // effect is 0.5 when a swap starts and eases down to 0; insetting each side by that
            // fraction collapses the tile to its centre, then lets it grow back. Before the first
            // start the zero time is 0, so elapsed uptime normally exceeds the interval and effect
            // is 0.
            float effect = 0.5f * (1 - mAnimation.getInterpolationDecelerate());
            // In movie mode rate sweeps from 0 to 1 and back every 4000 ms; otherwise it stays 0.
            float rate = mIsMovie ? mMovie.getInterpolationLinear() : 0;
            for (int i = 0; i < mRectCount; i++)
            {
                mRectDst.set(mRect[i]);
                mRectDst.offset(mLeftPuzzle, mTop);
                // The source is the tile's own area in screen units, scaled into picture pixels;
                // each compound multiply truncates to int. Example: with mScr2Pic 2.0, a tile
                // spanning 100..200 reads picture pixels 200..400.
                mRectSrc.set(mRect[mTileOrder[i]]);
                mRectSrc.left *= mScr2Pic;
                mRectSrc.top *= mScr2Pic;
                mRectSrc.right *= mScr2Pic;
                mRectSrc.bottom *= mScr2Pic;
                mRectSrc.offset(Math.round(mMaxShiftPict * rate), 0);
                // Only the two most recently swapped positions animate.
                for (int j = 0; j < 2; j++)
                    if (i == mAnim[j] && effect != 1)
                        mRectDst.inset(mRectDst.width() * effect, mRectDst.height() * effect);
                canvas.drawBitmap(AaArt.mBm, mRectSrc, mRectDst, null);
                if (mShowMesh)
                {
                    canvas.drawRect(mRectDst, mPaintGrey);
                }
            }
            // The selected tile gets a dashed outline whose paint flips on each tick, and
            // invalidate keeps frames coming while a tile is selected.
            if (mSelected != -1)
            {
                mRectDst.set(mRect[mSelected]);
                mRectDst.offset(mLeftPuzzle, mTop);
                if (mTick)
                {
                    mCurEff ^= 1;
                }
                canvas.drawRect(mRectDst, mPaintEff[mCurEff]);
                invalidate();
            }
            mTick = false;
            // Movie panning needs fresh frames continuously, so each draw requests the next.
            if (lu.m_pr_do_movie)
            {
                invalidate();
            }
        }
    }

    void createMesh()
    {
        int i, i1, j, j1;

        // Squares of 2x2 cells
        int nCountBack = mSteps_X_Y * 5 / 100;
        // Up to 5% of the cell count becomes 2x2 blocks, e.g. 5 on a 10x10 grid, within 1000
        // random tries. Start indices are drawn below size minus one so the block fits, which
        // needs at least 2 columns and 2 rows.
        for (int t = 0; t < 1000; t++)
        {
            i = mRand.nextInt(mStepsX - 1);
            j = mRand.nextInt(mStepsY - 1);
            i1 = 1;
            j1 = 1;
            if (checkAvail(i, j, i + i1, j + j1, 0x22000000))
            {
                allocRect(i, j, i + i1, j + j1, 0x22000000);
                nCountBack--;
                if (nCountBack <= 0)
                {
                    break;
                }
            }
        }

        // Vertical OR Horizontal connections only
        int nCountVert = mSteps_X_Y * 20 / 100;
        // Each of the 20% rounds adds at most one vertical and one horizontal pair, each taking
        // the first of up to 1000 random tries that fits.
        for (int k = 0; k < nCountVert; k++)
        {
            // Vert
            for (int t = 0; t < 1000; t++)
            {
                i = mRand.nextInt(mStepsX);
                j = mRand.nextInt(mStepsY - 1);
                i1 = 0;
                j1 = 1;
                if (checkAvail(i, j, i + i1, j + j1, 0x12000000))
                {
                    allocRect(i, j, i + i1, j + j1, 0x12000000);
                    break;
                }
            }

            // Hori
            for (int t = 0; t < 1000; t++)
            {
                i = mRand.nextInt(mStepsX - 1);
                j = mRand.nextInt(mStepsY);
                i1 = 1;
                j1 = 0;
                if (checkAvail(i, j, i + i1, j + j1, 0x21000000))
                {
                    allocRect(i, j, i + i1, j + j1, 0x21000000);
                    break;
                }
            }
        }


        // Main loop
        for (i = 0; i < mStepsX; i++)
        {
            for (j = 0; j < mStepsY; j++)
            {
                // Every cell still free becomes a single-cell tile, so the tiles cover the whole
                // grid without overlap.
                if (checkAvail(i, j, i, j,
                        0x11000000))
                {
                    allocRect(i, j, i, j,
                              0x11000000);
                }
            }
        }

    }


    void fOnce(boolean bRestored)
    {
        mOnce = false;
        mIsMovie = lu.m_pr_do_movie;
        mPuzzleModeResume = true;
        // mAnimation is a one-shot 1500 ms ease-out; mMovie is the periodic 4000 ms pan sweep.
        mAnimation = new CInterpol(1, 1, CInterpol.DEF_INTERVAL_MS, false);
        mMovie = new CInterpol(1, 1, 4000, true);
        setSoundEffectsEnabled(true);
        mDashEffect = new PathDashPathEffect(makePathDash(), 24, 0, PathDashPathEffect.Style.ROTATE);
        // The same diamond shifted by half its 24-pixel spacing, so alternating the two paints
        // moves the diamonds along the outline.
        mDashEffect2 = new PathDashPathEffect(makePathDash(), 24, 12, PathDashPathEffect.Style.ROTATE);
        mPaintCyan.setColor(0xff00ffff);
        mPaintCyan.setStrokeWidth(4);
        mPaintCyan.setStyle(Paint.Style.STROKE);
        mPaintCyan.setPathEffect(mDashEffect);
        mPaintCyan.setShader(makeLinear());
        mPaintCyan2.setColor(0xffFF00ff);
        mPaintCyan2.setStrokeWidth(4);
        mPaintCyan2.setStyle(Paint.Style.STROKE);
        mPaintCyan2.setPathEffect(mDashEffect2);
        mPaintCyan2.setShader(makeLinear());
        mPaintGrey.setColor(0x7FCFCFCF);
        mPaintGrey.setStrokeWidth(2);
        mPaintGrey.setStyle(Paint.Style.STROKE);
        mPaintAlpha.setColor(0xffff0000);

        // Shrinks whichever side is too long for the picture's aspect ratio. Example: 1920x1080
        // (1.78) with a 1.5 picture gives mW 1620, and mScr2Pic is then 3240/1620 = 2.0 for a
        // 3240-wide picture.
        mScrRate = mW / (float) mH;
        if (mScrRate > AaArt.mPicRate)
        {
            mW = (int) (AaArt.mPicRate * mH);
        }
        else
        {
            mH = (int) (mW / AaArt.mPicRate);
        }
        mScr2Pic = AaArt.mPicW / (float) mW;

        // Center the picture on the screen
        mLeft = (AaArt.mScrW - mW - 1) / 2;
        mTop = (AaArt.mScrH - mH - 1) / 2;
        {
            mShowMesh = true;
        }
        boolean doNewGame = true;
        // restorePuzzle returns true on failure, which serves directly as the request for a new
        // game.
        if (bRestored) { doNewGame = restorePuzzle(); }
        if (doNewGame) { 
            startNewGame();
        }
        // Runs until onDetachedFromWindow cancels it.
        mRedrawTimer.start();
    }

    @SuppressWarnings("deprecation")
    public ArtView(Context context)
    {
        super(context);
        setOnLongClickListener(this);
        // Single taps reach confirmedSingleTap through the detector; long presses reach
        // onLongClick through the View's own listener.
        mGestureDetector = new GestureDetector(new CustomGestureListener(this));
    }

    @SuppressWarnings("deprecation")
    public ArtView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnLongClickListener(this);
        mGestureDetector = new GestureDetector(new CustomGestureListener(this));
    }

    int findRect(int x, int y)
    {
        // Coordinates are grid-relative, and the first containing tile wins; -1 means the point is
        // outside every tile.
        for (int i = 0; i < mRectCount; i++)
        {
            if (mRect[i].contains(x, y))
            {
                return i;
            }
        }
        return -1;
    }

    void cleanState()
    {
        mSelected = -1; // No selection
    }

    void randInd()
    {
        // Each position i swaps contents with a random j. It takes the first of up to 100 tries
        // where j differs from i, j does not already hold tile i, and j's shape tag differs from
        // i's unless i is a single cell. If no try qualifies, the last draw is used anyway; if
        // that draw is i itself, nothing changes.
        for (int i = 0; i < mRectCount; i++)
        {
            int tmp;
            int j = 0;
            for (int t = 0; t < 100; t++)
            {
                j = mRand.nextInt(mRectCount);
                if (j != i)
                {
                    if (mTileOrder[j] != i)
                    {
                        if ((mRect[j].left & ~0xffffff) != (mRect[i].left & ~0xffffff) // Range of 0xffffff ~16M should be enough
                                || ((mRect[i].left & ~0xffffff) == 0x11000000))
                        {
                            break;
                        }
                    }
                }
            }
            tmp = mTileOrder[j]; // swap
            mTileOrder[j] = mTileOrder[i];
            mTileOrder[i] = tmp;
        }
    }

    /**
     * 900000000 ms is about ten days, and onFinish restarts the timer, so it ticks every 200 ms
     * until the view leaves its window.
     */
    final CountDownTimer mRedrawTimer = new CountDownTimer(900000000, 200)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Ticks matter only in puzzle mode, where they drive the outline's paint switch.
            if (mPuzzle)
            {
                mTick = true;
                invalidate();
            }
        }

        @Override
        public void onFinish()
        {
            start();
        }
    };

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling here is the only stop, since onFinish restarts the timer.
        mRedrawTimer.cancel();
    }

    public boolean restorePuzzle()
    {
        // Stays true unless IOPuzzle completes; bad data, IOException and VM errors such as
        // running out of memory all leave it true.
        boolean bFailed = true;
        cleanState();
        try
        {
            IOPuzzle(false);
            bFailed = false;
        }
        catch (IOException e)
        {
        }
        catch (OutOfMemoryError e) // Out of memory
        {
        }
        catch (VirtualMachineError e)
        {
        }
        return bFailed;
    }

    boolean mPuzzleModeResume;

    public void savePuzzle()
    {
        try
        {
            IOPuzzle(true);
            // After the layout, a marker records whether a game is in progress: 0x101 until
            // solved, -1 after. Write errors are dropped.
            int nStartState = -1;
            if (mPuzzleModeResume)
            {
                nStartState = 0x101;
            }
            pr.ioIntNC("zi", nStartState, nStartState, true);
            pr.commit();
        }
        catch (IOException e)
        {
        }
    }

    public void startNewGame()
    {
        cleanState();
        // Seeding from the picture size makes the axes, mesh and shuffle repeat for the same
        // picture.
        mRand.setSeed(AaArt.mPicW + AaArt.mPicH);
        calcAxes();
        createMesh();
        mTileOrder = new int[mRectCount];
        for (int i = 0; i < mRectCount; i++)
        {
            mTileOrder[i] = i;
        }
        randInd();

        // Clear marked states
        for (int i = 0; i < mRectCount; i++)
        {
            // Removes the shape tags from left, which findRect and onDraw need as plain
            // coordinates.
            mRect[i].left &= 0xffffff;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Always takes the full screen size, whatever the parent offers.
        setMeasuredDimension(AaArt.mScrW, AaArt.mScrH);
    }

    boolean mPuzzle = false;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // super runs first so long clicks still reach onLongClick; outside puzzle mode the event
        // is then refused.
        super.onTouchEvent(motionEvent);
        if (!mPuzzle)
        {
            return false;
        }
        mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    boolean confirmedSingleTap(MotionEvent event)
    {
        int nTap;
        if (lu.m_pr_do_click) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        // Taps are mapped to grid coordinates first. A first tap selects a tile, a tap on the same
        // tile cancels, and a tap on a different tile swaps the two contents and starts their
        // animation.
        nTap = findRect((int) event.getX() - mLeftPuzzle, (int) event.getY() - mTop);
        if (nTap != -1)
        {
            if (mSelected == -1)
            {
                // first selection
                mSelected = nTap;
            }
            else if (mSelected == nTap)
            {
                // cancel selection
                mSelected = -1;
            }
            else
            {
                {
                    // exchange rects
                    mAnim[0] = nTap;
                    mAnim[1] = mSelected;
                    int tmp = mTileOrder[nTap];
                    mTileOrder[nTap] = mTileOrder[mSelected];
                    mTileOrder[mSelected] = tmp;
                    mSelected = -1;
                    mAnimation.start();
                    // Checked only after a swap. Solving clears mPuzzleModeResume, so savePuzzle
                    // stores -1, and notifies mAaArt.
                    if (IsSolved())
                    {
                        u.toastA("Solved");
                        mPuzzleModeResume = false;
                        mAaArt.cbSolved();
                    } // IF ?solved
                } // IF ?swap
            } // IF ?secondClick
        } // IF ?nTap!=-1
        invalidate();
        return false;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The grey mesh outlines toggle only in puzzle mode.
        if (mPuzzle)
        {
            mShowMesh = !mShowMesh;
        }
        return false;
    }

}
