/*
 * Runs a full-screen SurfaceView whose own render thread loops continuously. Each pass locks the
 * canvas, takes the surface-holder lock, advances every timer and animation in updateState, then
 * paints the current screen in drawFrame. onTouchEvent runs on the UI thread under the same lock
 * and only records coordinates, flags and mode changes; the render thread acts on them on its next
 * pass. Responses arrive as a string in activity.response, which updateState checks every pass and
 * parses into resultSet, resultPanel, analyzePage or dreamPage by marker text. mode (0 to 4, with
 * subMode inside 4) picks the screen, and switchMode is the one place that changes it. One-time
 * setup runs on the UI thread while loadingScreen is true.
 */
package com.live.livemy4de;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

/**
 * Most state lives in package-visible or public fields that the render thread, onTouchEvent and
 * activity all read and write, so a field's meaning is fixed by where it is read below rather than
 * by its declaration.
 */
public class Live4DView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * When tab four is tapped and this is empty, a number-input dialog is requested; applyUrl
     * copies it into screens.dreamTitle; loadSession resets it to empty.
     */
    String pendingUrl;
    /**
     * False means updateState is still waiting for the result-grid response; the first non-empty
     * response (or "failed") sets it true, as does handleResult type 0.
     */
    boolean listLoaded;
    /**
     * Read in updateState to end loading for the mode-1 list and to disarm the timeout in mode 0;
     * loadSession sets it false.
     */
    boolean historyLoaded;
    /**
     * Timestamp of the current updateState pass, compared with downTime and holdDownTime to
     * restart the drag velocity window every 500 ms.
     */
    private long now;
    /**
     * False while a money-box response is awaited; set true once an "mbox" response is parsed,
     * which also ends the mode-2 loading overlay.
     */
    boolean mboxLoaded;
    /**
     * Start time of the current velocity sample window for list flings; set on ACTION_DOWN and
     * moved forward every 500 ms while dragging.
     */
    private long downTime;
    /**
     * False while an "analyze" response is awaited; loadSession starts it true so nothing waits
     * until tab four or a mode-3 tap clears it.
     */
    boolean analyzeLoaded;
    /**
     * Time of the ACTION_UP that started a list fling, paired with downTime to get the swipe
     * duration.
     */
    private long upTime;
    /**
     * False while a "dream" response is awaited in mode 4, subMode 5; a response carrying the
     * url-error tag also sets it true.
     */
    boolean urlDone;
    /**
     * Length in seconds of the last list swipe window, from (upTime - downTime) / 1000.
     */
    private float swipeSeconds;
    public String extraText;
    /**
     * Y at the start of the current velocity window, so a fling uses only the finger travel of the
     * last 500 ms or less.
     */
    private int lastY;
    /**
     * Y where the finger left the screen for a list fling.
     */
    private int upY;
    /**
     * Label returned by findItemAtY; a leading "x" marks a row whose remaining text is sent as a
     * "list" key instead of opening an entry.
     */
    private String lastHit;
    /**
     * Position of the date text in the top bar, scaled from design units in loadSession; during a
     * slide the slide offset is added to titleX.
     */
    int titleX;
    int titleY;
    private SurfaceHolder surfaceHolder;
    /**
     * Single digit, as a string, that the highlight sequence has just revealed; it is played as a
     * sound if screens.digits contains it.
     */
    String hitDigit;
    /**
     * Money-box cycle timer in render passes: 400 when armed, the reveal starts when it reaches
     * 350, and at 0 it re-arms to 400 until every matched number has been shown, then becomes -1.
     */
    private int alertTicks;
    private Random random;
    /**
     * Index of the next entry of resultPanel.matchNumbers to reveal; -1 once the last one has been
     * taken.
     */
    private int nextNumberIndex;
    /**
     * Reveal countdown decremented once per pass: 251 picks the number, 250/200/150/100 place
     * digits one to four, 0 hides the boxes, and below 0 nothing runs.
     */
    private int alertLevel;
    /**
     * Four-digit number being revealed, each digit 1 to 4; the reveal steps peel it from the left
     * by division and subtraction.
     */
    private int pickedNumber;
    /**
     * Digit peeled off pickedNumber at the current reveal step; it selects both the box row and
     * the numberGrid entry whose sound is played.
     */
    private int digitValue;
    private Context context;
    /**
     * X of the four reveal boxes, one per digit position, scaled in loadSession from 12/47/82/117
     * design units.
     */
    private int digitX1;
    private int digitX2;
    private int digitX3;
    private int digitX4;
    /**
     * Y of the box for digit values 1, 2, 3 and 4 (any other value uses row four), scaled from
     * 12/42/72/102 design units.
     */
    private int digitRow1;
    private int digitRow2;
    private int digitRow3;
    private int digitRow4;
    /**
     * Current Y of each reveal box, set from digitRow1 to digitRow4 when its digit is placed.
     */
    private int digitY1;
    private int digitY2;
    private int digitY3;
    private int digitY4;
    Live4DActivity activity;
    public Live4DDrawer screens;
    /**
     * Outgoing-screen source during a slide; getVSnap assigns it the same object as screens, so
     * its bgVariant is the live value.
     */
    public Live4DDrawer snapScreens;
    /**
     * Result grid of three NumberRow groups, drawn in mode 0 and in mode 1 when dataMode is 1;
     * replaced in loadSession.
     */
    public Live4DDrawer.ResultSet resultSet;
    /**
     * Scrollable list drawn in mode 1 (dataMode 0) and mode 2; its scrollOffset is clamped
     * differently per mode.
     */
    public Live4DDrawer.PageList pageList;
    /**
     * Scrollable list for mode 3, filled from an "analyze" response; its top bound is
     * screens.resultY.
     */
    public Live4DDrawer.PageList analyzePage;
    public String loadingText;
    /**
     * Scrollable list for mode 4, subMode 5, filled from a "dream" response; its top bound is
     * screens.dreamY.
     */
    public Live4DDrawer.PageList dreamPage;
    /**
     * Money-box data: drawKey, itemNumbers, matchNumbers and the 4x4 numberGrid drawn in mode 2.
     */
    public Live4DDrawer.ResultPanel resultPanel;
    /**
     * Copies of resultSet and pageList made by getVSnap, drawn as the outgoing screen while a
     * slide runs.
     */
    public Live4DDrawer.ResultSet snapResultSet;
    public Live4DDrawer.PageList snapPageList;
    /**
     * Gate on requests and dialogs sent to activity: when false, state still changes as if the
     * request went out, but loadData and the dialogs behind it are skipped.
     */
    boolean notifyEnabled = false;
    /**
     * Canvas of the frame in progress; run clears it each pass so the finally block never posts a
     * canvas that was not locked.
     */
    private Canvas canvas = null;
    /**
     * Reference point for drag deltas; each applied drag step moves it to the finger, so the next
     * delta is measured from the last step, not the press.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Latest touch position, written on the UI thread and read by the render thread on its next
     * pass.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * Pixels per pass that a list fling moves scrollOffset; it decays by division and is zeroed
     * when the fling stops.
     */
    private int velocity = 0;
    /**
     * List fling state: 999 means velocity must still be computed, a positive value counts the
     * remaining passes (100 for a fast swipe, 60 otherwise), 0 means idle.
     */
    private int holdState = 0;
    /**
     * Per-column copies of the fling fields, indexed 0 to 2, used only for the three result-grid
     * columns, which fling independently.
     */
    private long[] holdDownTime = new long[3];
    private long[] holdUpTime = new long[3];
    private float[] holdSeconds = new float[3];
    private int[] holdStartY = new int[3];
    private int[] holdUpY = new int[3];
    private int[] holdVelocity = {0, 0, 0};
    private int[] holdStates = {0, 0, 0};
    /**
     * Distance a slide travels, scaleX * 320.
     */
    private int slideWidth = 0;
    /**
     * Pixels slideX moves per pass; halved twice during a slide and reset to slideWidth / 11 when
     * a slide ends.
     */
    private int slideStep = 0;
    /**
     * 0 when no slide runs; 2 moves the incoming screen in from the left, any other non-zero value
     * from the right.
     */
    private int slideDir = 0;
    /**
     * Slide frame counter: switchMode sets 15 and getVSnap drops it to 14, then updateState counts
     * it down to -1.
     */
    public int animFrames = 0;
    /**
     * X offset of the incoming screen during a slide.
     */
    public int slideX = 0;
    /**
     * X of the outgoing screen, always one slideWidth beside slideX.
     */
    public int slideDrawX = 0;
    /**
     * Current screen: 0 results, 1 list or grid, 2 money box, 3 analysis, 4 settings pages chosen
     * by subMode.
     */
    int mode = 0;
    int prevMode = 0;
    /**
     * In mode 1, 0 shows pageList and 1 shows the result grid; it also decides which gesture area
     * applies.
     */
    int dataMode = 1;
    int prevDataMode = 1;
    /**
     * Press classification set on ACTION_DOWN: menuTouch for the bottom bar, headerTouch for the
     * send button area, swipeZone for the top box of each screen; all are cleared on ACTION_UP.
     */
    private boolean menuTouch = false;
    private boolean ignoreTap = false;
    private boolean headerTouch = false;
    private boolean swipeZone = false;
    /**
     * Set once a drag has moved a list by more than 10 pixels; on ACTION_UP it turns the release
     * into a fling instead of a tap.
     */
    private boolean dragging = false;
    private boolean moved = false;
    /**
     * True while a list fling runs; cleared when the fling decays or hits an edge.
     */
    private boolean flinging = false;
    /**
     * True while a result-grid column flings; ACTION_DOWN clears the touched column's flag so the
     * finger stops it.
     */
    private boolean[] holdActive = {false, false, false};
    int animCount = 0;
    /**
     * Minimum content height (scaleY * 385) below which a list ignores dragging and flinging.
     */
    private int dragThreshold = 0;
    /**
     * The same minimum for the favorites list, scaleY * 260.
     */
    private int favoriteDragThreshold = 0;
    /**
     * Finger travel since downY for the current pass; positive when the finger moves up.
     */
    private int dragDelta = 0;
    private int spareOffset = 0;
    /**
     * Shows the loading overlay outside mode 0 and makes onTouchEvent drop touches; cleared when
     * the awaited data arrives or the timeout gives up.
     */
    public boolean showLoading = false;
    /**
     * Passes since the loading text last cycled; wraps at 45.
     */
    public int loadingTicks = 0;
    /**
     * Request re-sent when the first timeout expires.
     */
    public String lastAction = "";
    public String lastPayload = "";
    /**
     * Request timeout in render passes; -1 means disarmed.
     */
    public int timeoutTicks = -1;
    /**
     * True after the one retry has been sent, so the next expiry gives up.
     */
    public boolean timedOutOnce = false;
    /**
     * Set when the timeout gives up; updateState turns it into the red dot and a network-error
     * dialog on its next pass, then clears it.
     */
    public boolean loadFailed = false;
    /**
     * Key of the entry currently shown; a tapped list row equal to it does not reload, and a money
     * box whose drawKey differs from it starts the reveal cycle.
     */
    public String currentKey = "";
    int animX = 0;
    /**
     * Growing prefix of the highlighted number, one digit longer every 100 blink ticks.
     */
    String hitLabel = "";
    String animNumber = "";
    /**
     * Encoded highlighted cell: hundreds give the group (0, 1 or 2) and the remainder the column,
     * e.g. 215 is group 2, column 15; -1 means none.
     */
    int selectedNumber = -1;
    int selectedCol = -1;
    int selectedGroup = 0;
    /**
     * Blink counter, advanced by 2 per pass once animTicks reaches 0; the sequence ends at 550.
     */
    int blinkTicks = 0;
    boolean blinkOn = false;
    boolean blinking = false;
    /**
     * Highlight lead-in: set to 170, a column sound plays at 150, and at 0 blinking starts and it
     * becomes -1.
     */
    int animTicks = 0;
    private boolean alertShown = false;
    boolean threadStarted = false;
    /**
     * Countdown that plays sounds 1 to 4 at 450, 350, 250 and 150; resetState zeroes it.
     */
    int soundCountdown = 0;
    /**
     * Seconds left before the next poll in mode 0; -1 or 0 makes the next mode-0 pass send a poll
     * at once.
     */
    public int pollCountdown = -1;
    /**
     * Start of the current one-second poll step.
     */
    long pollStartMs = 0L;
    /**
     * 0 when the next pass may decrement pollCountdown, 1 while waiting for a second to pass since
     * pollStartMs.
     */
    int pollPhase = 0;
    public boolean menuOpen = false;
    public boolean enabledFlag = true;
    public boolean drawingAnim = false;
    /**
     * Set when a poll goes out; if its response arrives after leaving mode 0, the response is
     * dropped instead of parsed.
     */
    public boolean pendingRefresh = false;
    /**
     * When true, the next parsed result starts the highlight sequence from rawTag; resetState
     * clears it and switching to mode 0 sets it again.
     */
    public boolean dataNeeded = true;
    public String lastMessage = "";
    public String activeMessage = "";
    public String defaultMessage = "";
    /**
     * Status dot in the top bar: red takes priority over blue, then orange.
     */
    public boolean showOrangeDot = false;
    public boolean showBlueDot = true;
    public boolean showRedDot = false;
    /**
     * Toggled by the idle cycle in mode 0: on from pass 24 to pass 47 of each 48-pass loop.
     */
    public boolean flashOn = false;
    /**
     * Idle flash counter; -1 disables the flash, and handleResult type 0 or a finished highlight
     * on cell 0 set it back to -1.
     */
    public int idleTicks = -1;
    public boolean scrollEnabled = true;
    public int tickerIndex = 0;
    public int scrollStep = 10;
    public int messageOffset = 0;
    public int tickerLength = 0;
    public String tickerText = "";
    /**
     * Clamp range for pageList.scrollOffset while dragging or flinging; set in switchMode from the
     * list's contentHeight and scrollLimit.
     */
    public int scrollMax = 0;
    public int scrollMin = 0;
    private boolean running = false;
    /**
     * While true the render loop only paints backgroundBitmap and starts setup once; the setup
     * task clears it after loadSession.
     */
    public boolean loadingScreen = true;
    /**
     * Set by loadSession to the drawers and objects below; false until then means updateState and
     * drawFrame must not run.
     */
    public boolean suspended = false;
    /**
     * Guards the one-time setup task; kept across a render-thread restart so setup is not queued
     * again.
     */
    public boolean bgLoaded = false;
    public boolean screensReady = false;
    /**
     * Poll period in roughly one-second steps, since pollCountdown drops at most once per 1000 ms;
     * 20 gives a poll about every 20 seconds.
     */
    public int pollInterval = 20;
    public boolean showingHit = false;
    int subMode = 0;
    /**
     * Makes the first result response also request the "list" data, once per view.
     */
    boolean listSent = false;
    public boolean offerCompleted = false;
    /**
     * With keepAlive (or offerCompleted) a destroyed surface stops and joins the render thread
     * instead of ending the process.
     */
    public boolean keepAlive = false;
    public String lastUrl = "";
    String nextDrawDate = "";
    boolean liveRequested = false;
    boolean refreshPending = false;
    int touchDelay = 0;
    /**
     * Loop that updates and draws; surfaceCreated replaces it with a new instance if the old one
     * has ended.
     */
    private RenderThread renderThread;

    /**
     * The holder callback brings surfaceCreated/Changed/Destroyed here; this.context is set only
     * by RenderThread's constructor, which receives it here.
     */
    public Live4DView(Context context, AttributeSet attributes) {
        super(context, attributes);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // The Handler passed here has an empty handleMessage and RenderThread's constructor does
        // not keep it.
        this.renderThread = new RenderThread(holder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
            }
        });
        // Lets the view take focus from touch so onKeyDown receives key events.
        setFocusableInTouchMode(true);
    }

    /**
     * Stops any running highlight and money-box reveal and clears dataNeeded, so the next parsed
     * result starts no highlight unless a caller sets dataNeeded again; switchMode to 0 does that
     * right after.
     */
    public void resetState() {
        // The check does not depend on the loop index, so the three passes act as one.
        for (int i = 0; i < 3; i++) {
            if (this.blinking) {
                this.selectedNumber = -1;
                this.blinkTicks = 0;
                this.blinkOn = false;
                this.blinking = false;
                this.drawingAnim = false;
            }
        }
        // -1 stops the reveal cycle; alertLevel 0 lets the next pass hide the boxes and move on to
        // -1.
        this.alertTicks = -1;
        this.alertShown = false;
        this.alertLevel = 0;
        this.nextNumberIndex = 0;
        this.soundCountdown = 0;
        this.dataNeeded = false;
    }

    /**
     * Shows pendingUrl as the analysis page title and switches mode 1's view flag to the list.
     */
    public void applyUrl() {
        this.screens.dreamTitle = this.pendingUrl;
        this.dataMode = 0;
    }

    /**
     * direction 1 or 2 only matters for a slide, which starts only when both the current and
     * target mode are 1, as when a list row is tapped. Callers pick direction 2 when leaving a
     * higher mode, but for other pairs the change is instant.
     */
    public void switchMode(int direction, int targetMode) {
        // Cleared first so a highlight or reveal on the old screen does not keep running into the
        // new one.
        resetState();
        // -1 makes the next mode-0 pass treat the countdown as expired. A "live" request then goes
        // out at once, unless screens.liveSimulate is set, and the countdown restarts from
        // pollInterval.
        this.pollCountdown = -1;
        // Stops every result-grid column fling; a list fling (flinging) is left as it is.
        for (int i = 0; i < 3; i++) {
            this.holdActive[i] = false;
        }
        // animFrames becomes 15 and getVSnap drops it to 14, the value on which updateState places
        // slideX one slideWidth off screen; slideDir is set after the snapshot so the first slide
        // pass sees both.
        if (this.mode == 1 && targetMode == 1) {
            this.animFrames = 15;
            getVSnap();
            this.slideDir = direction;
        }
        // j keeps the old mode for the snapshot reset and prevMode.
        int j = this.mode;
        this.prevMode = j;
        this.mode = targetMode;
        this.prevDataMode = this.dataMode;
        // The new list starts at its top bound: textOffsetA in mode 1, bottomBarHeight in mode 2.
        // The same values are the upper clamps used while dragging.
        if (targetMode == 1) {
            this.pageList.scrollOffset = this.screens.textOffsetA;
        } else if (targetMode == 2) {
            this.pageList.scrollOffset = this.screens.bottomBarHeight;
        }
        // The outgoing snapshot is also put at its top, matching the old mode, so the slide shows
        // it from the start of the list.
        if (j == 1) {
            this.snapPageList.scrollOffset = this.screens.textOffsetA;
        } else if (j == 2) {
            this.snapPageList.scrollOffset = this.screens.bottomBarHeight;
        }
        // Picks the bottom-bar image for the target tab; setting dataNeeded on entering mode 0
        // makes the next result start the highlight.
        if (targetMode == 0) {
            this.screens.menuBarBitmap = this.screens.menu4d1Bitmap1;
            this.dataNeeded = true;
        } else if (targetMode == 1) {
            this.screens.menuBarBitmap = this.screens.menu4d1Bitmap2;
        } else if (targetMode == 2) {
            this.screens.menuBarBitmap = this.screens.menu4d1Bitmap3;
        } else if (targetMode == 3) {
            this.screens.menuBarBitmap = this.screens.menu4d1Bitmap4;
        } else if (targetMode == 4) {
            this.screens.menuBarBitmap = this.screens.menu4d1Bitmap5;
        }
        // In mode 1 the range shrinks by one rowSpan at each end; other modes use the list's full
        // contentHeight and scrollLimit.
        if (targetMode == 1) {
            this.scrollMax = this.pageList.contentHeight - this.pageList.rowSpan;
            this.scrollMin = this.pageList.scrollLimit + this.pageList.rowSpan;
            return;
        }
        this.scrollMax = this.pageList.contentHeight;
        this.scrollMin = this.pageList.scrollLimit;
    }

    public RenderThread getThread() {
        return this.renderThread;
    }

    /**
     * Copies the current grid and list through their copy constructors so the outgoing screen can
     * still be drawn while the live objects change, and advances the slide frame counter to 14.
     */
    public void getVSnap() {
        this.snapScreens = this.screens;
        this.snapResultSet = this.screens.new ResultSet(this.resultSet);
        this.snapPageList = this.screens.new PageList(this.pageList);
        this.animFrames--;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consuming the menu key keeps it from doing anything in this view.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Coordinates are stored first so even ignored events leave the latest position for the
        // render thread.
        this.touchX = (int) motionEvent.getX();
        this.touchY = (int) motionEvent.getY();
        // While loading, every event is swallowed and the press state reset, so no tab or list
        // reacts until the data is in.
        if (this.showLoading) {
            this.dragging = false;
            this.menuTouch = false;
            this.ignoreTap = false;
            this.headerTouch = false;
            this.swipeZone = false;
            this.downX = this.touchX;
            this.downY = this.touchY;
            return true;
        }
        // Same lock the render loop holds while updating and drawing, so the flags below never
        // change in the middle of a frame.
        synchronized (this.surfaceHolder) {
            // Default is the third grid column; the checks below lower it for presses left of
            // rows[2].columnX.
            int column = 2;
            // The press is classified once here, and the flags set decide how the matching
            // ACTION_UP is read.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = this.touchX;
                this.downY = this.touchY;
                // Checked in order: bottom bar first, then the send button area in mode 0, then
                // the top box of the current screen; a press matching none is a list press.
                if (this.downY > this.screens.bottomY) {
                    this.menuTouch = true;
                } else if (this.mode == 0 && this.downY < this.screens.topBarBitmap.getHeight() && this.downX > this.screens.headerWidth) {
                    this.headerTouch = true;
                } else {
                    // The gesture area is the band between the top bar and menuRow1Y on the result
                    // grid (mode 0, or mode 1 with dataMode 1), the money box top in mode 2, or
                    // the check box top in mode 3.
                    if (((this.mode == 0 || (this.dataMode == 1 && this.mode == 1)) && this.downY > this.screens.topBarBitmap.getHeight() && this.downY < this.screens.menuRow1Y) || ((this.mode == 2 && this.downY < this.screens.moneyBoxTopBitmap.getHeight()) || (this.mode == 3 && this.downY < this.screens.checkTopBoxBitmap.getHeight()))) {
                        this.swipeZone = true;
                    }
                }
                // Starts the list velocity window at the press.
                this.downTime = System.currentTimeMillis();
                this.lastY = this.downY;
                // Column is chosen from the press X against the left edges of rows 1 and 2.
                if (this.downX < this.resultSet.rows[1].columnX) {
                    column = 0;
                } else if (this.downX < this.resultSet.rows[2].columnX) {
                    column = 1;
                }
                // Stops that column's fling so the finger catches it; holdState 0 also ends any
                // pending list fling computation.
                this.holdActive[column] = false;
                this.flinging = false;
                this.holdState = 0;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Only marks that the finger moved; the render thread measures the distance on its
                // next pass.
                this.moved = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Releases during a slide are ignored apart from the reset at the end.
                if (this.slideDir == 0) {
                    if (this.menuTouch) {
                        // bottom menu bar: five equal tabs
                        if (this.touchX - this.downX > -10 && this.touchX - this.downX < 10) {
                            // Five equal tabs in left-to-right order; with a 480-pixel width, x <
                            // 96 is tab one, < 192 tab two, 288 to 383 tab four, 384 and up tab
                            // five, and 192 to 287 falls to the final else, tab three.
                            int screenWidth = Live4DActivity.screenWidth;
                            if (this.touchX < screenWidth / 5) {
                                this.showBlueDot = false;
                                this.showRedDot = false;
                                // Tab one: a live request, and listLoaded false so updateState
                                // parses the next result response.
                                if (this.notifyEnabled) {
                                    this.activity.loadData("live", "", 0);
                                }
                                this.listLoaded = false;
                                this.activity.response = "";
                                // Direction 2 when leaving a higher tab, 1 otherwise; the target
                                // is mode 0.
                                if (this.mode > 0) {
                                    switchMode(2, 0);
                                } else {
                                    switchMode(1, 0);
                                }
                                // The live request went out above; the next one waits a full
                                // interval, so this comes after switchMode's -1.
                                this.pollCountdown = this.pollInterval;
                                // Result grid view, plain background, and list row 1 selected.
                                this.dataMode = 1;
                                this.screens.bgVariant = 0;
                                this.pageList.selectedIndex = 1;
                            } else if (this.touchX < (screenWidth * 2) / 5) {
                                // Tab two: request the list for the current key and show it
                                // (dataMode 0).
                                if (this.notifyEnabled) {
                                    this.activity.loadData("list", this.currentKey, 0);
                                }
                                if (this.mode > 1) {
                                    switchMode(2, 1);
                                } else {
                                    switchMode(1, 1);
                                }
                                this.dataMode = 0;
                            } else if (this.touchX >= (screenWidth * 3) / 5) {
                                // Tab four: the analysis page, its list reset to the top.
                                if (this.touchX < (screenWidth * 4) / 5) {
                                    this.pageList.selectedIndex = 0;
                                    if (this.mode > 3) {
                                        switchMode(2, 3);
                                    } else {
                                        switchMode(1, 3);
                                    }
                                    this.analyzePage.scrollOffset = this.screens.resultY;
                                    this.dataMode = 0;
                                    // With no pendingUrl, the user is asked for a number, and
                                    // analyzeLoaded false makes the next "analyze" response count.
                                    if (this.pendingUrl.equals("")) {
                                        if (this.notifyEnabled) {
                                            this.activity.showNumberInput();
                                        }
                                        this.analyzeLoaded = false;
                                    }
                                } else if (Live4DDrawer.soundsReady) {
                                    this.subMode = 0;
                                    this.screens.panelOpen = false;
                                    if (this.mode > 4) {
                                        switchMode(2, 4);
                                        this.dataMode = 1;
                                    } else {
                                        switchMode(1, 4);
                                        this.dataMode = 1;
                                    }
                                }
                            } else {
                                // Tab three: request money-box data, clear the panel and mark it
                                // as awaited.
                                if (this.notifyEnabled) {
                                    this.activity.loadData("mb", this.currentKey, 0);
                                }
                                this.resultPanel.parse("clear");
                                this.mboxLoaded = false;
                                this.activity.response = "";
                                this.pageList.selectedIndex = 0;
                                if (this.mode > 2) {
                                    switchMode(2, 2);
                                } else {
                                    switchMode(1, 2);
                                }
                                this.dataMode = 0;
                            }
                        }
                    } else if (!this.ignoreTap) {
                        // The header area only acts in mode 0 and only when the menu is closed.
                        if (this.headerTouch) {
                            if (this.mode == 0 && !this.menuOpen) {
                                this.activity.showSendDialog(getContext(), this.resultSet.buildShareText());
                            }
                        } else if (!this.swipeZone) {
                            // A release without a drag is a tap on the list under the finger.
                            if (!this.dragging) {
                                // Mode-1 list: findItemAtY gives the tapped row's label.
                                if (this.mode == 1 && this.dataMode == 0) {
                                    this.lastHit = this.pageList.findItemAtY(this.touchY);
                                    if (!this.lastHit.startsWith("x")) {
                                        // A row equal to currentKey is ignored. Any other row
                                        // loads that entry and runs switchMode(1, mode), a mode-1
                                        // to mode-1 slide into the grid view.
                                        if (this.mode != 1 || !this.lastHit.equals(this.currentKey)) {
                                            if (this.notifyEnabled) {
                                                this.activity.loadData("hist", this.lastHit, 0);
                                            }
                                            this.activity.response = "";
                                            switchMode(1, this.mode);
                                            this.screens.bgVariant = 0;
                                            this.dataMode = 1;
                                        }
                                    } else if (this.notifyEnabled) {
                                        // "x" rows ask for another list, keyed by the label after
                                        // the "x".
                                        this.activity.loadData("list", this.lastHit.substring(1), 0);
                                    }
                                } else if (this.mode != 2) {
                                    if (this.mode == 4) {
                                        if (this.subMode == 0) {
                                            this.screens.onSettingsTouch(this.touchY);
                                        } else if (this.subMode == 2) {
                                            this.screens.onLanguageTouch(this.touchY);
                                        } else if (this.subMode == 3) {
                                            this.screens.onFavoriteTouch(this.touchY);
                                        } else if (this.subMode == 5) {
                                            this.screens.onHeaderTouch(this.touchX, this.touchY);
                                        }
                                    }
                                } else {
                                    // Mode-2 list: a normal row loads that money box and restarts
                                    // the reveal from the first matched number; the -1 countdown
                                    // means a mode-0 poll goes out as soon as mode 0 is entered.
                                    this.lastHit = this.pageList.findItemAtY(this.touchY);
                                    if (!this.lastHit.startsWith("x")) {
                                        if (this.notifyEnabled) {
                                            this.activity.loadData("mb", this.lastHit, 0);
                                        }
                                        resetState();
                                        this.pollCountdown = -1;
                                        this.resultPanel.parse("clear");
                                        this.mboxLoaded = false;
                                        this.activity.response = "";
                                        this.alertShown = false;
                                        this.alertLevel = 0;
                                        this.nextNumberIndex = 0;
                                    } else if (this.notifyEnabled) {
                                        this.activity.loadData("list", this.lastHit.substring(1), 0);
                                    }
                                }
                            } else {
                                // finger lifted after a drag: start a fling
                                // Lists, meaning every screen except the result grid, fling as a
                                // whole. holdState 999 tells updateState to turn the last sample
                                // window into a velocity on its next pass.
                                if (this.mode != 0 && (this.dataMode != 1 || this.mode != 1)) {
                                    // Fling inputs for a list: end time and Y of the release, read
                                    // by updateState with downTime and lastY.
                                    this.upTime = System.currentTimeMillis();
                                    this.upY = this.touchY;
                                    this.holdState = 999;
                                    this.flinging = true;
                                } else {
                                    // Grid columns fling on their own; the column comes from the
                                    // press X, matching the column that was dragged.
                                    if (this.downX < this.resultSet.rows[1].columnX) {
                                        column = 0;
                                    } else if (this.downX < this.resultSet.rows[2].columnX) {
                                        column = 1;
                                    }
                                    this.holdUpTime[column] = System.currentTimeMillis();
                                    this.holdUpY[column] = this.touchY;
                                    this.holdStates[column] = 999;
                                    this.holdActive[column] = true;
                                }
                            }
                        } else if (this.touchX - this.downX > -20 && this.touchX - this.downX < 20 && this.touchY - this.downY > -20 && this.touchY - this.downY < 20) {
                            // On the grid, tapping a column selects its background variant (1, 2
                            // or 3) and tapping the same column again returns to 0; e.g. column
                            // one gives 1, column two then gives 2.
                            if (this.mode == 0 || (this.dataMode == 1 && this.mode == 1)) {
                                if (this.touchX < this.resultSet.rows[1].columnX) {
                                    if (this.screens.bgVariant != 1) {
                                        this.screens.bgVariant = 1;
                                    } else {
                                        this.screens.bgVariant = 0;
                                    }
                                } else if (this.touchX < this.resultSet.rows[2].columnX) {
                                    if (this.screens.bgVariant != 2) {
                                        this.screens.bgVariant = 2;
                                    } else {
                                        this.screens.bgVariant = 0;
                                    }
                                } else if (this.screens.bgVariant != 3) {
                                    this.screens.bgVariant = 3;
                                } else {
                                    this.screens.bgVariant = 0;
                                }
                            } else if (this.mode == 2) {
                                // In mode 2, the top-right help area opens the money box dialog.
                                if (this.touchX > this.screens.helpButtonX && this.touchY < this.screens.topBoxBottom) {
                                    if (this.notifyEnabled) {
                                        this.activity.showMoneyBox();
                                    }
                                } else if ((this.touchX < this.screens.pickButtonX || this.touchY > (int) (this.screens.topBoxBottom * 0.8)) && this.resultPanel.drawKey.length() <= 0) {
                                    this.alertLevel = 251;
                                    this.alertShown = true;
                                }
                            } else if (this.mode == 3) {
                                if (this.notifyEnabled) {
                                    this.activity.showNumberInput();
                                }
                                this.analyzeLoaded = false;
                            }
                        }
                    }
                }
                // Every release clears the classification and moves the reference point to the
                // release position.
                this.dragging = false;
                this.menuTouch = false;
                this.ignoreTap = false;
                this.headerTouch = false;
                this.swipeZone = false;
                this.downX = this.touchX;
                this.downY = this.touchY;
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.renderThread.syncSurface(width, height);
        if (this.notifyEnabled) {
            this.activity.resume();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // setRunning(true) comes before starting or restarting the thread, since run checks the
        // flag at the top of every pass.
        this.activity.cancelNotification();
        this.renderThread.setRunning(true);
        // First creation starts the thread built in the constructor.
        if (!this.threadStarted) {
            this.renderThread.start();
        } else if (!this.renderThread.isAlive()) {
            // The loop ended when the surface went (keepAlive); a new thread runs it again, and
            // the setup it started before is not started twice.
            boolean setupStarted = this.bgLoaded;
            // The RenderThread constructor clears bgLoaded and screensReady, which is why bgLoaded
            // is saved before and restored after.
            this.renderThread = new RenderThread(surfaceHolder, this.context, null);
            this.bgLoaded = setupStarted;
            this.renderThread.start();
        }
        this.threadStarted = true;
        // Once offerCompleted is set, a new surface ends the process instead of drawing.
        if (this.offerCompleted) {
            Log.d("metapsComplete", "= kill process");
            android.os.Process.killProcess(this.activity.pid);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With keepAlive or offerCompleted the render loop is told to stop and waited for, so it
        // draws nothing on the surface that goes and surfaceCreated can start it again; the while
        // loop repeats if the wait is interrupted. Otherwise the process is ended when the surface
        // goes.
        if (this.keepAlive || this.offerCompleted) {
            boolean retry = true;
            while (retry) {
                try {
                    this.renderThread.setRunning(false);
                    this.renderThread.join();
                    retry = false;
                    Log.d("surfaceDestroyed", "=is");
                } catch (Exception e) {
                    Log.d("surfaceDestroyed", "=" + e.toString());
                }
            }
            return;
        }
        // Without keepAlive or offerCompleted, losing the surface ends the process without
        // stopping the loop first.
        Log.d("surfaceDestroyed", "= kill process");
        android.os.Process.killProcess(this.activity.pid);
    }

    /**
     * Inner thread sharing every field of the view; its constructor stores the holder and context
     * into the view and clears bgLoaded and screensReady, so building a new instance resets setup
     * state.
     */
    class RenderThread extends Thread {
        int frameCounter = 0;

        public RenderThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
            Live4DView.this.surfaceHolder = surfaceHolder;
            Live4DView.this.context = context;
            Live4DView.this.bgLoaded = false;
            Live4DView.this.screensReady = false;
        }

        /**
         * Paint order matters: background color, the screen content, the loading overlay, and last
         * the bottom bar so it covers any list beneath. Any exception ends the frame early, is
         * logged, and the partial frame is still posted by run.
         */
        private void drawFrame(Canvas canvas) {
            try {
                canvas.drawRGB(15, 15, 15);
                // slideDir 0 draws only the current screen; otherwise the outgoing and incoming
                // screens are drawn side by side.
                if (Live4DView.this.slideDir == 0) {
                    if (Live4DView.this.mode == 0) {
                        // Variant 0 is the plain background; variants 1 to 3 pick another
                        // background and add detailBgBitmap starting at menuRow1Y.
                        if (Live4DView.this.screens.bgVariant == 0) {
                            canvas.drawBitmap(Live4DView.this.screens.bgBitmap1, 0.0f, 0.0f, null);
                        } else if (Live4DView.this.screens.bgVariant == 1) {
                            canvas.drawBitmap(Live4DView.this.screens.bgBitmap2, 0.0f, 0.0f, null);
                            canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                        } else if (Live4DView.this.screens.bgVariant == 2) {
                            canvas.drawBitmap(Live4DView.this.screens.bgBitmap3, 0.0f, 0.0f, null);
                            canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                        } else if (Live4DView.this.screens.bgVariant == 3) {
                            canvas.drawBitmap(Live4DView.this.screens.bgBitmap4, 0.0f, 0.0f, null);
                            canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                        }
                        // The grid is drawn before the logos and top bar so those cover rows
                        // scrolled above them.
                        Live4DView.this.resultSet.draw(canvas, Live4DView.this.selectedNumber);
                        if (Live4DView.this.screens.bgVariant == 0) {
                            // With variant 0, the logo of the highlighted group is drawn with
                            // dimPaint (group 0 below 100, group 1 below 200, group 2 above); with
                            // no highlight all three are plain.
                            if (Live4DView.this.selectedNumber < 0) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.selectedNumber < 100) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.selectedNumber >= 100 && Live4DView.this.selectedNumber < 200) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.selectedNumber >= 200) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            }
                        } else if (Live4DView.this.screens.bgVariant == 1) {
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                        } else if (Live4DView.this.screens.bgVariant == 2) {
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                        } else if (Live4DView.this.screens.bgVariant == 3) {
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                            canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                        }
                        // The icon row is added only while a cell is highlighted.
                        if (Live4DView.this.selectedNumber >= 0) {
                            Live4DView.this.resultSet.drawIconRow(canvas, Live4DView.this.selectedNumber);
                        }
                        // The top bar, send button, date and status dot are drawn last among the
                        // screen content so they stay on top.
                        canvas.drawBitmap(Live4DView.this.screens.topBarBitmap, 0.0f, 0.0f, null);
                        canvas.drawBitmap(Live4DView.this.screens.sendButtonBitmap, Live4DView.this.screens.headerWidth, 0.0f, null);
                        canvas.drawText(Live4DView.this.resultSet.dateText, Live4DView.this.titleX, Live4DView.this.titleY, Live4DView.this.screens.sansCenterPaint);
                        canvas.drawBitmap(Live4DView.this.screens.radioBgBitmap, Live4DView.this.screens.headerOffsetX, Live4DView.this.screens.headerOffsetY, null);
                        // Red, blue and orange dots are exclusive, checked in that order.
                        if (Live4DView.this.showRedDot) {
                            canvas.drawBitmap(Live4DView.this.screens.radioDotBitmap, Live4DView.this.screens.headerOffsetX, Live4DView.this.screens.headerOffsetY, null);
                        } else if (Live4DView.this.showBlueDot) {
                            canvas.drawBitmap(Live4DView.this.screens.radioDot3Bitmap, Live4DView.this.screens.headerOffsetX, Live4DView.this.screens.headerOffsetY, null);
                        } else if (Live4DView.this.showOrangeDot) {
                            canvas.drawBitmap(Live4DView.this.screens.radioDot2Bitmap, Live4DView.this.screens.headerOffsetX, Live4DView.this.screens.headerOffsetY, null);
                        }
                    } else if (Live4DView.this.mode == 1) {
                        // List view draws only when there are items; the grid view repeats mode
                        // 0's grid without send button, status dot or highlight dimming of the
                        // logos.
                        if (Live4DView.this.dataMode == 0) {
                            if (Live4DView.this.pageList.items.size() > 0) {
                                Live4DView.this.pageList.drawItems(canvas, Live4DView.this.mode);
                            }
                        } else {
                            if (Live4DView.this.screens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap1, 0.0f, 0.0f, null);
                            } else if (Live4DView.this.screens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap2, 0.0f, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap3, 0.0f, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap4, 0.0f, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, 0.0f, Live4DView.this.screens.menuRow1Y, null);
                            }
                            Live4DView.this.resultSet.draw(canvas, Live4DView.this.selectedNumber);
                            if (Live4DView.this.screens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.screens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.screens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X, Live4DView.this.screens.cmpLogo3Y, null);
                            }
                            canvas.drawBitmap(Live4DView.this.screens.topBarBitmap, 0.0f, 0.0f, null);
                            canvas.drawText(Live4DView.this.resultSet.dateText, Live4DView.this.titleX, Live4DView.this.titleY, Live4DView.this.screens.sansCenterPaint);
                        }
                    } else if (Live4DView.this.mode == 2) {
                        // The list is drawn first and the money box top is drawn over it.
                        Live4DView.this.pageList.drawItems(canvas, Live4DView.this.mode);
                        // No draw key shows the empty box; a key with items draws them; a key
                        // without items shows the missed message.
                        if (Live4DView.this.resultPanel.drawKey.length() <= 0) {
                            canvas.drawBitmap(Live4DView.this.screens.moneyBoxTopBitmap, 0.0f, 0.0f, null);
                        } else if (!Live4DView.this.resultPanel.itemNumbers.isEmpty()) {
                            canvas.drawBitmap(Live4DView.this.screens.moneyBoxTopResBitmap, 0.0f, 0.0f, null);
                            Live4DView.this.resultPanel.drawItems(canvas);
                        } else {
                            canvas.drawBitmap(Live4DView.this.screens.moneyBoxTopResBitmap, 0.0f, 0.0f, null);
                            canvas.drawText(Live4DView.this.screens.missedTodayMessage, Live4DView.this.resultPanel.textX, Live4DView.this.resultPanel.startY, Live4DView.this.screens.yellowPaint);
                        }
                        // Boxes appear one by one as alertLevel falls: box one below 250, two
                        // below 200, three below 150, four below 100. Each appears the pass after
                        // updateState placed its digit, and all stay until level 0 clears
                        // alertShown.
                        if (Live4DView.this.alertShown) {
                            if (Live4DView.this.alertLevel < 250) {
                                canvas.drawBitmap(Live4DView.this.screens.moneyBoxBoxBitmap, Live4DView.this.digitX1, Live4DView.this.digitY1, null);
                            }
                            if (Live4DView.this.alertLevel < 200) {
                                canvas.drawBitmap(Live4DView.this.screens.moneyBoxBoxBitmap, Live4DView.this.digitX2, Live4DView.this.digitY2, null);
                            }
                            if (Live4DView.this.alertLevel < 150) {
                                canvas.drawBitmap(Live4DView.this.screens.moneyBoxBoxBitmap, Live4DView.this.digitX3, Live4DView.this.digitY3, null);
                            }
                            if (Live4DView.this.alertLevel < 100) {
                                canvas.drawBitmap(Live4DView.this.screens.moneyBoxBoxBitmap, Live4DView.this.digitX4, Live4DView.this.digitY4, null);
                            }
                        }
                        // numberGrid is indexed [column][row], drawn at columnX[column],
                        // columnY[row].
                        for (int i = 0; i < 4; i++) {
                            for (int column = 0; column < 4; column++) {
                                canvas.drawText(Live4DView.this.resultPanel.numberGrid[column][i], Live4DView.this.resultPanel.columnX[column], Live4DView.this.resultPanel.columnY[i], Live4DView.this.screens.whiteBoldPaint);
                            }
                        }
                    } else if (Live4DView.this.mode == 3) {
                        // The analysis list is drawn first and the check box top and title cover
                        // its upper part.
                        Live4DView.this.analyzePage.drawItems(canvas, Live4DView.this.mode);
                        canvas.drawBitmap(Live4DView.this.screens.checkTopBoxBitmap, 0.0f, 0.0f, null);
                        canvas.drawText(Live4DView.this.screens.dreamTitle, Live4DView.this.screens.dreamTitleX, Live4DView.this.screens.dreamTitleY, Live4DView.this.screens.blackBoldPaint2);
                    } else if (Live4DView.this.mode == 4) {
                        // The same page background sits under every settings subMode; subMode
                        // values other than 0, 2, 3 and 5 draw only it.
                        canvas.drawBitmap(Live4DView.this.screens.favNumPageBitmap3, 0.0f, 0.0f, null);
                        if (Live4DView.this.subMode == 0) {
                            Live4DView.this.screens.drawSettingsMenu(canvas);
                        } else if (Live4DView.this.subMode == 2) {
                            Live4DView.this.screens.drawLanguageMenu(canvas);
                        } else if (Live4DView.this.subMode == 3) {
                            Live4DView.this.screens.drawList(canvas);
                            canvas.drawBitmap(Live4DView.this.screens.favNumPageBitmap4, 0.0f, 0.0f, null);
                        } else if (Live4DView.this.subMode == 5) {
                            // The dream list is drawn first and its top box, subtitle and default
                            // text are painted over it.
                            Live4DView.this.dreamPage.drawItems(canvas, Live4DView.this.mode);
                            canvas.drawBitmap(Live4DView.this.screens.dreamTopBoxBitmap, 0.0f, 0.0f, null);
                            canvas.drawText(Live4DView.this.screens.dreamSubtitle, Live4DView.this.screens.dreamSubtitleX, Live4DView.this.screens.dreamSubtitleY, Live4DView.this.screens.blackBoldPaint2);
                            canvas.drawText(Live4DView.this.screens.defaultText, Live4DView.this.screens.defaultTextX, Live4DView.this.screens.defaultTextY, Live4DView.this.screens.blackBoldPaint2);
                        }
                    }
                } else {
                    // The outgoing screen sits one width beside the incoming one; with slideDir 2
                    // and width 320, slideX -320 puts it at 0, and as slideX rises it moves right
                    // off screen.
                    if (Live4DView.this.slideDir == 2) {
                        Live4DView.this.slideDrawX = Live4DView.this.slideX + Live4DView.this.slideWidth;
                    } else {
                        Live4DView.this.slideDrawX = Live4DView.this.slideX - Live4DView.this.slideWidth;
                    }
                    // Only a mode-1 outgoing screen is drawn, the one case in which switchMode
                    // starts a slide; prevDataMode picks list or grid.
                    if (Live4DView.this.prevMode == 1) {
                        if (Live4DView.this.prevDataMode == 0) {
                            Live4DView.this.snapPageList.drawItemsAt(canvas, Live4DView.this.prevMode, Live4DView.this.slideDrawX, true);
                        } else {
                            // Images come from screens while bgVariant is read from snapScreens,
                            // which getVSnap made the same object.
                            if (Live4DView.this.snapScreens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap1, Live4DView.this.slideDrawX, 0.0f, null);
                            } else if (Live4DView.this.snapScreens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap2, Live4DView.this.slideDrawX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideDrawX, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.snapScreens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap3, Live4DView.this.slideDrawX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideDrawX, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.snapScreens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap4, Live4DView.this.slideDrawX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideDrawX, Live4DView.this.screens.menuRow1Y, null);
                            }
                            // The snapshot grid is drawn at the outgoing offset with the live
                            // selectedNumber.
                            Live4DView.this.snapResultSet.drawAt(canvas, Live4DView.this.selectedNumber, Live4DView.this.slideDrawX);
                            if (Live4DView.this.snapScreens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.snapScreens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.snapScreens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.snapScreens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideDrawX, Live4DView.this.screens.cmpLogo3Y, null);
                            }
                            canvas.drawBitmap(Live4DView.this.screens.topBarBitmap, Live4DView.this.slideDrawX, 0.0f, null);
                            canvas.drawText(Live4DView.this.snapResultSet.dateText, Live4DView.this.titleX + Live4DView.this.slideDrawX, Live4DView.this.titleY, Live4DView.this.screens.sansCenterPaint);
                        }
                    }
                    // The incoming screen is drawn only for mode 1, at slideX.
                    if (Live4DView.this.mode == 1) {
                        if (Live4DView.this.dataMode == 0) {
                            Live4DView.this.pageList.drawItemsAt(canvas, Live4DView.this.mode, Live4DView.this.slideX, false);
                        } else {
                            if (Live4DView.this.screens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap1, Live4DView.this.slideX, 0.0f, null);
                            } else if (Live4DView.this.screens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap2, Live4DView.this.slideX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideX, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap3, Live4DView.this.slideX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideX, Live4DView.this.screens.menuRow1Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.bgBitmap4, Live4DView.this.slideX, 0.0f, null);
                                canvas.drawBitmap(Live4DView.this.screens.detailBgBitmap, Live4DView.this.slideX, Live4DView.this.screens.menuRow1Y, null);
                            }
                            Live4DView.this.resultSet.drawAt(canvas, Live4DView.this.selectedNumber, Live4DView.this.slideX);
                            if (Live4DView.this.screens.bgVariant == 0) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo3Y, null);
                            } else if (Live4DView.this.screens.bgVariant == 1) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo1Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.screens.bgVariant == 2) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo2Y, null);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo3Y, Live4DView.this.screens.dimPaint);
                            } else if (Live4DView.this.screens.bgVariant == 3) {
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap1, Live4DView.this.screens.cmpLogo1X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo1Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap2, Live4DView.this.screens.cmpLogo2X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo2Y, Live4DView.this.screens.dimPaint);
                                canvas.drawBitmap(Live4DView.this.screens.cmpLogoBitmap3, Live4DView.this.screens.cmpLogo3X + Live4DView.this.slideX, Live4DView.this.screens.cmpLogo3Y, null);
                            }
                            canvas.drawBitmap(Live4DView.this.screens.topBarBitmap, Live4DView.this.slideX, 0.0f, null);
                            canvas.drawText(Live4DView.this.resultSet.dateText, Live4DView.this.titleX + Live4DView.this.slideX, Live4DView.this.titleY, Live4DView.this.screens.sansCenterPaint);
                        }
                    }
                }
                // The overlay is never drawn in mode 0, even while loading.
                if (Live4DView.this.showLoading && Live4DView.this.mode != 0) {
                    canvas.drawBitmap(Live4DView.this.screens.loadAnimBitmap, Live4DView.this.screens.loadX, Live4DView.this.screens.loadY, null);
                    canvas.drawText(Live4DView.this.loadingText, Live4DView.this.screens.loadTextX, Live4DView.this.screens.loadTextY, Live4DView.this.screens.whiteSmallPaint);
                }
                // bottom menu bar, drawn over a strip of the background
                int menuY = Live4DView.this.canvas.getHeight() - Live4DView.this.screens.menuBarBitmap.getHeight() - Live4DView.this.screens.sideMenuY - 5;
                canvas.drawBitmap(Live4DView.this.screens.bgBitmap1, 0.0f, menuY, null);
                canvas.drawBitmap(Live4DView.this.screens.menuBarBitmap, 0.0f, menuY, null);
            } catch (Exception e) {
                Log.d("doDraw", e.toString());
            }
        }

        /**
         * Runs once per loop pass before drawing, so most timers count passes. Order: idle flash
         * and loading text, request timeout, mode-0 polling, response parsing, end of loading,
         * drag scrolling, item positions, then slide or fling, money-box reveal, highlight and
         * sounds.
         */
        private void updateState() {
            // Idle flash only in mode 0 and only when enabled: flashOn turns on at 24 and off at
            // 48, where the counter wraps.
            if (Live4DView.this.idleTicks >= 0 && Live4DView.this.mode == 0) {
                if (Live4DView.this.idleTicks == 24) {
                    Live4DView.this.flashOn = true;
                } else if (Live4DView.this.idleTicks >= 48) {
                    Live4DView.this.flashOn = false;
                    Live4DView.this.idleTicks = 0;
                }
                Live4DView.this.idleTicks++;
            }
            // Cycles the dots every 15 passes: "Loading." then ".." at 15, "..." at 30 and back at
            // 45.
            if (Live4DView.this.showLoading) {
                if (Live4DView.this.loadingTicks == 15) {
                    Live4DView.this.loadingText = "Loading..";
                } else if (Live4DView.this.loadingTicks == 30) {
                    Live4DView.this.loadingText = "Loading...";
                } else if (Live4DView.this.loadingTicks >= 45) {
                    Live4DView.this.loadingTicks = 0;
                    Live4DView.this.loadingText = "Loading.";
                }
                Live4DView.this.loadingTicks++;
            }
            // The decrement inside the condition counts down only an armed timer (0 or more). When
            // it reaches 0 the first time, lastAction is re-sent and the timer re-armed for 500
            // passes. The second time, loading is abandoned and loadFailed is set, which the block
            // below turns into the red dot and a failure message. A request therefore gets one
            // retry and at most 1000 passes in all.
            if (Live4DView.this.timeoutTicks >= 0 && --Live4DView.this.timeoutTicks == 0) {
                // First expiry: log, re-arm for 500 passes and re-send the last request.
                if (!Live4DView.this.timedOutOnce) {
                    Log.d("timeoutTimer 0", Live4DView.this.lastAction + ", " + Live4DView.this.lastPayload + ", " + Live4DView.this.timedOutOnce);
                    Live4DView.this.timeoutTicks = 500;
                    Live4DView.this.timedOutOnce = true;
                    if (Live4DView.this.notifyEnabled) {
                        Live4DView.this.activity.loadData(Live4DView.this.lastAction, Live4DView.this.lastPayload, 0);
                    }
                } else {
                    // Second expiry: stop loading and report failure through loadFailed.
                    Log.d("timeoutTimer 0", Live4DView.this.lastAction + ", " + Live4DView.this.lastPayload + ", " + Live4DView.this.timedOutOnce);
                    Live4DView.this.showLoading = false;
                    Live4DView.this.loadFailed = true;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                }
            }
            // Polling runs only in mode 0; other modes leave the countdown where it is.
            if (Live4DView.this.mode == 0) {
                // A step takes at least a second: a pass with pollPhase 0 decrements and starts
                // the second, passes in phase 1 wait until 1000 ms have passed, then the next pass
                // decrements again. pollInterval 20 gives at least 20 seconds.
                if (Live4DView.this.pollCountdown > 0) {
                    if (Live4DView.this.pollPhase != 0) {
                        if (System.currentTimeMillis() - Live4DView.this.pollStartMs >= 1000L) {
                            Live4DView.this.pollPhase = 0;
                        }
                    } else {
                        Live4DView.this.pollStartMs = System.currentTimeMillis();
                        Live4DView.this.pollPhase = 1;
                        Live4DView.this.pollCountdown = Live4DView.this.pollCountdown - 1;
                    }
                } else {
                    // When the countdown runs out, a request is sent unless screens.liveSimulate
                    // is set, but the countdown restarts either way. The timeout is armed only if
                    // no retry is already pending.
                    if (!Live4DView.this.timedOutOnce) {
                        Live4DView.this.timeoutTicks = 500;
                    }
                    Log.d("pullTime 0", "=" + Live4DView.this.screens.liveSimulate + ":" + Live4DView.this.pollInterval);
                    if (!Live4DView.this.screens.liveSimulate) {
                        if (Live4DView.this.notifyEnabled) {
                            Live4DView.this.activity.loadData("live", "", 0);
                        }
                        Live4DView.this.pendingRefresh = true;
                        Live4DView.this.activity.response = "";
                    }
                    // Restarted whether or not a request was sent.
                    Live4DView.this.pollCountdown = Live4DView.this.pollInterval;
                }
            }
            // In mode 0, screens.scrollEnd decreases by scrollStep each pass while scrolling is
            // enabled.
            if (Live4DView.this.scrollEnabled && Live4DView.this.mode == 0) {
                Live4DView.this.screens.scrollEnd = Live4DView.this.screens.scrollEnd - Live4DView.this.scrollStep;
            }
            // The Thread object is only a Runnable for runOnUiThread; the dialog runs on the UI
            // thread and is never started as a thread. loadFailed is cleared so the dialog shows
            // once per failure.
            if (Live4DView.this.loadFailed) {
                Live4DView.this.showRedDot = true;
                if (Live4DView.this.notifyEnabled) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            Live4DView.this.activity.showNetworkError();
                        }
                    };
                    Live4DView.this.activity.runOnUiThread(thread);
                }
                Live4DView.this.loadFailed = false;
            }
            // Pass time for the drag sample windows below.
            Live4DView.this.now = System.currentTimeMillis();
            // The reveal cycle: at 350 ticks a reveal starts, and at 0 it re-arms to 400 unless
            // nextNumberIndex is -1. Each matched number thus gets a reveal every 400 passes, and
            // a reveal's 252 passes fit inside one cycle.
            if (Live4DView.this.alertTicks > 0) {
                Live4DView.this.alertTicks--;
                if (Live4DView.this.alertTicks == 0) {
                    if (Live4DView.this.nextNumberIndex == -1) {
                        Live4DView.this.alertTicks = -1;
                    } else {
                        Live4DView.this.alertTicks = 400;
                    }
                }
                if (Live4DView.this.alertTicks == 350) {
                    Live4DView.this.alertLevel = 251;
                    Live4DView.this.alertShown = true;
                }
            }
            // Only while the result grid is awaited; the first response of any kind ends the wait
            // below.
            if (!Live4DView.this.listLoaded) {
                // "failed" ends loading with the red dot and no highlight.
                if ("failed".equals(Live4DView.this.activity.response)) {
                    Live4DView.this.selectedNumber = -1;
                    Live4DView.this.animTicks = 0;
                    Live4DView.this.showLoading = false;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                    Live4DView.this.listLoaded = true;
                    Live4DView.this.showRedDot = true;
                } else if (!"".equals(Live4DView.this.activity.response)) {
                    if (Live4DView.this.activity.response.contains("draw4d")) {
                        Live4DView.this.showBlueDot = false;
                        Live4DView.this.showRedDot = false;
                        // A poll response that arrives after leaving mode 0 is dropped so it does
                        // not replace what the other screen shows.
                        if (Live4DView.this.pendingRefresh && Live4DView.this.mode != 0) {
                            Live4DView.this.activity.response = "";
                        } else {
                            // ready is set only outside mode 0.
                            if (Live4DView.this.mode != 0) {
                                Live4DView.this.resultSet.ready = true;
                            }
                            Live4DView.this.resultSet.parse(Live4DView.this.activity.response);
                            // dataNeeded, set at start and on entering mode 0, starts the highlight
                            // sequence from rawTag. A new sequence is not started while one is
                            // already drawing.
                            if (Live4DView.this.dataNeeded) {
                                if (!Live4DView.this.drawingAnim) {
                                    if (!Live4DView.this.resultSet.rawTag.equals("")) {
                                        // rawTag lists encoded cells separated by ";"; the first
                                        // one becomes selectedNumber. E.g. "105;7;" gives group 1
                                        // and column 5, and leaves "7;" for the next sequence.
                                        String tag = Live4DView.this.resultSet.rawTag;
                                        int intValue = Integer.valueOf(tag.substring(0, tag.indexOf(";")));
                                        Live4DView.this.selectedNumber = intValue;
                                        if (intValue < 100) {
                                            Live4DView.this.selectedGroup = 0;
                                        } else if (intValue < 200) {
                                            Live4DView.this.selectedGroup = 1;
                                        } else if (intValue < 300) {
                                            Live4DView.this.selectedGroup = 2;
                                        }
                                        // The column is the remainder after the group's hundreds.
                                        int col = Live4DView.this.selectedCol = intValue % 100;
                                        Live4DDrawer.NumberRow[] rows = Live4DView.this.resultSet.rows;
                                        int group = Live4DView.this.selectedGroup;
                                        // The highlight starts from the row's rowOffset, the cell
                                        // is flagged in drawFlags, and the row's layoutColumns
                                        // runs.
                                        Live4DView.this.animX = rows[group].rowOffset;
                                        rows[group].drawFlags[col] = 1;
                                        rows[group].layoutColumns();
                                        // 170 passes of lead-in before blinking begins.
                                        Live4DView.this.animTicks = 170;
                                        Live4DView.this.drawingAnim = true;
                                        String rawTag = Live4DView.this.resultSet.rawTag;
                                        Live4DView.this.resultSet.rawTag = rawTag.substring(rawTag.indexOf(";") + 1);
                                        Live4DView.this.resultSet.tagArray = Live4DView.this.resultSet.rawTag.split(";");
                                    } else {
                                        // No tags: liveSimulate false lets the next poll really go
                                        // out, and nothing is highlighted.
                                        Log.d("drawAnim", "no draw");
                                        Live4DView.this.screens.liveSimulate = false;
                                        Live4DView.this.selectedNumber = -1;
                                        Live4DView.this.animTicks = 0;
                                    }
                                }
                            } else {
                                // dataNeeded false: results are parsed without starting a
                                // highlight.
                                Live4DView.this.selectedNumber = -1;
                                Live4DView.this.animTicks = 0;
                            }
                            Live4DView.this.pageList.selectedIndex = 1;
                        }
                        // Cleared whether the response was parsed or dropped.
                        Live4DView.this.pendingRefresh = false;
                    } else {
                        // A response without "draw4d" clears any highlight but still ends the
                        // wait.
                        Live4DView.this.selectedNumber = -1;
                        Live4DView.this.animTicks = 0;
                    }
                    // The first result response also requests the list, once, whether or not
                    // notifyEnabled is set.
                    if (!Live4DView.this.listSent) {
                        Live4DView.this.activity.loadData("list", Live4DView.this.currentKey, 0);
                        Live4DView.this.listSent = true;
                    }
                    Live4DView.this.showLoading = false;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                    Live4DView.this.listLoaded = true;
                    // Collects every number whose matchCodes entry is 1 across the 3 groups of 26,
                    // for example "1234, 5678". notifyHits is cleared on the UI thread, so the
                    // notice is not repeated until the flag is set again.
                    if (Live4DView.this.screens.notifyHits && Live4DView.this.resultSet.hasMatch && Live4DView.this.notifyEnabled) {
                        // Built as a Runnable for runOnUiThread; the string is built on the UI
                        // thread from the current resultSet.
                        Thread showHits = new Thread() {
                            @Override
                            public void run() {
                                String s = "";
                                for (int a = 0; a < 3; a++) {
                                    for (int b = 0; b < 26; b++) {
                                        if (Live4DView.this.resultSet.matchCodes[a][b] == 1) {
                                            if (s.length() > 0) {
                                                s += ", ";
                                            }
                                            s += Live4DView.this.resultSet.cells[a][b];
                                        }
                                    }
                                }
                                Log.d("hitnums", "=" + s);
                                Live4DView.this.activity.showNotification("Favorite Number Hit", s);
                                Live4DView.this.screens.notifyHits = false;
                            }
                        };
                        Live4DView.this.activity.runOnUiThread(showHits);
                    }
                    // newDatabase is static and is cleared even when notifications are off, so
                    // each message is offered once.
                    if (Live4DActivity.newDatabase && !Live4DView.this.lastMessage.equals("")) {
                        if (Live4DView.this.notifyEnabled) {
                            Thread showMessage = new Thread() {
                                @Override
                                public void run() {
                                    Live4DView.this.activity.showInfo(Live4DView.this.lastMessage);
                                }
                            };
                            Live4DView.this.activity.runOnUiThread(showMessage);
                        }
                        Live4DActivity.newDatabase = false;
                    }
                }
            }
            // Parses one "mbox" response per wait; the reveal cycle is armed only when the panel's
            // drawKey differs from currentKey and it has items. The response is not cleared here.
            if (!Live4DView.this.mboxLoaded && !"".equals(Live4DView.this.activity.response) && Live4DView.this.activity.response.contains("mbox")) {
                Live4DView.this.resultPanel.parse(Live4DView.this.activity.response);
                Live4DView.this.mboxLoaded = true;
                if (!Live4DView.this.resultPanel.drawKey.equals(Live4DView.this.currentKey) && !Live4DView.this.resultPanel.itemNumbers.isEmpty()) {
                    Live4DView.this.alertTicks = 400;
                } else {
                    Live4DView.this.alertTicks = -1;
                }
            }
            // Parses one "analyze" response per wait and puts the list at its top bound.
            if (!Live4DView.this.analyzeLoaded && !"".equals(Live4DView.this.activity.response) && Live4DView.this.activity.response.contains("analyze")) {
                Live4DView.this.analyzePage.parse(Live4DView.this.activity.response, 1);
                Live4DView.this.analyzePage.scrollOffset = Live4DView.this.screens.resultY;
                Live4DView.this.analyzeLoaded = true;
            }
            // A "dream" response fills the dream page; the url-error tag ends the wait without
            // parsing, and both reset the scroll.
            if (!Live4DView.this.urlDone && !"".equals(Live4DView.this.activity.response)) {
                if (Live4DView.this.activity.response.contains("dream")) {
                    Live4DView.this.dreamPage.setDreamPage(Live4DView.this.activity.response, 2);
                    Live4DView.this.dreamPage.scrollOffset = Live4DView.this.screens.dreamY;
                    Live4DView.this.urlDone = true;
                } else if (Live4DView.this.activity.response.contains("<getfromurlerror/>")) {
                    Live4DView.this.dreamPage.scrollOffset = Live4DView.this.screens.dreamY;
                    Live4DView.this.urlDone = true;
                }
            }
            // Ends loading for the data the current screen waits on; each branch clears the
            // timeout with it.
            if (Live4DView.this.mode == 0) {
                // Mode 0 only hides the overlay when dataNeeded is also set.
                if (Live4DView.this.listLoaded && Live4DView.this.dataNeeded) {
                    Live4DView.this.showLoading = false;
                }
                // A finished "list" request in mode 0 disarms the timeout but leaves showLoading
                // as it is.
                if (Live4DView.this.historyLoaded && Live4DView.this.lastAction.equals("list")) {
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                }
            } else if (Live4DView.this.mode == 1) {
                if ((Live4DView.this.dataMode == 0 && Live4DView.this.historyLoaded) || (Live4DView.this.dataMode != 0 && Live4DView.this.listLoaded)) {
                    Live4DView.this.showLoading = false;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                }
            } else if (Live4DView.this.mode == 2) {
                if (Live4DView.this.mboxLoaded) {
                    Live4DView.this.showLoading = false;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                }
            } else if (Live4DView.this.mode == 3) {
                if (Live4DView.this.analyzeLoaded) {
                    Live4DView.this.showLoading = false;
                    Live4DView.this.timeoutTicks = -1;
                    Live4DView.this.timedOutOnce = false;
                }
            } else if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 5 && Live4DView.this.urlDone) {
                Live4DView.this.showLoading = false;
                Live4DView.this.timeoutTicks = -1;
                Live4DView.this.timedOutOnce = false;
            }
            // finger dragging: scroll the touched list by the movement since the last frame
            if (Live4DView.this.moved && Live4DView.this.slideDir == 0 && !Live4DView.this.swipeZone) {
                // List screens are everything but the result grid; the grid (mode 0, or mode 1
                // with dataMode 1) goes to the per-column branch.
                if (Live4DView.this.mode != 0 && (Live4DView.this.dataMode != 1 || Live4DView.this.mode != 1)) {
                    // pageList drags in mode 1 and mode 2 only when dataMode is 0.
                    if (Live4DView.this.dataMode == 0 && (Live4DView.this.mode == 1 || Live4DView.this.mode == 2)) {
                        // Lists no taller than dragThreshold do not scroll.
                        if (Live4DView.this.scrollMax > Live4DView.this.dragThreshold) {
                            // The list starts moving after 10 pixels, then every pass. E.g. downY
                            // 300, touchY 285: delta 15 lowers scrollOffset by 15 and downY
                            // becomes 285, so the next pass measures from there.
                            Live4DView.this.dragDelta = Live4DView.this.downY - Live4DView.this.touchY;
                            if (Live4DView.this.dragDelta < -10 || Live4DView.this.dragDelta > 10 || Live4DView.this.dragging) {
                                Live4DView.this.pageList.scrollOffset = Live4DView.this.pageList.scrollOffset - Live4DView.this.dragDelta;
                                // Top clamp per mode (textOffsetA for mode 1, bottomBarHeight for
                                // mode 2), bottom clamp scrollMin.
                                if (Live4DView.this.mode == 1 && Live4DView.this.pageList.scrollOffset > Live4DView.this.screens.textOffsetA) {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.screens.textOffsetA;
                                } else if (Live4DView.this.mode == 2 && Live4DView.this.pageList.scrollOffset > Live4DView.this.screens.bottomBarHeight) {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.screens.bottomBarHeight;
                                } else if (Live4DView.this.pageList.scrollOffset >= Live4DView.this.scrollMin) {
                                    Live4DView.this.downX = Live4DView.this.touchX;
                                } else {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.scrollMin;
                                }
                                Live4DView.this.downY = Live4DView.this.touchY;
                                Live4DView.this.dragging = true;
                            }
                            // Restarts the velocity window every 500 ms so a fling uses only the
                            // most recent movement.
                            if (Live4DView.this.now - Live4DView.this.downTime > 500L) {
                                Live4DView.this.downTime = Live4DView.this.now;
                                Live4DView.this.lastY = Live4DView.this.touchY;
                            }
                        }
                    } else if (Live4DView.this.mode == 3) {
                        // Analysis list: same rules, clamped between analyzePage.scrollLimit and
                        // screens.resultY.
                        if (Live4DView.this.analyzePage.contentHeight > Live4DView.this.dragThreshold) {
                            Live4DView.this.dragDelta = Live4DView.this.downY - Live4DView.this.touchY;
                            if (Live4DView.this.dragDelta < -10 || Live4DView.this.dragDelta > 10 || Live4DView.this.dragging) {
                                Live4DView.this.analyzePage.scrollOffset = Live4DView.this.analyzePage.scrollOffset - Live4DView.this.dragDelta;
                                if (Live4DView.this.analyzePage.scrollOffset > Live4DView.this.screens.resultY) {
                                    Live4DView.this.analyzePage.scrollOffset = Live4DView.this.screens.resultY;
                                } else if (Live4DView.this.analyzePage.scrollOffset >= Live4DView.this.analyzePage.scrollLimit) {
                                    Live4DView.this.downX = Live4DView.this.touchX;
                                } else {
                                    Live4DView.this.analyzePage.scrollOffset = Live4DView.this.analyzePage.scrollLimit;
                                }
                                Live4DView.this.downY = Live4DView.this.touchY;
                                Live4DView.this.dragging = true;
                            }
                            if (Live4DView.this.now - Live4DView.this.downTime > 500L) {
                                Live4DView.this.downTime = Live4DView.this.now;
                                Live4DView.this.lastY = Live4DView.this.touchY;
                            }
                        }
                    } else if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 3) {
                        // The favorites list uses its own threshold, favoriteDragThreshold (260
                        // scaled units), and is clamped between listScrollLimit and resultY.
                        if (Live4DView.this.screens.listHeight > Live4DView.this.favoriteDragThreshold) {
                            Live4DView.this.dragDelta = Live4DView.this.downY - Live4DView.this.touchY;
                            if (Live4DView.this.dragDelta < -10 || Live4DView.this.dragDelta > 10 || Live4DView.this.dragging) {
                                Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.listScrollOffset - Live4DView.this.dragDelta;
                                if (Live4DView.this.screens.listScrollOffset > Live4DView.this.screens.resultY) {
                                    Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.resultY;
                                } else if (Live4DView.this.screens.listScrollOffset >= Live4DView.this.screens.listScrollLimit) {
                                    Live4DView.this.downX = Live4DView.this.touchX;
                                } else {
                                    Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.listScrollLimit;
                                }
                                Live4DView.this.downY = Live4DView.this.touchY;
                                Live4DView.this.dragging = true;
                            }
                            if (Live4DView.this.now - Live4DView.this.downTime > 500L) {
                                Live4DView.this.downTime = Live4DView.this.now;
                                Live4DView.this.lastY = Live4DView.this.touchY;
                            }
                        }
                    } else if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 5 && Live4DView.this.dreamPage.contentHeight > Live4DView.this.dragThreshold) {
                        Live4DView.this.dragDelta = Live4DView.this.downY - Live4DView.this.touchY;
                        if (Live4DView.this.dragDelta < -10 || Live4DView.this.dragDelta > 10 || Live4DView.this.dragging) {
                            Live4DView.this.dreamPage.scrollOffset = Live4DView.this.dreamPage.scrollOffset - Live4DView.this.dragDelta;
                            if (Live4DView.this.dreamPage.scrollOffset > Live4DView.this.screens.dreamY) {
                                Live4DView.this.dreamPage.scrollOffset = Live4DView.this.screens.dreamY;
                            } else if (Live4DView.this.dreamPage.scrollOffset >= Live4DView.this.dreamPage.scrollLimit) {
                                Live4DView.this.downX = Live4DView.this.touchX;
                            } else {
                                Live4DView.this.dreamPage.scrollOffset = Live4DView.this.dreamPage.scrollLimit;
                            }
                            Live4DView.this.downY = Live4DView.this.touchY;
                            Live4DView.this.dragging = true;
                        }
                        if (Live4DView.this.now - Live4DView.this.downTime > 500L) {
                            Live4DView.this.downTime = Live4DView.this.now;
                            Live4DView.this.lastY = Live4DView.this.touchY;
                        }
                    }
                } else {
                    // Column from downX, which moves with each applied step, so a finger drifting
                    // sideways can change the column being scrolled.
                    int column;
                    if (Live4DView.this.downX < Live4DView.this.resultSet.rows[1].columnX) {
                        column = 0;
                    } else if (Live4DView.this.downX < Live4DView.this.resultSet.rows[2].columnX) {
                        column = 1;
                    } else {
                        column = 2;
                    }
                    // Columns no taller than dragThreshold are pinned at scrollY 0.
                    if (Live4DView.this.resultSet.rows[column].contentEnd > Live4DView.this.dragThreshold) {
                        Live4DView.this.dragDelta = Live4DView.this.downY - Live4DView.this.touchY;
                        if (Live4DView.this.dragDelta < -10 || Live4DView.this.dragDelta > 10 || Live4DView.this.dragging) {
                            Live4DView.this.resultSet.rows[column].scrollY = Live4DView.this.resultSet.rows[column].scrollY - Live4DView.this.dragDelta;
                            // Clamped between menuRow1Y at the top and bottomBarHeight -
                            // contentEnd at the bottom; e.g. bottomBarHeight 700 and contentEnd
                            // 900 allow scrollY down to -200.
                            if (Live4DView.this.resultSet.rows[column].scrollY > Live4DView.this.screens.menuRow1Y) {
                                Live4DView.this.resultSet.rows[column].scrollY = Live4DView.this.screens.menuRow1Y;
                            } else if (Live4DView.this.resultSet.rows[column].scrollY < Live4DView.this.screens.bottomBarHeight - Live4DView.this.resultSet.rows[column].contentEnd) {
                                Live4DView.this.resultSet.rows[column].scrollY = Live4DView.this.screens.bottomBarHeight - Live4DView.this.resultSet.rows[column].contentEnd;
                            }
                            Live4DView.this.downX = Live4DView.this.touchX;
                            Live4DView.this.downY = Live4DView.this.touchY;
                            Live4DView.this.dragging = true;
                        }
                        // Each column keeps its own velocity window.
                        if (Live4DView.this.now - Live4DView.this.holdDownTime[column] > 500L) {
                            Live4DView.this.holdDownTime[column] = Live4DView.this.now;
                            Live4DView.this.holdStartY[column] = Live4DView.this.touchY;
                        }
                    } else {
                        Live4DView.this.resultSet.rows[column].scrollY = 0;
                    }
                }
            }
            // Screen positions follow scrollOffset every pass: bitmapY = top + scrollOffset and
            // textY adds rowTextOffsetY. pageList is updated whenever dataMode is 0, in any mode.
            if (Live4DView.this.dataMode == 0 && !Live4DView.this.pageList.items.isEmpty()) {
                for (int i = 0; i < Live4DView.this.pageList.items.size(); i++) {
                    Live4DView.this.pageList.items.get(i).bitmapY = Live4DView.this.pageList.items.get(i).top + Live4DView.this.pageList.scrollOffset;
                    Live4DView.this.pageList.items.get(i).textY = Live4DView.this.pageList.items.get(i).bitmapY + Live4DView.this.screens.rowTextOffsetY;
                }
            }
            if (Live4DView.this.mode == 3 && !Live4DView.this.analyzePage.items.isEmpty()) {
                for (int i = 0; i < Live4DView.this.analyzePage.items.size(); i++) {
                    Live4DView.this.analyzePage.items.get(i).bitmapY = Live4DView.this.analyzePage.items.get(i).top + Live4DView.this.analyzePage.scrollOffset;
                    Live4DView.this.analyzePage.items.get(i).textY = Live4DView.this.analyzePage.items.get(i).bitmapY + Live4DView.this.screens.rowTextOffsetY;
                }
            }
            if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 5 && !Live4DView.this.dreamPage.items.isEmpty()) {
                for (int i = 0; i < Live4DView.this.dreamPage.items.size(); i++) {
                    Live4DView.this.dreamPage.items.get(i).bitmapY = Live4DView.this.dreamPage.items.get(i).top + Live4DView.this.dreamPage.scrollOffset;
                    Live4DView.this.dreamPage.items.get(i).textY = Live4DView.this.dreamPage.items.get(i).bitmapY + Live4DView.this.screens.rowTextOffsetY;
                }
            }
            // A slide runs 15 passes, animFrames 14 down to 0. With slideWidth 320 and slideStep
            // 29 (slideWidth / 11, as set when a slide ends), slideX starts at -320 and gains 29
            // for nine passes to -59. The step drops to 14 at frame 5 and to 7 at frame 2, ending
            // at 4.
            if (Live4DView.this.slideDir != 0 && Live4DView.this.animFrames < 15) {
                if (Live4DView.this.animFrames == 14) {
                    if (Live4DView.this.slideDir == 2) {
                        Live4DView.this.slideX = -Live4DView.this.slideWidth;
                    } else {
                        Live4DView.this.slideX = Live4DView.this.slideWidth;
                    }
                } else if (Live4DView.this.animFrames == 5 || Live4DView.this.animFrames == 2) {
                    Live4DView.this.slideStep = Live4DView.this.slideStep / 2;
                }
                if (Live4DView.this.slideDir == 2) {
                    Live4DView.this.slideX += Live4DView.this.slideStep;
                } else {
                    Live4DView.this.slideX -= Live4DView.this.slideStep;
                }
                // Last frame: the step is reset and slideDir 0 returns drawing to a single screen.
                if (Live4DView.this.animFrames <= 0) {
                    Live4DView.this.slideStep = Live4DView.this.slideWidth / 11;
                    Live4DView.this.slideDir = 0;
                    Live4DView.this.animCount = 0;
                }
                Live4DView.this.animFrames--;
            } else {
                // Flings run only when no slide is running.
                if (Live4DView.this.flinging || Live4DView.this.holdActive[0] || Live4DView.this.holdActive[1] || Live4DView.this.holdActive[2]) {
                    if (Live4DView.this.mode != 0 && (Live4DView.this.dataMode != 1 || Live4DView.this.mode != 1)) {
                        if ((Live4DView.this.mode == 1 || Live4DView.this.mode == 2) && Live4DView.this.scrollMax > Live4DView.this.dragThreshold) {
                            // First pass after release: velocity = (lastY - upY) / seconds / 60.
                            // E.g. 600 to 300 in 0.25 s gives 20, which is not over 20, so
                            // holdState is 60; a faster swipe gets 100 passes.
                            if (Live4DView.this.holdState == 999) {
                                Live4DView.this.swipeSeconds = (Live4DView.this.upTime - Live4DView.this.downTime) / 1000.0f;
                                Live4DView.this.velocity = (int) ((Live4DView.this.lastY - Live4DView.this.upY) / Live4DView.this.swipeSeconds) / 60;
                                if (Live4DView.this.velocity > 20 || Live4DView.this.velocity < -20) {
                                    Live4DView.this.holdState = 100;
                                } else {
                                    Live4DView.this.holdState = 60;
                                }
                            } else {
                                // Each pass moves the list by velocity; reaching a bound clamps it
                                // and ends the fling.
                                Live4DView.this.pageList.scrollOffset = Live4DView.this.pageList.scrollOffset - Live4DView.this.velocity;
                                if (Live4DView.this.mode == 1 && Live4DView.this.pageList.scrollOffset > Live4DView.this.screens.textOffsetA) {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.screens.textOffsetA;
                                    Live4DView.this.holdState = 0;
                                } else if (Live4DView.this.mode == 2 && Live4DView.this.pageList.scrollOffset > Live4DView.this.screens.bottomBarHeight) {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.screens.bottomBarHeight;
                                    Live4DView.this.holdState = 0;
                                } else if (Live4DView.this.pageList.scrollOffset < Live4DView.this.scrollMin) {
                                    Live4DView.this.pageList.scrollOffset = Live4DView.this.scrollMin;
                                    Live4DView.this.holdState = 0;
                                }
                                // Decay: velocity is halved at 40 remaining and cut to a third at
                                // 15 and at 5; at 0 the fling stops.
                                if (Live4DView.this.holdState < 1) {
                                    Live4DView.this.holdState = 0;
                                    Live4DView.this.velocity = 0;
                                    Live4DView.this.flinging = false;
                                } else if (Live4DView.this.holdState == 5 || Live4DView.this.holdState == 15) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 40) {
                                    Live4DView.this.velocity /= 2;
                                }
                                Live4DView.this.holdState--;
                            }
                        } else if (Live4DView.this.mode == 3 && Live4DView.this.analyzePage.contentHeight > Live4DView.this.dragThreshold) {
                            if (Live4DView.this.holdState == 999) {
                                Live4DView.this.swipeSeconds = (Live4DView.this.upTime - Live4DView.this.downTime) / 1000.0f;
                                Live4DView.this.velocity = (int) ((Live4DView.this.lastY - Live4DView.this.upY) / Live4DView.this.swipeSeconds) / 60;
                                if (Live4DView.this.velocity <= 20 && Live4DView.this.velocity >= -20) {
                                    Live4DView.this.holdState = 60;
                                } else {
                                    Live4DView.this.holdState = 100;
                                }
                            } else {
                                Live4DView.this.analyzePage.scrollOffset = Live4DView.this.analyzePage.scrollOffset - Live4DView.this.velocity;
                                if (Live4DView.this.analyzePage.scrollOffset > Live4DView.this.screens.resultY) {
                                    Live4DView.this.analyzePage.scrollOffset = Live4DView.this.screens.resultY;
                                    Live4DView.this.holdState = 0;
                                } else if (Live4DView.this.analyzePage.scrollOffset < Live4DView.this.analyzePage.scrollLimit) {
                                    Live4DView.this.analyzePage.scrollOffset = Live4DView.this.analyzePage.scrollLimit;
                                    Live4DView.this.holdState = 0;
                                }
                                if (Live4DView.this.holdState < 1) {
                                    Live4DView.this.holdState = 0;
                                    Live4DView.this.velocity = 0;
                                    Live4DView.this.flinging = false;
                                } else if (Live4DView.this.holdState == 5 || Live4DView.this.holdState == 15) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 40) {
                                    Live4DView.this.velocity /= 2;
                                }
                                Live4DView.this.holdState--;
                            }
                        } else if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 3 && Live4DView.this.screens.listHeight > Live4DView.this.favoriteDragThreshold) {
                            if (Live4DView.this.holdState != 999) {
                                Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.listScrollOffset - Live4DView.this.velocity;
                                if (Live4DView.this.screens.listScrollOffset > Live4DView.this.screens.resultY) {
                                    Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.resultY;
                                    Live4DView.this.holdState = 0;
                                } else if (Live4DView.this.screens.listScrollOffset < Live4DView.this.screens.listScrollLimit) {
                                    Live4DView.this.screens.listScrollOffset = Live4DView.this.screens.listScrollLimit;
                                    Live4DView.this.holdState = 0;
                                }
                                if (Live4DView.this.holdState < 1) {
                                    Live4DView.this.holdState = 0;
                                    Live4DView.this.velocity = 0;
                                    Live4DView.this.flinging = false;
                                } else if (Live4DView.this.holdState == 5) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 15) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 40) {
                                    Live4DView.this.velocity /= 2;
                                }
                                Live4DView.this.holdState--;
                            } else {
                                Live4DView.this.swipeSeconds = (Live4DView.this.upTime - Live4DView.this.downTime) / 1000.0f;
                                Live4DView.this.velocity = (int) ((Live4DView.this.lastY - Live4DView.this.upY) / Live4DView.this.swipeSeconds) / 60;
                                if (Live4DView.this.velocity > 20 || Live4DView.this.velocity < -20) {
                                    Live4DView.this.holdState = 100;
                                } else {
                                    Live4DView.this.holdState = 60;
                                }
                            }
                        } else if (Live4DView.this.mode == 4 && Live4DView.this.subMode == 5 && Live4DView.this.dreamPage.contentHeight > Live4DView.this.dragThreshold) {
                            if (Live4DView.this.holdState != 999) {
                                Live4DView.this.dreamPage.scrollOffset = Live4DView.this.dreamPage.scrollOffset - Live4DView.this.velocity;
                                if (Live4DView.this.dreamPage.scrollOffset > Live4DView.this.screens.dreamY) {
                                    Live4DView.this.dreamPage.scrollOffset = Live4DView.this.screens.dreamY;
                                    Live4DView.this.holdState = 0;
                                } else if (Live4DView.this.dreamPage.scrollOffset < Live4DView.this.dreamPage.scrollLimit) {
                                    Live4DView.this.dreamPage.scrollOffset = Live4DView.this.dreamPage.scrollLimit;
                                    Live4DView.this.holdState = 0;
                                }
                                if (Live4DView.this.holdState < 1) {
                                    Live4DView.this.holdState = 0;
                                    Live4DView.this.velocity = 0;
                                    Live4DView.this.flinging = false;
                                } else if (Live4DView.this.holdState == 5) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 15) {
                                    Live4DView.this.velocity /= 3;
                                } else if (Live4DView.this.holdState == 40) {
                                    Live4DView.this.velocity /= 2;
                                }
                                Live4DView.this.holdState--;
                            } else {
                                Live4DView.this.swipeSeconds = (Live4DView.this.upTime - Live4DView.this.downTime) / 1000.0f;
                                Live4DView.this.velocity = (int) ((Live4DView.this.lastY - Live4DView.this.upY) / Live4DView.this.swipeSeconds) / 60;
                                if (Live4DView.this.velocity > 20 || Live4DView.this.velocity < -20) {
                                    Live4DView.this.holdState = 100;
                                } else {
                                    Live4DView.this.holdState = 60;
                                }
                            }
                        }
                    } else {
                        // Grid columns fling independently with the same velocity formula, decay
                        // and bounds as their drag. A column that is not flinging keeps
                        // holdVelocity 0, so subtracting it changes nothing.
                        for (int i = 0; i < 3; i++) {
                            if (Live4DView.this.holdStates[i] == 999) {
                                Live4DView.this.holdSeconds[i] = (Live4DView.this.holdUpTime[i] - Live4DView.this.holdDownTime[i]) / 1000.0f;
                                Live4DView.this.holdVelocity[i] = (int) ((Live4DView.this.holdStartY[i] - Live4DView.this.holdUpY[i]) / Live4DView.this.holdSeconds[i]) / 60;
                                if (Live4DView.this.holdVelocity[i] <= 20 && Live4DView.this.holdVelocity[i] >= -20) {
                                    Live4DView.this.holdStates[i] = 60;
                                } else {
                                    Live4DView.this.holdStates[i] = 100;
                                }
                            } else {
                                Live4DView.this.resultSet.rows[i].scrollY = Live4DView.this.resultSet.rows[i].scrollY - Live4DView.this.holdVelocity[i];
                                if (Live4DView.this.resultSet.rows[i].scrollY > Live4DView.this.screens.menuRow1Y) {
                                    Live4DView.this.resultSet.rows[i].scrollY = Live4DView.this.screens.menuRow1Y;
                                    Live4DView.this.holdStates[i] = 0;
                                } else if (Live4DView.this.resultSet.rows[i].scrollY < Live4DView.this.screens.bottomBarHeight - Live4DView.this.resultSet.rows[i].contentEnd) {
                                    Live4DView.this.resultSet.rows[i].scrollY = Live4DView.this.screens.bottomBarHeight - Live4DView.this.resultSet.rows[i].contentEnd;
                                    Live4DView.this.holdStates[i] = 0;
                                }
                                if (Live4DView.this.holdStates[i] < 1) {
                                    Live4DView.this.holdStates[i] = 0;
                                    Live4DView.this.holdVelocity[i] = 0;
                                    Live4DView.this.holdActive[i] = false;
                                } else if (Live4DView.this.holdStates[i] == 5) {
                                    Live4DView.this.holdVelocity[i] = Live4DView.this.holdVelocity[i] / 3;
                                } else if (Live4DView.this.holdStates[i] == 15) {
                                    Live4DView.this.holdVelocity[i] = Live4DView.this.holdVelocity[i] / 3;
                                } else if (Live4DView.this.holdStates[i] == 40) {
                                    Live4DView.this.holdVelocity[i] = Live4DView.this.holdVelocity[i] / 2;
                                }
                                Live4DView.this.holdStates[i] = Live4DView.this.holdStates[i] - 1;
                            }
                        }
                    }
                }
                // money box: reveal the four digits one by one
                if (Live4DView.this.alertLevel >= 0) {
                    if (Live4DView.this.alertLevel == 251) {
                        if (Live4DView.this.resultPanel.itemNumbers.isEmpty()) {
                            // Random number when the panel has no items: each nextInt(4) gives 0
                            // to 3 and adding 1111 lifts every digit to 1 to 4; e.g. 2, 0, 3, 1
                            // give 2031 + 1111 = 3142.
                            Live4DView.this.pickedNumber = Live4DView.this.random.nextInt(4) * 1000 + Live4DView.this.random.nextInt(4) * 100 + Live4DView.this.random.nextInt(4) * 10 + Live4DView.this.random.nextInt(4) + 1111;
                        } else {
                            // Otherwise the next matched number is used, and the index becomes -1
                            // after the last so the cycle stops.
                            Live4DView.this.pickedNumber = Integer.valueOf(Live4DView.this.resultPanel.matchNumbers.get(Live4DView.this.nextNumberIndex));
                            Live4DView.this.nextNumberIndex++;
                            if (Live4DView.this.nextNumberIndex >= Live4DView.this.resultPanel.matchNumbers.size()) {
                                Live4DView.this.nextNumberIndex = -1;
                            }
                        }
                    } else if (Live4DView.this.alertLevel == 250) {
                        // Digit one: 3142 / 1000 = 3, leaving 142; the box moves to row three and
                        // the sound named by numberGrid[0][2] plays.
                        Live4DView.this.digitValue = Live4DView.this.pickedNumber / 1000;
                        Live4DView.this.pickedNumber = Live4DView.this.pickedNumber - Live4DView.this.digitValue * 1000;
                        if (Live4DView.this.digitValue == 1) {
                            Live4DView.this.digitY1 = Live4DView.this.digitRow1;
                        } else if (Live4DView.this.digitValue == 2) {
                            Live4DView.this.digitY1 = Live4DView.this.digitRow2;
                        } else if (Live4DView.this.digitValue == 3) {
                            Live4DView.this.digitY1 = Live4DView.this.digitRow3;
                        } else {
                            Live4DView.this.digitY1 = Live4DView.this.digitRow4;
                        }
                        Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.resultPanel.numberGrid[0][Live4DView.this.digitValue - 1]));
                    } else if (Live4DView.this.alertLevel == 200) {
                        // Digit two: 142 / 100 = 1, leaving 42.
                        Live4DView.this.digitValue = Live4DView.this.pickedNumber / 100;
                        Live4DView.this.pickedNumber = Live4DView.this.pickedNumber - Live4DView.this.digitValue * 100;
                        if (Live4DView.this.digitValue == 1) {
                            Live4DView.this.digitY2 = Live4DView.this.digitRow1;
                        } else if (Live4DView.this.digitValue == 2) {
                            Live4DView.this.digitY2 = Live4DView.this.digitRow2;
                        } else if (Live4DView.this.digitValue == 3) {
                            Live4DView.this.digitY2 = Live4DView.this.digitRow3;
                        } else {
                            Live4DView.this.digitY2 = Live4DView.this.digitRow4;
                        }
                        Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.resultPanel.numberGrid[1][Live4DView.this.digitValue - 1]));
                    } else if (Live4DView.this.alertLevel == 150) {
                        // Digit three: 42 / 10 = 4, leaving 2; any value other than 1 to 3 lands
                        // on row four.
                        Live4DView.this.digitValue = Live4DView.this.pickedNumber / 10;
                        Live4DView.this.pickedNumber = Live4DView.this.pickedNumber - Live4DView.this.digitValue * 10;
                        if (Live4DView.this.digitValue == 1) {
                            Live4DView.this.digitY3 = Live4DView.this.digitRow1;
                        } else if (Live4DView.this.digitValue == 2) {
                            Live4DView.this.digitY3 = Live4DView.this.digitRow2;
                        } else if (Live4DView.this.digitValue == 3) {
                            Live4DView.this.digitY3 = Live4DView.this.digitRow3;
                        } else {
                            Live4DView.this.digitY3 = Live4DView.this.digitRow4;
                        }
                        Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.resultPanel.numberGrid[2][Live4DView.this.digitValue - 1]));
                    } else if (Live4DView.this.alertLevel == 100) {
                        // Digit four is whatever remains.
                        Live4DView.this.digitValue = Live4DView.this.pickedNumber;
                        if (Live4DView.this.digitValue == 1) {
                            Live4DView.this.digitY4 = Live4DView.this.digitRow1;
                        } else if (Live4DView.this.digitValue == 2) {
                            Live4DView.this.digitY4 = Live4DView.this.digitRow2;
                        } else if (Live4DView.this.digitValue == 3) {
                            Live4DView.this.digitY4 = Live4DView.this.digitRow3;
                        } else {
                            Live4DView.this.digitY4 = Live4DView.this.digitRow4;
                        }
                        Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.resultPanel.numberGrid[3][Live4DView.this.digitValue - 1]));
                    } else if (Live4DView.this.alertLevel == 0) {
                        Live4DView.this.alertShown = false;
                    }
                    Live4DView.this.alertLevel--;
                }
                // Highlight sequence: 170 passes of lead-in with a column sound at 150 (columns 0,
                // 1 and 2 each have their own, 3 to 15 share one, 16 to 25 another), then
                // blinking. Setting animTicks to -1 makes the start of blinking happen once.
                if (Live4DView.this.selectedNumber >= 0) {
                    int ticks = Live4DView.this.animTicks;
                    if (ticks > 0) {
                        if (ticks == 150) {
                            if (Live4DView.this.selectedCol == 0) {
                                Live4DView.this.screens.soundPlayer.playSound(10);
                            } else if (Live4DView.this.selectedCol == 1) {
                                Live4DView.this.screens.soundPlayer.playSound(11);
                            } else if (Live4DView.this.selectedCol == 2) {
                                Live4DView.this.screens.soundPlayer.playSound(12);
                            } else if (Live4DView.this.selectedCol > 2 && Live4DView.this.selectedCol <= 15) {
                                Live4DView.this.screens.soundPlayer.playSound(13);
                            } else if (Live4DView.this.selectedCol > 15 && Live4DView.this.selectedCol <= 25) {
                                Live4DView.this.screens.soundPlayer.playSound(14);
                            }
                        }
                        Live4DView.this.animTicks--;
                    } else if (ticks == 0) {
                        Live4DView.this.blinkTicks = 0;
                        Live4DView.this.blinking = true;
                        Live4DView.this.animTicks = ticks - 1;
                    }
                    if (Live4DView.this.blinking) {
                        // blinkOn flips every 10 passes; at blink ticks 100, 200, 300 and 400 one
                        // more digit is added and spoken. E.g. "4827" shows "4", "48", "482", then
                        // "4827".
                        Live4DView.this.blinkTicks += 2;
                        if (Live4DView.this.blinkTicks % 20 == 0) {
                            Live4DView.this.blinkOn = !Live4DView.this.blinkOn;
                        }
                        if (Live4DView.this.blinkTicks == 100) {
                            Live4DView.this.hitLabel = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(0, 1);
                            Live4DView.this.hitDigit = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(0, 1);
                            if (Live4DView.this.screens.digits.indexOf(Live4DView.this.hitDigit) > -1) {
                                Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.hitDigit));
                            }
                        } else if (Live4DView.this.blinkTicks == 200) {
                            Live4DView.this.hitLabel = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(0, 2);
                            Live4DView.this.hitDigit = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(1, 2);
                            if (Live4DView.this.screens.digits.indexOf(Live4DView.this.hitDigit) > -1) {
                                Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.hitDigit));
                            }
                        } else if (Live4DView.this.blinkTicks == 300) {
                            Live4DView.this.hitLabel = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(0, 3);
                            Live4DView.this.hitDigit = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(2, 3);
                            if (Live4DView.this.screens.digits.indexOf(Live4DView.this.hitDigit) > -1) {
                                Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.hitDigit));
                            }
                        } else if (Live4DView.this.blinkTicks == 400) {
                            Live4DView.this.hitLabel = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol];
                            Live4DView.this.hitDigit = Live4DView.this.resultSet.rows[Live4DView.this.selectedGroup].numbers[Live4DView.this.selectedCol].substring(3);
                            if (Live4DView.this.screens.digits.indexOf(Live4DView.this.hitDigit) > -1) {
                                Live4DView.this.screens.soundPlayer.playSound(Integer.valueOf(Live4DView.this.hitDigit));
                            }
                        } else if (Live4DView.this.blinkTicks >= 550) {
                            // Ending a highlight on cell 0 also stops the idle flash.
                            if (Live4DView.this.selectedNumber == 0) {
                                Live4DView.this.idleTicks = -1;
                                Live4DView.this.flashOn = false;
                            }
                            Live4DView.this.hitLabel = "";
                            Live4DView.this.blinking = false;
                            Live4DView.this.blinkOn = false;
                            Live4DView.this.drawingAnim = false;
                            Live4DView.this.selectedNumber = -1;
                            if (!Live4DView.this.resultSet.rawTag.equals("")) {
                                String tag = Live4DView.this.resultSet.rawTag;
                                int intValue = Integer.valueOf(tag.substring(0, tag.indexOf(";")));
                                Live4DView.this.selectedNumber = intValue;
                                if (intValue < 100) {
                                    Live4DView.this.selectedGroup = 0;
                                } else if (intValue < 200) {
                                    Live4DView.this.selectedGroup = 1;
                                } else if (intValue < 300) {
                                    Live4DView.this.selectedGroup = 2;
                                }
                                int col = Live4DView.this.selectedCol = intValue % 100;
                                Live4DDrawer.NumberRow[] rows = Live4DView.this.resultSet.rows;
                                int group = Live4DView.this.selectedGroup;
                                Live4DView.this.animX = rows[group].rowOffset;
                                rows[group].drawFlags[col] = 1;
                                rows[group].layoutColumns();
                                Live4DView.this.animTicks = 170;
                                Live4DView.this.drawingAnim = true;
                                String rawTag = Live4DView.this.resultSet.rawTag;
                                Live4DView.this.resultSet.rawTag = rawTag.substring(rawTag.indexOf(";") + 1);
                                Live4DView.this.resultSet.tagArray = Live4DView.this.resultSet.rawTag.split(";");
                            } else {
                                Log.d("drawAnim", "no draw");
                                Live4DView.this.selectedNumber = -1;
                                Live4DView.this.animTicks = 0;
                            }
                        }
                        // An underscore cursor blinks after the partial number until the last
                        // digit appears at 400.
                        Live4DView.this.animNumber = (Live4DView.this.blinkTicks < 400 && Live4DView.this.blinkOn) ? Live4DView.this.hitLabel + "_" : Live4DView.this.hitLabel;
                    }
                }
            }
            // Plays sounds 1 to 4 at 100-pass intervals while the countdown runs.
            if (Live4DView.this.soundCountdown > 0) {
                if (Live4DView.this.soundCountdown == 450) {
                    Live4DView.this.screens.soundPlayer.playSound(1);
                } else if (Live4DView.this.soundCountdown == 350) {
                    Live4DView.this.screens.soundPlayer.playSound(2);
                } else if (Live4DView.this.soundCountdown == 250) {
                    Live4DView.this.screens.soundPlayer.playSound(3);
                } else if (Live4DView.this.soundCountdown == 150) {
                    Live4DView.this.screens.soundPlayer.playSound(4);
                }
                Live4DView.this.soundCountdown--;
            }
        }

        /**
         * Takes a result directly instead of through updateState's polling of activity.response.
         * Type 0 fills the grid, 1 the page list, 2 the money box. Types 0 and 2 clear
         * activity.response so updateState does not parse the same text again, and type 2 arms the
         * reveal cycle under the same rule as an "mbox" response.
         */
        public void handleResult(int type, String s) {
            Live4DView.this.activity.cacheResponse(s);
            if (type == 0) {
                Live4DView.this.idleTicks = -1;
                Live4DView.this.resultSet.parse(s);
                Live4DView.this.listLoaded = true;
                Live4DView.this.activity.response = "";
            } else if (type == 1) {
                Live4DView.this.pageList.parse(s, 0);
            } else if (type == 2) {
                Live4DView.this.resultPanel.parse(s);
                Live4DView.this.mboxLoaded = true;
                Live4DView.this.activity.response = "";
                if (!Live4DView.this.resultPanel.drawKey.equals(Live4DView.this.currentKey) && !Live4DView.this.resultPanel.itemNumbers.isEmpty()) {
                    Live4DView.this.alertTicks = 400;
                } else {
                    Live4DView.this.alertTicks = -1;
                }
            }
        }

        /**
         * Builds a fresh session on the drawer created by setup: loaded flags start true for money
         * box, analysis and dream so nothing waits on them until a tab clears them. listLoaded and
         * historyLoaded start false so the first result is awaited.
         */
        public void loadSession() {
            Live4DView.this.pendingUrl = "";
            Live4DView.this.listLoaded = false;
            Live4DView.this.historyLoaded = false;
            Live4DView.this.mboxLoaded = true;
            Live4DView.this.analyzeLoaded = true;
            Live4DView.this.urlDone = true;
            Live4DView.this.extraText = "";
            Live4DView.this.dataMode = 1;
            try {
                // Favorites come as "|"-separated text; empty entries and "Add..." are skipped and
                // one "Add..." is appended last, e.g. "1234|5678|" gives 1234, 5678, Add.... Any
                // exception is swallowed, leaving the list as far as it got.
                String[] ss = Live4DActivity.getFavNumbers("get").split("\\|");
                Live4DView.this.screens.pageItems.clear();
                for (int i = 0; i < ss.length; i++) {
                    if (!ss[i].equals("") && !ss[i].equals("Add...")) {
                        Live4DView.this.screens.pageItems.add(Live4DView.this.screens.new FavoriteItem(ss[i]));
                    }
                }
                Live4DView.this.screens.pageItems.add(Live4DView.this.screens.new FavoriteItem("Add..."));
            } catch (Exception e) {
            }
            // The data objects are inner classes of Live4DDrawer and must be created from screens,
            // so loadSession runs after screens exists.
            Live4DView.this.resultSet = Live4DView.this.screens.new ResultSet(Live4DView.this.dataMode);
            Live4DView.this.resultSet.ready = true;
            Live4DView.this.pageList = Live4DView.this.screens.new PageList(Live4DView.this.dataMode);
            Live4DView.this.analyzePage = Live4DView.this.screens.new PageList(Live4DView.this.dataMode);
            Live4DView.this.dreamPage = Live4DView.this.screens.new PageList(Live4DView.this.dataMode);
            Live4DView.this.resultPanel = Live4DView.this.screens.new ResultPanel();
            Live4DView.this.snapResultSet = Live4DView.this.screens.new ResultSet(Live4DView.this.dataMode);
            Live4DView.this.snapPageList = Live4DView.this.screens.new PageList(Live4DView.this.dataMode);
            // Metrics are design units scaled by the activity's factors; with scaleY 1.5,
            // dragThreshold is 577 pixels.
            Live4DView.this.dragThreshold = (int) (Live4DActivity.scaleY * 385.0f);
            Live4DView.this.favoriteDragThreshold = (int) (Live4DActivity.scaleY * 260.0f);
            Live4DView.this.titleX = (int) (Live4DActivity.scaleX * 160.0f);
            Live4DView.this.titleY = (int) (Live4DActivity.scaleY * 20.0f);
            Live4DView.this.digitX1 = (int) (Live4DActivity.scaleX * 12.0f);
            Live4DView.this.digitX2 = (int) (Live4DActivity.scaleX * 47.0f);
            Live4DView.this.digitX3 = (int) (Live4DActivity.scaleX * 82.0f);
            Live4DView.this.digitX4 = (int) (Live4DActivity.scaleX * 117.0f);
            Live4DView.this.digitRow1 = (int) (Live4DActivity.scaleY * 12.0f);
            Live4DView.this.digitRow2 = (int) (Live4DActivity.scaleY * 42.0f);
            Live4DView.this.digitRow3 = (int) (Live4DActivity.scaleY * 72.0f);
            Live4DView.this.digitRow4 = (int) (Live4DActivity.scaleY * 102.0f);
            // Reveal starts idle with every box at row one and pickedNumber 1111.
            Live4DView.this.alertTicks = -1;
            Live4DView.this.random = new Random();
            Live4DView.this.alertShown = false;
            Live4DView.this.alertLevel = 0;
            Live4DView.this.nextNumberIndex = 0;
            Live4DView.this.digitY1 = Live4DView.this.digitRow1;
            Live4DView.this.digitY2 = Live4DView.this.digitRow1;
            Live4DView.this.digitY3 = Live4DView.this.digitRow1;
            Live4DView.this.digitY4 = Live4DView.this.digitRow1;
            Live4DView.this.pickedNumber = 1111;
            Live4DView.this.animFrames = 0;
            Live4DView.this.slideX = 0;
            Live4DView.this.slideDrawX = 0;
            // The first slide uses slideWidth / 20 as its step; later slides start from slideWidth
            // / 11.
            Live4DView.this.slideWidth = (int) (Live4DActivity.scaleX * 320.0f);
            Live4DView.this.slideStep = Live4DView.this.slideWidth / 20;
            Live4DView.this.loadingText = "Loading.";
            Live4DView.this.idleTicks = -1;
            Live4DView.this.activeMessage = Live4DView.this.defaultMessage;
            Live4DView.this.messageOffset = 0;
        }

        /**
         * The loop reads the flag at the top of each pass, so the frame in progress still
         * finishes.
         */
        public void setRunning(boolean running) {
            Live4DView.this.running = running;
        }

        /**
         * Empty synchronized block: returns only when no frame holds the holder lock.
         */
        public void syncSurface(int width, int height) {
            synchronized (Live4DView.this.surfaceHolder) {
            }
        }

        @Override
        public void run() {
            // Gives this thread a Looper; the exception Looper.prepare throws when the thread
            // already has one is ignored.
            try {
                Looper.prepare();
            } catch (Exception e) {
            }
            while (Live4DView.this.running) {
                Live4DView.this.canvas = null;
                try {
                    // The canvas lock and the holder lock are both held for the whole update and
                    // draw, which is what blocks onTouchEvent until the frame ends.
                    Live4DView.this.canvas = Live4DView.this.surfaceHolder.lockCanvas(null);
                    synchronized (Live4DView.this.surfaceHolder) {
                        // Until setup has finished, updateState and drawFrame must not run because
                        // screens and the data objects do not exist yet.
                        if (!Live4DView.this.loadingScreen) {
                            updateState();
                            drawFrame(Live4DView.this.canvas);
                        } else {
                            Live4DView.this.canvas.drawRGB(15, 15, 15);
                            Live4DView.this.canvas.drawBitmap(Live4DDrawer.backgroundBitmap, 0.0f, 0.0f, null);
                            // bgLoaded keeps the setup task from being queued again on later
                            // passes.
                            if (!Live4DView.this.bgLoaded) {
                                Live4DView.this.bgLoaded = true;
                                // The Thread object is only a Runnable passed to runOnUiThread, so
                                // setup runs on the UI thread while this loop keeps painting the
                                // background image.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        // Set first so a timeout during setup re-sends "grabUrl".
                                        Live4DView.this.lastAction = "grabUrl";
                                        Live4DView.this.lastPayload = "";
                                        // Drawers and bitmaps come before loadSession, which
                                        // creates the data objects from screens.
                                        Live4DView.this.screens = new Live4DDrawer(Live4DView.this.activity, true);
                                        Live4DView.this.snapScreens = new Live4DDrawer(Live4DView.this.activity, false);
                                        Live4DView.this.screens.loadBitmaps();
                                        RenderThread.this.loadSession();
                                        // The feed's settings need the drawer; the first poll
                                        // then goes out at once.
                                        Live4DView.this.activity.fetchTomorrow();
                                        Live4DView.this.pollCountdown = -1;
                                        // Cleared only after the session exists, which lets the
                                        // render loop call updateState and drawFrame.
                                        Live4DView.this.loadingScreen = false;
                                        Live4DView.this.screens.soundPlayer.loadSoundsAsync(1);
                                        Live4DActivity activity = Live4DView.this.activity;
                                        activity.adsVisible = true;
                                        // The ad view is shown now only if it has already loaded;
                                        // adsVisible records the wish for later.
                                        if (activity.adsLoaded) {
                                            activity.adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                };
                                Live4DView.this.activity.runOnUiThread(thread);
                            }
                        }
                    }
                } finally {
                    // Posts only a canvas that was actually locked, even if drawing threw.
                    if (Live4DView.this.canvas != null) {
                        Live4DView.this.surfaceHolder.unlockCanvasAndPost(Live4DView.this.canvas);
                    }
                }
            }
        }
    }
}
