/*
 * Runs a picture-editing screen in which the user marks areas with lasso, brush or eraser tools,
 * and the TouchRetouchLib native library processes and saves the result, drawn through a
 * GLSurfaceView. UI-thread handlers turn button taps and touches into items on six synchronized
 * queues held by the activity. The nested Renderer drains those queues on the GL thread each
 * frame, uploads pictures as 512-pixel tiles and calls the library for undo, redo, clear, go and
 * save. The flags m_isLongOperationStarted and pictureReady are shared by the two threads: touches
 * are ignored while an operation runs, and the EraseLoader tick, posted to the UI thread by
 * TimerMethod, restores buttons, zoom display and save toasts afterwards. The chosen tool is
 * stored under SELECT in the WIPE_OUT preferences and read back by Settings and onTouch. Picture
 * size, orientation and scale live in static fields shared with the save code.
 */
package rapid.docscanner.document.scanner.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.advasoft.touchretouch.TouchRetouchLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import rapid.docscanner.document.scanner.Extra.cs_SystemOperations;
import rapid.docscanner.document.scanner.Model.cs_Utils;
import rapid.docscanner.document.scanner.R;

/**
 * The activity is its own click, touch and seek-bar listener; InitControls attaches it to the
 * buttons, the GL view and the brush-size seek bar.
 */
public class cs_EraserActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Delay in milliseconds before the brush-size preview posted by ShowBrushSizeWithFadeOut
     * starts to fade out.
     */
    private static final long BRUSH_SIZE_DISPLAY_LENGHT = 300;
    /**
     * Dialog id handled by onCreateDialog; onOptionsItemSelected shows it when the library reports
     * unsaved changes.
     */
    private static final int DIALOG_NEED_TO_SAVE_BEFORE_QUIT = 603;
    /**
     * Request code that onActivityResult ignores, so a result under it neither finishes nor
     * restarts a long operation.
     */
    private static final int DIALOG_SAVE_OR_SEND = 604;
    /**
     * ADDED_PANEL, FLIP_MODE and CLONE_MODE are only keys for GetPanelByType. CLONE_MODE is
     * declared further down with the same value as PHOTO_REQUEST_GALLERY, but the two are used in
     * separate switches and never meet.
     */
    private static final int ADDED_PANEL = 302;
    private static final int FLIP_MODE = 300;
    /**
     * Tool names stored under the SELECT key; Settings and onTouch compare the stored string
     * against these to pick their branch.
     */
    private static final String LASSO = "OBJECT_REMOVAL_LASSO";
    private static final String REMOVAL_BRUSH = "OBJECT_REMOVAL_BRUSH";
    private static final String QUICK_BRUSH = "OBJECT_QUICK_BRUSH";
    private static final String CLONE_BRUSH = "OBJECT_CLONE_BRUSH";
    private static final String ERASER = "OBJECT_REMOVAL_ERASER";
    private static final String CLONE_HARDNESS = "OBJECT_CLONE_HARDNESS";
    private static final String CLONE_MIRRORING = "OBJECT_CLONE_MIRRORING";
    /**
     * Name of the private preferences file that holds SELECT and VISIBLE.
     */
    private static final String PREFS_NAME = "WIPE_OUT";
    private static final String SELECT = "OBJECT_SELECT";
    private static final String VISIBLE = "PANEL_VISIBLE";
    /**
     * The value InitExtra writes under VISIBLE.
     */
    private static final String Removal = "OBJECT_REMOVAL";
    /**
     * Static path built by ShowFileNameEnterDialog; both save paths decode this file into
     * savedBitmap after saving.
     */
    public static String edit_image_uri;
    /**
     * Picture size in pixels. splitBitmapIntoTextures sets it, CheckOpenJPGPictureEvent divides it
     * by the scale, and the save paths read it, so it is shared across instances and threads.
     */
    static int picWidth;
    static int picHeight;
    TextView brush_txt;
    TextView lasso_txt;
    TextView erase_txt;
    TextView setting_txt;
    public String m_current_file_name;
    /**
     * Cleared in onBackPressed.
     */
    public static boolean atLeastOneImageLoaded = false;
    LinearLayout brush_line, lasso_line, eras_line, setting_line;
    RelativeLayout BtnBrush, Go_btn_layout;
    SharedPreferences pref;
    GLSurfaceView glSurfaceView;
    private TranslateAnimation animationZoom;
    /**
     * Time of the last queued touch, used by onTouch for its 500 ms check.
     */
    private static long m_last_touch_time;
    public  Timer myTimer;
    /**
     * Screen size passed to TouchRetouchLib.init. InitControls swaps it on a rotated display, and
     * onTouch uses m_height for the bottom-panel test.
     */
    private static int m_width;
    private static int m_height;
    /**
     * Set in InitControls from the multitouch system feature. Without multitouch the zoom buttons
     * panel is used instead of pinching.
     */
    private boolean m_hasMultitouch;
    /**
     * Hold resource ids, not indices; the handlers subtract R.id.BtnCloneMode1 or
     * R.id.BtnFlipMode1 to get the index the library takes.
     */
    private int m_lastSelectedCloneMode;
    private int m_lastSelectedFlipMode;
    /**
     * Records which tool opened the added panel: 1 for the brush-type tools and the clone panels,
     * 2 for the eraser. Settings uses this to decide whether a second tap hides the panel or
     * refills it.
     */
    private static int m_lastPanelShown;
    /**
     * onStart resets this to false, so the pressure-brush branches in onStart and onTouch do not
     * run.
     */
    private boolean m_isUsePressureBrush = false;

    /**
     * Pointer count of the previous touch event. A change to 2 starts the zoom display and a
     * change to 1 ends it.
     */
    private int m_lastPointerCount = 0;

    /**
     * Cross-thread queues. The UI thread fills the touch, picture and button queues and the
     * renderer polls them each frame; the renderer fills the file-saved and full-version queues
     * and EraseLoader polls them. All access goes through the synchronized AddTo and GetFrom
     * methods.
     */
    private Queue<MyMotionEvent> mQueue;
    private Queue<Bitmap> mPictureQueue;
    private Queue<String> mJPGPictureQueue;
    private Queue<ButtonsEvents> mButtonsEventQueue;
    private Queue<Integer> mFileSavedQueue;
    private Queue<Integer> mFullVersionQueue;

    /**
     * Shared scratch buffer of 512 x 512 pixels that splitBitmapIntoTextures reuses for every
     * tile.
     */
    public static IntBuffer m_ib;

	public static String TAG = "MyTouchView";

	public static final String Erase = "touchretouch";

    /**
     * Builds the controls, GL view and queues, then queues the starting picture and selects the
     * brush tool.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eraser_activity);

        cs_SystemOperations.ShowLog(".DocScanner", "onCreate");

        // Order matters. InitControls creates the event queues that ImageSet in InitExtra fills, and
        // FindByIds sets BtnBrush before InitExtra clicks it.
        InitControls();
        FindByIds();
        InitExtra();


    }

    boolean pendingOperation = false;

    /**
     * Writes the default panel and tool to preferences, allocates the tile buffer, queues
     * cs_Utils.firstBitmap and selects the brush.
     */
    private void InitExtra() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editer = settings.edit();
        // Storing REMOVAL_BRUSH here gives Settings a non-null SELECT value to compare against on
        // its first tap.
        editer.putString(VISIBLE, Removal);
        editer.putString(SELECT, REMOVAL_BRUSH);

        editer.apply();

        // 512 * 512 * 4 / 4 is 262144 ints, one ARGB int per pixel of a 512 x 512 tile, which
        // matches the stride and MAX_PART_SIZE used when tiling.
        m_ib = IntBuffer.allocate(512 * 512 * 4 / 4);

        cs_SystemOperations.ShowLog(".DocScanner", "extra uri = " + this.getIntent().getDataString());

        // The picture is queued here and picked up by CheckOpenPictureEvent on the first frame the
        // renderer draws.
        ImageSet();

        // Goes through onClick to OnBrushSelected, which highlights the brush tab and sets tool 1
        // in the library.
        BtnBrush.performClick();

        // Clears the recordPref flag on the first run.
        GetIntro();

    }

    @SuppressLint("WrongConstant")
    private void FindByIds()
    {
        brush_line =  findViewById(R.id.brush_line);
        lasso_line = findViewById(R.id.lasso_line);
        eras_line = findViewById(R.id.eras_line);
        setting_line = findViewById(R.id.setting_line);
        brush_txt = findViewById(R.id.brush_txt);
        lasso_txt = findViewById(R.id.lasso_txt);
        erase_txt = findViewById(R.id.erase_txt);
        setting_txt = findViewById(R.id.setting_txt);

        BtnBrush = findViewById(R.id.BtnBrush);
        Go_btn_layout = findViewById(R.id.BtnGo);

        View btnLay = findViewById(R.id.BtnLasso);
        btnLay.setVisibility(View.VISIBLE);
        View erser = findViewById(R.id.BtnErase);
        erser.setVisibility(View.VISIBLE);
        View setting = findViewById(R.id.BtnSettings);
        setting.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the intro as seen in the erase preferences.
     */
    private void GetIntro() {
        pref = this.getApplicationContext()
                .getSharedPreferences("erase", MODE_PRIVATE);
        SharedPreferences.Editor editors = pref.edit();
        editors.putBoolean("recordPref", true);
        // The check reads the stored value, not the editor. If recordPref is missing or true, the
        // false written next replaces the true put above and is applied. If it is already false,
        // the editor is dropped unapplied, so the stored value stays false.
        if (pref.getBoolean("recordPref", true)) {
            editors.putBoolean("recordPref", false);
            editors.apply();
        }
    }


    /**
     * SetButtonLayoutEnabled disables each view, so this call disables every listed button except
     * BtnClearAll, which SetButtonEnabled enables. EraseLoader calls it once after a long
     * operation and then sets undo and redo from the library state.
     */
    public void EnableButtons() {
        SetButtonLayoutEnabled(R.id.BtnOpenPicture);
        SetButtonLayoutEnabled(R.id.BtnUndo);
        SetButtonLayoutEnabled(R.id.BtnRedo);
        SetButtonLayoutEnabled(R.id.BtnLasso);
        SetButtonLayoutEnabled(R.id.BtnBrush);
        SetButtonLayoutEnabled(R.id.BtnErase);
        SetButtonLayoutEnabled(R.id.BtnGo);
        SetButtonLayoutEnabled(R.id.BtnSave);
        SetButtonEnabled(R.id.BtnClearAll);
        SetButtonLayoutEnabled(R.id.cloneModel1);
        SetButtonLayoutEnabled(R.id.cloneModel2);
        SetButtonLayoutEnabled(R.id.cloneModel3);
        SetButtonLayoutEnabled(R.id.cloneModel4);
        SetButtonLayoutEnabled(R.id.cloneModel5);
        SetButtonLayoutEnabled(R.id.flipModel1);
        SetButtonLayoutEnabled(R.id.flipModel2);
        SetButtonLayoutEnabled(R.id.flipModel3);
        SetButtonLayoutEnabled(R.id.flipModel4);
    }

    /**
     * Sum of the bottom and added panel heights, which is 0 before layout; onTouch uses it to find
     * the strip above those panels.
     */
    private int GetBottomPanelsHeight()
    {
        return findViewById(R.id.bottomPanel).getHeight() + findViewById(R.id.addedPanel).getHeight();
    }

    /**
     * Returns the raw seek-bar progress, without the +2 offset and clamp applied in
     * onProgressChanged.
     */
    private int GetBrushSize()
    {
        SeekBar seekBar = findViewById(R.id.seekBar);
        return seekBar.getProgress();
    }

    /**
     * Turns degrees into quarter turns by integer division: 0 gives 0, 90 gives 1, 270 gives 3,
     * and 45 would give 0.
     */
    public static int GetOrientation(int angle)
    {
        return angle / 90;
    }

    /**
     * Maps a panel-type constant to its view, or null for any other value.
     */
    private View GetPanelByType(int panelType)
    {
        switch (panelType)
        {
            case ADDED_PANEL:
                return findViewById(R.id.addedPanel);
            case FLIP_MODE:
                return findViewById(R.id.flipModePanel);
            case CLONE_MODE:
                return findViewById(R.id.cloneModePanel);
            default:
                return null;
        }
    }

    @SuppressLint("WrongConstant")
    private void HideAllAddedButtons()
    {
        View horAddedPanel = findViewById(R.id.BtnClearAll);
        horAddedPanel.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    private void HidePanel(int panelType)
    {
        View panelTo = GetPanelByType(panelType);
        if (panelTo == null)
        {
            return;
        }
        panelTo.setVisibility(View.GONE);
    }

    /**
     * Passes the animation and finger-hint preferences to the library; it is run from
     * onSurfaceCreated on the GL thread.
     */
    public void InitPrefs()
    {
        SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(this);

        //Set Pref
        TouchRetouchLib.SetRetouchAnimation(sh_Pref.getBoolean("pref_check_show_animation", true));

        // List values "1" to "4" map to hint modes 0 to 3, so the mode is the stored number minus
        // one; the default "1" gives mode 0.
        String str = sh_Pref.getString("pref_list_show_hint", "1");

        if(str.equals("1"))
        {
            TouchRetouchLib.SetFingerMoveHintMode(0);
            cs_SystemOperations.ShowLog(".DocScanner", "Auto set");

        }
        else if(str.equals("2"))
        {
            TouchRetouchLib.SetFingerMoveHintMode(1);
            cs_SystemOperations.ShowLog(".DocScanner", "Top Left");
        }
        else if(str.equals("3"))
        {
            TouchRetouchLib.SetFingerMoveHintMode(2);
            cs_SystemOperations.ShowLog(".DocScanner", "Top Right");
        }
        else if(str.equals("4"))
        {
            TouchRetouchLib.SetFingerMoveHintMode(3);
            cs_SystemOperations.ShowLog(".DocScanner", "Off is set");
        }
        else
        {
            cs_SystemOperations.ShowLog(".DocScanner", "The value is not allowed!!!!!!!!!!");
        }
    }

    @SuppressLint("WrongConstant")
    private boolean IsPanelShown(int panelType)
    {
        View panelTo = GetPanelByType(panelType);
        if (panelTo == null)
        {
            return false;
        }
        else
        {
            return panelTo.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * m_isLongOperationStarted blocks onTouch until the renderer calls SetLongOperationFinished.
     * m_isLongOperationViewVisible lets EraseLoader run its button and progress-bar reset once
     * after the operation ends.
     */
    public boolean m_isLongOperationViewVisible;
    public boolean m_isLongOperationStarted;

    @SuppressLint("WrongConstant")
    private void OnBrushSelected()
    {
        brush_line.setVisibility(View.VISIBLE);
        lasso_line.setVisibility(View.GONE);
        eras_line.setVisibility(View.GONE);
        setting_line.setVisibility(View.GONE);

        brush_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.brush_pr), null, null);
        lasso_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.lasso_un), null, null);
        erase_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.eraser_un), null, null);
        setting_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.settings_un), null, null);

        brush_txt.setTextColor(ContextCompat.getColor(this,R.color.dark_gray));
        lasso_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        erase_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        setting_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));

        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);

        // SELECT is what Settings and onTouch read later to decide which panel or action applies.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editer = settings.edit();
        editer.putString(SELECT, REMOVAL_BRUSH);
        editer.apply();

        ImageView images = findViewById(R.id.imgLoad);
        changeTint(images, getResources().getColor(R.color.white));


        TextView txt = findViewById(R.id.txtLoad);
        txt.setTextColor(getResources().getColor(R.color.white));


        // Remembered so that SetLastEditedTool can apply this tool again after the GL surface is
        // created.
        m_lastSelectedTool = R.id.BtnBrush;
        // In the shown calls, tool 0 is the lasso, 1 the brush and 2 the eraser; the second
        // argument is the raw seek-bar progress.
        TouchRetouchLib.SetEditTool(1, GetBrushSize());

        // Only shows the preview if the layout is INVISIBLE, so it stays hidden after
        // OnEraseSelected has set it GONE.
        ShowBrushSizeWithFadeOut();
    }

    private void OnCloneFlipTypeSelected(int btnId)
    {
        cs_SystemOperations.ShowLog(".DocScanner", "Flip " + btnId + " selected");
        // Relies on the flip-mode ids being consecutive in order: if they are, BtnFlipMode3 gives
        // index 2.
        int i = btnId - R.id.BtnFlipMode1;
        HidePanel(FLIP_MODE);
        m_lastSelectedFlipMode = btnId;
        // The library takes both indices in one call, so the stored clone mode is sent again
        // alongside the new flip index.
        TouchRetouchLib.SetCloneStampType(m_lastSelectedCloneMode - R.id.BtnCloneMode1, i);
        cs_SystemOperations.ShowLog(".DocScanner", "flip mode i = " + i + " selected");
    }

    private void OnCloneModeTypeSelected(int btnId)
    {
        int cloneModeType = btnId - R.id.BtnCloneMode1;
        HidePanel(CLONE_MODE);
        m_lastSelectedCloneMode = btnId;
        TouchRetouchLib.SetCloneStampType(cloneModeType, m_lastSelectedFlipMode - R.id.BtnFlipMode1);
        cs_SystemOperations.ShowLog(".DocScanner", "clone mode i = " + cloneModeType+ " selected");
    }

    private void OnEraseAllSelected()
    {
        StartLongOperation();
        AddToButtonsEventQueue(new ButtonsEvents(ButtonsEvents.ClearAllEvent));
    }

    @SuppressLint("WrongConstant")
    private void OnEraseSelected()
    {
        brush_line.setVisibility(View.GONE);
        lasso_line.setVisibility(View.GONE);
        eras_line.setVisibility(View.VISIBLE);
        setting_line.setVisibility(View.GONE);

        brush_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.brush_un), null, null);
        lasso_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.lasso_un), null, null);
        erase_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.eraser_pr), null, null);
        setting_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.settings_un), null, null);


        brush_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        lasso_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        erase_txt.setTextColor(ContextCompat.getColor(this,R.color.dark_gray));
        setting_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editer = settings.edit();
        editer.putString(SELECT, ERASER);
        editer.apply();

        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);

        // Setting the brush-size layout GONE means the ShowBrushSizeWithFadeOut call below finds
        // it not INVISIBLE and does not show it.
        View layout = findViewById(R.id.BrushSizeLayout);
        layout.setVisibility(View.GONE);

        ImageView images = findViewById(R.id.imgLoad);
        changeTint(images, getResources().getColor(R.color.white));

        TextView txt = findViewById(R.id.txtLoad);
        txt.setTextColor(getResources().getColor(R.color.white));

        m_lastSelectedTool = R.id.BtnErase;
        TouchRetouchLib.SetEditTool(2, GetBrushSize());


        ShowBrushSizeWithFadeOut();
    }

    @SuppressLint("WrongConstant")
    private void OnGoSelected()
    {
         findViewById(R.id.progressbarlay).setVisibility(View.VISIBLE);
        AddToButtonsEventQueue(new ButtonsEvents(ButtonsEvents.GoEvent));
        StartLongOperation();
        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);

        // The progress layout is hidden after a fixed 1000 ms on the main looper, whether or not
        // the renderer has handled GoEvent by then.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progressbarlay).setVisibility(View.GONE);
            }
        },1000);
    }

    @SuppressLint("WrongConstant")
    private void OnLassoSelected()
    {
        brush_line.setVisibility(View.GONE);
        lasso_line.setVisibility(View.VISIBLE);
        eras_line.setVisibility(View.GONE);
        setting_line.setVisibility(View.GONE);
        brush_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.brush_un), null, null);
        lasso_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.lasso_pr), null, null);
        erase_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.eraser_un), null, null);
        setting_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.settings_un), null, null);
        brush_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        lasso_txt.setTextColor(ContextCompat.getColor(this,R.color.dark_gray));
        erase_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        setting_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editer = settings.edit();
        editer.putString(SELECT, LASSO);
        editer.apply();

        ImageView images = findViewById(R.id.imgLoad);
        changeTint(images, getResources().getColor(R.color.white));

        TextView txt = findViewById(R.id.txtLoad);
        txt.setTextColor(getResources().getColor(R.color.white));


        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);

        m_lastSelectedTool = R.id.BtnLasso;
        TouchRetouchLib.SetEditTool(0, GetBrushSize());
    }

    private void OnOpenSelected()
    {
        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);
        OpenPictureFromLibrary();
    }

    private void OnRedoSelected()
    {
        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);
        AddToButtonsEventQueue(new ButtonsEvents(ButtonsEvents.RedoEvent));
        StartLongOperation();
    }

    /**
     * needsSaveConfirm is set before the save dialog is shown. pictureReady is set by the renderer
     * once a picture is uploaded, and EraseLoader waits for it before querying zoom, undo and
     * panel state.
     */
    protected boolean needsSaveConfirm = false;
    protected boolean pictureReady = false;
    /**
     * -1 matches no button id, so SetLastEditedTool sends nothing until a tool has been chosen.
     */
    private int m_lastSelectedTool = -1;

    /**
     * ShowSaveOrSendDialogActivity already runs ShowFileNameEnterDialog, and the next line runs it
     * again. Each run saves through Imagesaver and queues another SaveEvent for the renderer.
     */
    public void OnSaveSelected(boolean bShare)
    {
        try
    {
            ShowSaveOrSendDialogActivity();
            ShowFileNameEnterDialog();

        // Ends the screen with RESULT_OK right after queuing the saves; any exception thrown on
        // the way is printed and the activity stays open.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    }

    private void OnUndoSelected()
    {
        HidePanel(ADDED_PANEL);
        HidePanel(CLONE_MODE);
        HidePanel(FLIP_MODE);

        AddToButtonsEventQueue(new ButtonsEvents(ButtonsEvents.UndoEvent));
        StartLongOperation();
    }

    private void OnZoomSelected(boolean isZoomPlus)
    {
        TouchRetouchLib.ZoomPicture(isZoomPlus);

        OnStartZoom();
        DrawZoomValueView(TouchRetouchLib.GetZoom());
        OnFinishZoom();
    }

    private void SetButtonEnabled(int viewId)
    {
        View  panel2 = findViewById(viewId);
        panel2.setEnabled(true);
    }

    private void SetButtonLayoutEnabled(int viewId)
    {
        View panel2 = findViewById(viewId);
        panel2.setEnabled(false);
    }

    private void SetCacheDirectory()
    {
        File dirr = cs_SystemOperations.GetTempDirectory();
        TouchRetouchLib.setUndoPath(dirr.getAbsolutePath());
    }

    @SuppressLint("WrongConstant")
    private void SetClearAllVisible()
    {
        View view = findViewById(R.id.BtnClearAll);
        view.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    private void SetListenerForButton(int buttonId, boolean visibility)
    {
        ImageView bth = findViewById(buttonId);
        bth.setOnClickListener(this);
        bth.setTag(false);
        if (!visibility)
        {
            bth.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    private void SetListenerLayoutForButton(int buttonId, boolean visibility)
    {
        RelativeLayout bth = findViewById(buttonId);
        bth.setOnClickListener(this);
        bth.setTag(false);
        if (!visibility)
        {
            bth.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    private void ShowBrushSizeWithFadeOut()
    {
        View layout = findViewById(R.id.BrushSizeLayout);
        if (layout.getVisibility() == View.INVISIBLE)
        {
            layout.setVisibility(View.VISIBLE);
            // Handler() binds to the calling thread's looper, here the UI thread of the click
            // handlers.
            new Handler().postDelayed(new RunTaskMethod(),BRUSH_SIZE_DISPLAY_LENGHT);
        }
    }

    public void ShowFileNameEnterDialog()
    {
        // The pattern gives month_day_year_hourminutesecond, so two saves within the same second
        // get the same name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM_dd_yyyy_HHmmss");
        String filename = "WipeOut"+timeStampFormat.format(new Date())+ ".png";
        // edit_image_uri points into a .DocScanner folder under external storage, while Imagesaver
        // writes into GetTouchRetouchFolderPath(). The decode after saving finds the new file only
        // if those are the same directory.
        File myDir = new File(Environment.getExternalStorageDirectory()+File.separator+
                ".DocScanner");
        File file = new File(myDir,filename);
        edit_image_uri=String.valueOf(file);
        m_current_file_name = filename;
        Imagesaver();

        AddToButtonsEventQueue(new ButtonsEvents(ButtonsEvents.SaveEvent));
    }

    @SuppressLint("WrongConstant")
    private void ShowPanel(int panelType)
    {
        View panelTo = GetPanelByType(panelType);
        if (panelTo == null)
        {
            return;
        }
        panelTo.setVisibility(View.VISIBLE);
    }
	
    private void ShowSaveOrSendDialogActivity()
    {
        ShowFileNameEnterDialog();
        SetLongOperationFinished();
    }

    public void StartLongOperation()
    {
        m_isLongOperationStarted = true;
        m_isLongOperationViewVisible = true;
    }


    public void TimerMethod()
    {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * One EraseLoader is kept, so its m_lastPanelVisibility persists between ticks.
     */
    private  final Runnable Timer_Tick = new EraseLoader();

    /**
     * UI-thread tick that carries renderer results back to the views; it does nothing while a long
     * operation runs.
     */
    class EraseLoader implements Runnable
    {

        /**
         * Starts at 0, so the first nonzero panel state from the library triggers
         * SetPanelsVisible.
         */
        private int m_lastPanelVisibility;

        public void run()
        {
            // While the renderer is busy, the library state may be changing, so nothing is read
            // until the flag clears.
            if (!m_isLongOperationStarted)
            {
                if (pictureReady)
                {
                    // Redraws the zoom badge only when the zoom differs from the previous tick.
                    float zoom = TouchRetouchLib.GetZoom();
                    if (m_lastZoomValue != zoom)
                    {
                        m_lastZoomValue = zoom;
                        DrawZoomValueView(m_lastZoomValue);
                    }
                }

                // Runs once per long operation, because m_isLongOperationViewVisible is cleared
                // here and set again only by StartLongOperation.
                if (!m_isLongOperationStarted && m_isLongOperationViewVisible)
                {
                    EnableButtons();
                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                    m_isLongOperationViewVisible = false;
                }
                if (pictureReady)
                {
                    // Placed after EnableButtons, so undo and redo end up set from the library's
                    // undo and redo state rather than left disabled.
                    SetUndoRedoEnabled(TouchRetouchLib.getUndoState() != 0, TouchRetouchLib.getRedoState() != 0);
                }
                // Panel visibility follows the library only when the pref_check_hide_toolbars
                // preference is on, which is the default.
                boolean isShowPanels = PreferenceManager.getDefaultSharedPreferences(cs_EraserActivity.this).getBoolean("pref_check_hide_toolbars", true);
                if (pictureReady && isShowPanels)
                {
                    int state = TouchRetouchLib.getPanelsVisible();
                    if (state != m_lastPanelVisibility)
                    {
                        SetPanelsVisible(state != 0);
                    }
                    m_lastPanelVisibility = state;
                }

                // Each saved-file message from either save path produces one toast.
                Integer fileSavedMsg = GetFromFileSavedEventQueue();
                while (fileSavedMsg != null)
                {
                    ShowFileSaved();
                    fileSavedMsg = GetFromFileSavedEventQueue();
                }

                // Drain the full-version queue without acting on it
                Integer fullVerMsg = GetFromFullVersionEventQueue();
                while (fullVerMsg != null)
                {
                    fullVerMsg = GetFromFullVersionEventQueue();
                }
            }
        }
    }




    /**
     * Each AddTo and GetFrom method is synchronized on the activity, so the UI and GL threads
     * never touch a queue at the same time.
     */
    public synchronized void AddToButtonsEventQueue(ButtonsEvents evt)
    {
        mButtonsEventQueue.add(evt);
    }

    public synchronized void AddToFileSavedEventQueue(Integer message)
    {
        mFileSavedQueue.add(message);
    }

    public synchronized void AddToFullVersionEventQueue(Integer message)
    {
        mFullVersionQueue.add(message);
    }

    public synchronized void AddToJPGPictureQueue(String pictureFileName)
    {
        mJPGPictureQueue.add(pictureFileName);
    }

    public synchronized void AddToPictureQueue(Bitmap bim)
    {
        mPictureQueue.add(bim);
    }

    public synchronized void AddToQueue(MyMotionEvent event)
    {
        mQueue.add(event);
    }

    // Drains all pending EGL errors
    public static void checkEglError(String prompt, EGL10 egl)
    {
        while (egl.eglGetError() != EGL10.EGL_SUCCESS)
        {
        }
    }

    /**
     * Integer ceiling of p_figure / par: 1000 and 3 give (2 + 1000) / 3 = 334. par must not be 0,
     * or the division throws ArithmeticException.
     */
    public static int divideRoundingUp(int p_figure, int par)
    {
        int tempp;
        tempp = p_figure;
        tempp = (par - 1 + tempp) / par;
        return tempp;
    }

    public void DrawBrushSizeView(int brushSize)
    {
        Canvas canvas = new Canvas();
        Bitmap zoomBim = Bitmap.createBitmap(2400, 2400, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(zoomBim);
        Paint mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(2.1474836E9f, 2.1474836E9f, -2.1474812E9f, -2.1474812E9f);
        canvas.drawRoundRect(rect, 50, 50, mPaint);

        mPaint.setColor(getResources().getColor(R.color.colorAccent));
        mPaint.setStyle(Paint.Style.FILL);

        // The radius is brushSize * 5.6. The largest value onProgressChanged passes, 208, gives
        // 1164.8, which still fits inside the 1200-pixel half-width.
        canvas.drawCircle(1200, 1200, (float) (brushSize * 5.6), mPaint);

        ImageView sizeView = findViewById(R.id.brushSizeImageView);
        sizeView.setImageBitmap(zoomBim);
    }

    public synchronized ButtonsEvents GetFromButtonsEventQueue()
    {
        return mButtonsEventQueue.poll();
    }

    public synchronized Integer GetFromFileSavedEventQueue()
    {
        return mFileSavedQueue.poll();
    }

    public synchronized Integer GetFromFullVersionEventQueue()
    {
        return mFullVersionQueue.poll();
    }

    public synchronized String GetFromJPGPictureQueue()
    {
        return mJPGPictureQueue.poll();
    }

    public synchronized Bitmap GetFromPictureQueue()
    {
        return mPictureQueue.poll();
    }

    public synchronized MyMotionEvent GetFromQueue()
    {
        return mQueue.poll();
    }

    public static class Renderer implements GLSurfaceView.Renderer
    {
        private final cs_EraserActivity mContext;
        /**
         * Used by the non-rotated tiling branch; the 90-degree branch declares locals with the
         * same names that hide these fields.
         */
        private int start_x;
        private int start_y;

        Renderer(cs_EraserActivity context)
        {
            mContext = context;
        }

        private void CheckButtonsEvents()
        {
            ButtonsEvents evt = mContext.GetFromButtonsEventQueue();
            while (evt != null)
            {
                switch (evt.eventType)
                {
                    case ButtonsEvents.SaveEvent:
                        saveImage();
                        mContext.SetLongOperationFinished();
                        break;
                    case ButtonsEvents.ShareEvent:
                        shareImage();
                        mContext.SetLongOperationFinished();
                        break;
                    case ButtonsEvents.UndoEvent:
                        TouchRetouchLib.OnUndoSelected();
                        mContext.SetLongOperationFinished();
                        break;
                    case ButtonsEvents.RedoEvent:
                        TouchRetouchLib.OnRedoSelected();
                        mContext.SetLongOperationFinished();
                        break;
                    case ButtonsEvents.ClearAllEvent:
                        TouchRetouchLib.OnClearAllSelected();
                        mContext.SetLongOperationFinished();
                        break;
                    case ButtonsEvents.GoEvent:
                        // A false result puts a message on the full-version queue, which
                        // EraseLoader drains without acting on it.
                        if (!TouchRetouchLib.OnGoSelected())
                        {
                            mContext.AddToFullVersionEventQueue(1);
                        }
                        mContext.SetLongOperationFinished();
                        break;
                }
                evt = mContext.GetFromButtonsEventQueue();
            }
        }

        // Forwards queued touches, thinning out consecutive move events
        private void CheckMotionEvents()
        {
            // eventIndex counts from 1. With 40 queued moves, events 1, 15, 30 and 40 are
            // forwarded: the first, each 15th, and the last because nothing follows it.
            int eventIndex = 0;
            MyMotionEvent event = mContext.GetFromQueue();
            while (event != null)
            {
                MyMotionEvent eventNext = mContext.GetFromQueue();
                {
                    eventIndex++;
                    // Any non-move event is always forwarded, as is a move directly before a
                    // non-move, so down, up and the final position of a drag are kept.
                    if (eventIndex < 2 || eventIndex % 15 == 0 || event.action != MotionEvent.ACTION_MOVE || eventNext == null || eventNext.action != MotionEvent.ACTION_MOVE)
                        TouchRetouchLib.nativeTouch(event.x, event.y, event.action, event.pointerId);
                }
                event = eventNext;
            }
        }

        private void CheckOpenJPGPictureEvent(GL10 gl)
        {
            String pictureFileName = mContext.GetFromJPGPictureQueue();
            if (pictureFileName != null)
            {
                cs_SystemOperations.ShowLog(".DocScanner", "orient = " + m_pic_orient);
                cs_SystemOperations.ShowLog(".DocScanner", "scale = " + m_pic_scale);

                // m_pic_scale must be non-zero here. A 1000-pixel width at scale 3 becomes 334,
                // rounding up so the last partial pixel is counted.
                picWidth = divideRoundingUp(picWidth, m_pic_scale);
                picHeight = divideRoundingUp(picHeight, m_pic_scale);
                int orintate = GetOrientation(m_pic_orient);
                cs_SystemOperations.ShowLog(".DocScanner", "GetOrientation");
                TouchRetouchLib.splitImage3(pictureFileName, m_pic_scale, orintate);
                mContext.SetLongOperationFinished();
                mContext.pictureReady = true;
            }
        }

        private void CheckOpenPictureEvent(GL10 gl)
        {
            Bitmap setBim = mContext.GetFromPictureQueue();
            if (setBim != null)
            {
                // 512 is MAX_PART_SIZE; it must not exceed the 512-pixel stride and size of m_ib.
                splitBitmapIntoTextures(gl, setBim, 512);
                mContext.SetLongOperationFinished();
                mContext.pictureReady = true;
            }
        }

        private void GLRedraw()
        {
            long current_time = System.currentTimeMillis();
            float delta_time = ((float) (current_time - m_last_time)) / 1000.0f;
            m_last_time = current_time;
            TouchRetouchLib.step(delta_time);
        }

        /**
         * Decodes five clone-brush masks and one clone source as ARGB_8888, so getPixels yields
         * one int per pixel, uploads each as a texture and hands the ids to the library.
         */
        private void InitCloneTextures(GL10 gl)
        {
            BitmapFactory.Options prefered_opt = new BitmapFactory.Options();
            prefered_opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap clone_mask0 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonebrushmask00, prefered_opt);
            // The buffer is sized from the first mask and reused for all the others, so each mask
            // is uploaded before the next one is read. Every later mask and the source must be no
            // larger, or getPixels throws.
            IntBuffer buffer = IntBuffer.allocate(clone_mask0.getWidth() * clone_mask0.getHeight());
            int[] mask_texs = new int[5];
            clone_mask0.getPixels(buffer.array(), 0, clone_mask0.getWidth(), 0, 0, clone_mask0.getWidth(), clone_mask0.getHeight());
            mask_texs[0] = createTexture(gl, buffer, clone_mask0.getWidth(), clone_mask0.getHeight());

            buffer.clear();
            Bitmap clone_mask1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonebrushmask01, prefered_opt);
            clone_mask1.getPixels(buffer.array(), 0, clone_mask1.getWidth(), 0, 0, clone_mask1.getWidth(), clone_mask1.getHeight());
            mask_texs[1] = createTexture(gl, buffer, clone_mask1.getWidth(), clone_mask1.getHeight());

            buffer.clear();
            Bitmap clone_mask2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonebrushmask02, prefered_opt);
            clone_mask2.getPixels(buffer.array(), 0, clone_mask2.getWidth(), 0, 0, clone_mask2.getWidth(), clone_mask2.getHeight());
            mask_texs[2] = createTexture(gl, buffer, clone_mask2.getWidth(), clone_mask2.getHeight());

            buffer.clear();
            Bitmap clone_mask3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonebrushmask03, prefered_opt);
            clone_mask3.getPixels(buffer.array(), 0, clone_mask3.getWidth(), 0, 0, clone_mask3.getWidth(), clone_mask3.getHeight());
            mask_texs[3] = createTexture(gl, buffer, clone_mask3.getWidth(), clone_mask3.getHeight());

            buffer.clear();
            Bitmap clone_mask4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonebrushmask04, prefered_opt);
            clone_mask4.getPixels(buffer.array(), 0, clone_mask4.getWidth(), 0, 0, clone_mask4.getWidth(), clone_mask4.getHeight());
            mask_texs[4] = createTexture(gl, buffer, clone_mask4.getWidth(), clone_mask4.getHeight());

            buffer.clear();
            Bitmap clone_source = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.clonesource, prefered_opt);
            clone_source.getPixels(buffer.array(), 0, clone_source.getWidth(), 0, 0, clone_source.getWidth(), clone_source.getHeight());

            int clone_source_tex = createTexture(gl, buffer, clone_source.getWidth(), clone_source.getHeight());

            // The mask ids go in order 0 to 4, followed by the source id.
            TouchRetouchLib.setCloneTextures(mask_texs, clone_source_tex);
        }

        // Rotates a square mm x mm pixel block in place by 90 degrees
        private void RotateArray(IntBuffer mIn, int mm)
        {
            // Four-way swap: new[i][n] = old[k-1-n][i], a clockwise quarter turn of a k x k block
            // stored row by row.
            int i, n;
            int k = mm;
            int mid = k / 2;

            // With mm = 512, mid is 256, and the 256 x 256 iterations each move four cells,
            // covering all 262144 pixels. The pairing assumes an even size; with an odd size the
            // centre row and column are not covered by these loops.
            for (i = 0; i < mid; i++)
            {
                for (n = 0; n < mid; n++)
                {
                    int first = i * k + n;
                    int second = n * k + k - i - 1;
                    int third = (k - i - 1) * k + k - n - 1;
                    int fourth = (k - n - 1) * k + i;


                    int tempp = mIn.array()[first];
                    mIn.array()[first] = mIn.array()[fourth];
                    mIn.array()[fourth] = mIn.array()[third];
                    mIn.array()[third] = mIn.array()[second];
                    mIn.array()[second] = tempp;
                }
            }
        }

        /**
         * Creates a 2D texture with repeat wrapping, converts the buffer in place to RGBA byte
         * order, and uploads it. Callers must not reuse the buffer contents as ARGB afterwards.
         */
        public int createTexture(GL10 gl, IntBuffer buffer, int texture_width, int texture_height)
        {
            int texture_names[] = new int[1];
            gl.glGenTextures(1, texture_names, 0);
            int new_texture = texture_names[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, new_texture);
            // The second MIN_FILTER setting replaces the first, so LINEAR_MIPMAP_LINEAR is the one
            // in effect.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

            // ARGB -> ABGR: swap red and blue channels for GL_RGBA upload
            for (int n = 0; n < buffer.array().length; n++)
            {
                // n runs over the whole backing array, not just width * height, so any entries
                // beyond the texture area are converted too.
                int pix = buffer.get(n);
                buffer.put(n, ((pix >>> 24) & 0xFF) << 24 | (pix & 0xFF) << 16 | ((pix >>> 8) & 0xFF) << 8 | ((pix >>> 16) & 0xFF));
            }

            // On a little-endian device, an int laid out as A,B,G,R in bits is stored as bytes
            // R,G,B,A, which is the order GL_RGBA with GL_UNSIGNED_BYTE expects.
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture_width, texture_height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

            return new_texture;
        }

        /**
         * Asks the media scanner to index one file: connect, scan once connected, disconnect when
         * the scan completes.
         */
        public static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
        {

            private final File mFile;
            private final MediaScannerConnection mMs;

            SingleMediaScanner(Context context, File f)
            {
                mFile = f;
                // The scanner holds this client for its callbacks, so callers can create the
                // object and drop their reference.
                mMs = new MediaScannerConnection(context, this);
                mMs.connect();

            }

            @Override
            public void onMediaScannerConnected()
            {
                // A null MIME type lets the scanner infer the type from the file.
                mMs.scanFile(mFile.getAbsolutePath(), null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                mMs.disconnect();
            }
        }

        @SuppressLint("WrongConstant")
        public void shareImage()
        {
            // createShareFile saves synchronously, so the file is written before the intent
            // references it.
            File imgFile = createShareFile();

            Intent share_intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK is set on the intent, which is passed to a chooser started from the
            // activity.
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.setType("image/jpeg");

            Uri uri = Uri.fromFile(imgFile);
            share_intent.putExtra(Intent.EXTRA_TEXT, " Create By : ");
            cs_SystemOperations.ShowLog(".DocScanner", "Uri = " + uri.toString());

            share_intent.putExtra(Intent.EXTRA_STREAM, uri);

            mContext.startActivity(Intent.createChooser(share_intent, mContext.getResources().getString(R.string.text_email_send_using)));
            // After the chooser opens, the library is told the image has been saved.
            TouchRetouchLib.ImageSaved();
            mContext.SetLongOperationFinished();
        }

        /**
         * Cuts the bitmap into MAX_PART_SIZE square tiles that overlap by one pixel, since each
         * tile starts MAX_PART_SIZE - 1 after the previous one. It uploads each tile as a texture
         * and passes the tile grid to the library.
         */
        public void splitBitmapIntoTextures(GL10 gl, Bitmap setBim, final int MAX_PART_SIZE)
        {
            int width = setBim.getWidth();
            int height = setBim.getHeight();

            // The full, unscaled size is stored for the save paths.
            picWidth = width;
            picHeight = height;

            // Ceiling of size / 511: width 1000 gives 1000 % 511 = 489 > 0, so 1 + 1 = 2 columns,
            // while width 1022 gives exactly 2.
            m_tex_num_width = width % (MAX_PART_SIZE - 1) > 0 ? width / (MAX_PART_SIZE - 1) + 1 : width / (MAX_PART_SIZE - 1);
            m_tex_num_height = height % (MAX_PART_SIZE - 1) > 0 ? height / (MAX_PART_SIZE - 1) + 1 : height / (MAX_PART_SIZE - 1);

            int texNames[] = new int[m_tex_num_width * m_tex_num_height];

            // All tiles share m_ib; each is uploaded before the next is read into it.
            IntBuffer buffer = m_ib;

            // A 90-degree picture is tiled column by column from the bottom row up, and each tile
            // is rotated before upload.
            if (m_pic_orient == 90)
            {
                cs_SystemOperations.ShowLog(".DocScanner", "Orientation is vertical!!!");

                // For height 700 with 2 rows: 512 - (2 * 511 - 700 + 1) = 189, the number of
                // picture rows in the short row, which here is row 0 at the top.
                int offset_x = MAX_PART_SIZE - (m_tex_num_width * (MAX_PART_SIZE - 1) - width + 1);
                int offset_y = MAX_PART_SIZE - (m_tex_num_height * (MAX_PART_SIZE - 1) - height + 1);

                cs_SystemOperations.ShowLog(".DocScanner", "offset_x = " + offset_x + ", offset_y = " + offset_y);

                int j;
                for (int i = 0; i < m_tex_num_width; i++)
                {
                    for (j = m_tex_num_height - 1; j >= 0; j--)
                    {
                        int tex_size_x = MAX_PART_SIZE;
                        int tex_size_y = MAX_PART_SIZE;

                        int start_x = i * (MAX_PART_SIZE - 1);
                        // Row 0 reads picture rows 0 to 188. Row j > 0 starts at (j - 1) * 511 +
                        // offset_y - 1, so row 1 starts at 188 and reads 512 rows to 699.
                        int start_y = j == 0 ? 0 : (j - 1) * (MAX_PART_SIZE - 1) + offset_y - 1;
                        int offset_y_local = j == 0 ? (MAX_PART_SIZE - offset_y) * MAX_PART_SIZE : 0;

                        int draw_picture_size_x = (i + 1) * (MAX_PART_SIZE - 1) < width ? tex_size_x : tex_size_x - ((i + 1) * (MAX_PART_SIZE - 1) - width + 1);
                        int draw_picture_size_y = j == 0 ? offset_y : tex_size_y;

                        // clear only resets position and limit; the array keeps earlier pixels
                        // wherever getPixels does not overwrite them.
                        buffer.clear();
                        cs_SystemOperations.ShowLog(".DocScanner", "j = " + j + ", i = " + i + "width = " + width + "height = " + height);
                        cs_SystemOperations.ShowLog(".DocScanner", "start_x = " + start_x + " start_y = " + start_y + " draw_picture_size_x = " + draw_picture_size_x + " draw_picture_size_y = " + draw_picture_size_y);
                        setBim.getPixels(buffer.array(), 0, 512, start_x, start_y, draw_picture_size_x, draw_picture_size_y);

                        buffer.clear();
                        cs_SystemOperations.ShowLog(".DocScanner", "start_x = " + start_x + " start_y = " + start_y + " draw_picture_size_x = " + draw_picture_size_x + " draw_picture_size_y = " + draw_picture_size_y);
                        // For row 0 the short strip is written starting (512 - offset_y) rows
                        // down, at the bottom of the tile. Its last row ends exactly at index 512
                        // * 512.
                        setBim.getPixels(buffer.array(), offset_y_local, 512, start_x, start_y, draw_picture_size_x, draw_picture_size_y);

                        // The rotated tile is uploaded as a full 512 x 512 texture even when only
                        // part of it holds picture pixels.
                        RotateArray(buffer, MAX_PART_SIZE);
                        int texName = createTexture(gl, buffer, MAX_PART_SIZE, MAX_PART_SIZE);

                        // Indexes tiles column-major with rows flipped, so the bottom row comes
                        // first in each column, matching the rotated grid.
                        texNames[i * m_tex_num_height + m_tex_num_height - j - 1] = texName;
                    }
                }

                // Width and height, and the column and row counts, are passed swapped because the
                // tiles were rotated a quarter turn.
                TouchRetouchLib.splitImage2(texNames, height, width, m_tex_num_height, m_tex_num_width, MAX_PART_SIZE);
            }
            else
            {
                // Row-major tiling with index i + j * columns.
                for (int j = 0; j < m_tex_num_height; j++)
                {
                    for (int i = 0; i < m_tex_num_width; i++)
                    {
                        start_x = i * (MAX_PART_SIZE - 1);
                        start_y = j * (MAX_PART_SIZE - 1);

                        // Edge tiles shrink to what is left: width 1000 with i = 1 gives 512 -
                        // (1022 - 1000 + 1) = 489, and 511 + 489 = 1000 ends at the picture edge.
                        int draw_width_x = (i + 1) * (MAX_PART_SIZE - 1) < width ? MAX_PART_SIZE : MAX_PART_SIZE - ((i + 1) * (MAX_PART_SIZE - 1) - width + 1);
                        int draw_height_y = (j + 1) * (MAX_PART_SIZE - 1) < height ? MAX_PART_SIZE : MAX_PART_SIZE - ((j + 1) * (MAX_PART_SIZE - 1) - height + 1);

                        buffer.clear();

                        cs_SystemOperations.ShowLog(".DocScanner", "start_x = " + start_x + " start_y = " + start_y + " draw_picture_size_x = " + draw_width_x + " draw_picture_size_y = " + draw_height_y);
                        // Stride 512 places each picture row at the start of a tile row, so a
                        // partial tile fills its top-left corner.
                        setBim.getPixels(buffer.array(), 0, 512, start_x, start_y, draw_width_x, draw_height_y);

                        int texName = createTexture(gl, buffer, MAX_PART_SIZE, MAX_PART_SIZE);
                        texNames[i + j * m_tex_num_width] = texName;
                    }
                }

                // Passes the tile grid to the library in unrotated order.
                TouchRetouchLib.splitImage2(texNames, width, height, m_tex_num_width, m_tex_num_height, MAX_PART_SIZE);
            }
        }

        /**
         * GL-thread save of the current picture under m_current_file_name, followed by a media
         * scan, a file-saved message and a decode of edit_image_uri into savedBitmap.
         */
        public void saveImage()
        {
                File imagefile = new File(cs_SystemOperations.GetTouchRetouchFolderPath(), mContext.m_current_file_name);
                cs_SystemOperations.ShowLog(".DocScanner", "Saving to folder " + imagefile.getAbsolutePath());

                // An odd quarter-turn count, such as 90 or 270 degrees, swaps width and height: a
                // 1000 x 700 picture at 90 degrees is saved as 700 x 1000.
                int orient = GetOrientation(m_pic_orient) % 2;
                int w = orient == 1 ? picHeight : picWidth;
                int h = orient == 1 ? picWidth : picHeight;
                cs_SystemOperations.ShowLog(".DocScanner", "save image func");
                TouchRetouchLib.SaveImage(imagefile.getAbsolutePath(), w, h);

                cs_SystemOperations.ShowLog(".DocScanner", "before save func");
                // Makes the saved file visible to media apps.
                new SingleMediaScanner(mContext, imagefile);
                // EraseLoader turns this message into the success toast on the UI thread.
                mContext.AddToFileSavedEventQueue(1);
                TouchRetouchLib.ImageSaved();
                mContext.SetLongOperationFinished();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, so savedBitmap can be null.
                savedBitmap = BitmapFactory.decodeFile(edit_image_uri, options);

        }

        /**
         * Reads the six shader sources from raw resources and hands them to the library;
         * onSurfaceCreated runs this before initResources.
         */
        public void LoadShaderResources()
        {
            TouchRetouchLib.loadResourcesDoubleTexFrag(cs_SystemOperations.GetStringForResource(R.raw.double_tex_frag, this.mContext));
            TouchRetouchLib.loadResourcesDoubleTexVert(cs_SystemOperations.GetStringForResource(R.raw.double_tex_vert, this.mContext));
            TouchRetouchLib.loadResourcesNoTexFrag(cs_SystemOperations.GetStringForResource(R.raw.no_tex_frag, this.mContext));
            TouchRetouchLib.loadResourcesNoTexVert(cs_SystemOperations.GetStringForResource(R.raw.no_tex_vert, this.mContext));
            TouchRetouchLib.loadResourcesSingleTexFrag(cs_SystemOperations.GetStringForResource(R.raw.single_tex_frag, this.mContext));
            TouchRetouchLib.loadResourcesSingleTexVert(cs_SystemOperations.GetStringForResource(R.raw.single_tex_vert, this.mContext));
        }

		@Override
		public void onDrawFrame(GL10 gl)
		{
			// Only sets the clear colour; this method issues no glClear itself.
			gl.glClearColor(1f,1f,1f,0f);

            CheckOpenPictureEvent(gl);
            CheckOpenJPGPictureEvent(gl);
            CheckButtonsEvents();
            CheckMotionEvents();
            GLRedraw();
		}

        @SuppressLint("WrongConstant")
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            cs_SystemOperations.ShowLog(".DocScanner", "Surface changed");
            // Display.getOrientation reports the rotation as 0 to 3, the form the library also
            // receives in init.
            TouchRetouchLib.surfaceChanged(mContext.getWindowManager().getDefaultDisplay().getOrientation());
            cs_SystemOperations.ShowLog(".DocScanner", "orientation = " + mContext.getWindowManager().getDefaultDisplay().getOrientation());

            View topPanel = mContext.findViewById(R.id.topPanel);
            View bottomPanel = mContext.findViewById(R.id.bottomPanel);
            View panel = mContext.findViewById(R.id.mainScreenLayout);
            // A rotated display passes the panel's size swapped.
            if (mContext.getWindowManager().getDefaultDisplay().getOrientation() != 0)
            {
                TouchRetouchLib.SetScreenSize(panel.getHeight(), panel.getWidth());
                TouchRetouchLib.SetMargins(topPanel.getHeight(), bottomPanel.getHeight());
            }
            else
            {
                TouchRetouchLib.SetScreenSize(panel.getWidth(), panel.getHeight());
                TouchRetouchLib.SetMargins(topPanel.getHeight(), bottomPanel.getHeight());
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            cs_SystemOperations.ShowLog(".DocScanner", "Surface created");
            LoadShaderResources();
            View topPanel = mContext.findViewById(R.id.topPanel);
            View bottomPanel = mContext.findViewById(R.id.bottomPanel);
            // Panel heights read here are 0 if the views have not been laid out yet;
            // onSurfaceChanged sets the margins again.
            TouchRetouchLib.SetMargins(topPanel.getHeight(), bottomPanel.getHeight());
            TouchRetouchLib.initResources(mContext.getWindowManager().getDefaultDisplay().getOrientation());
            // Clone textures need a current GL context, which exists only from this callback on.
            InitCloneTextures(gl);

            // These run on the GL thread, after initResources, so the library receives hint,
            // animation and tool settings into freshly built resources.
            mContext.InitPrefs();
            mContext.SetLastEditedTool();
        }
    }

    /**
     * Picks an EGL config with an exact colour and alpha size and at least the given depth and
     * stencil.
     */
    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        private static final int EGL_OPENGL_ES2_BIT = 0x0004;
        /**
         * Asks EGL for ES 2.0 renderable configs with at least 4 bits per colour; configForEGL
         * then filters for the exact sizes.
         */
        private static final int[] s_configAttribs2 =
                {
                        EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE
                };
        /**
         * InitControls passes 8, 8, 8, 8, 0, 0, so any depth and stencil pass and the colour and
         * alpha sizes must be exactly 8.
         */
        int redSize;
        int greenSize;
        int blueSize;
        int alphaSize;
        int depthSize;
        int stencilSize;
        /**
         * One-element output array reused for every attribute query.
         */
        private final int[] mValue = new int[1];

        ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
        {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        /**
         * A failed query returns defaultValue, which is 0 in every call here, so that config fails
         * the 8-bit match.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
        {
            if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
            {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * Returns the first matching config in EGL's order, or null when none match.
         */
        public EGLConfig configForEGL(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
        {
            for (EGLConfig config : configs)
            {
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize))
                {
                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
                    {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * The first eglChooseConfig call only counts matches, and the second fills an array of
         * that size.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] num_config = new int[1];
            // num_config[0] holds the count after this call.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0)
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
            return configForEGL(egl, display, configs);
        }
    }

    /**
     * Creates an OpenGL ES 2.0 context with no shared context.
     */
    public static class ContextFactory implements GLSurfaceView.EGLContextFactory
    {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        /**
         * Private, so only the activity creates it, as InitControls does.
         */
        private ContextFactory()
        {
        }

        /**
         * EGL_CONTEXT_CLIENT_VERSION with value 2 in the attribute list selects ES 2.0.
         */
        public EGLContext createContext(EGL10 egl, EGLDisplay dis, EGLConfig eglConfig)
        {
            cs_SystemOperations.ShowLog(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            int[] attrib_list =
                    {
                            EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE
                    };


            EGLContext context = egl.eglCreateContext(dis, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        /**
         * Called by GLSurfaceView when it releases the context.
         */
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Queues the shared starting bitmap for the renderer's next frame.
     */
    public void ImageSet()
    {
        AddToPictureQueue(cs_Utils.firstBitmap);
    }

    /**
     * Copy of one pointer from a touch event with coordinates truncated to whole pixels; each
     * pointer of an event becomes its own MyMotionEvent with the same action.
     */
    public class MyMotionEvent
    {
        public int pointerId;
        public int action;
        int x;
        int y;

        MyMotionEvent(int point_id,int ac,int xx,int yy)
        {
            pointerId = point_id;
            action = ac;
            x=xx;
            y=yy;
        }
    }

    /**
     * Button actions passed to the renderer; CheckButtonsEvents switches on these codes.
     */
    public class ButtonsEvents
    {
        public static final int GoEvent = 3;
        public static final int RedoEvent = 1;
        public static final int UndoEvent = 2;
        public static final int SaveEvent = 5;
        public static final int ShareEvent = 6;
        public static final int ClearAllEvent = 4;


        ButtonsEvents(int evt)
        {
            eventType = evt;
        }
        /**
         * Field initializers run before the constructor body, so this 0 is replaced by the
         * constructor's argument even though it appears later in the source.
         */
        int eventType = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a cancelled gallery pick or an unknown request code ends the long operation. A
        // successful pick stops the timer and queues the picked image for the renderer, and
        // DIALOG_SAVE_OR_SEND is ignored.
        switch (requestCode)
        {
            case PHOTO_REQUEST_GALLERY:
                if (resultCode == RESULT_OK)
                {
                    SetStopTimer();
                    // The stream is closed when the block ends; an IOException is printed and
                    // nothing is queued.
                    try (InputStream picked = getContentResolver().openInputStream(data.getData()))
                    {
                        // LinkedList accepts null, and a null from a failed decode is later polled
                        // as if the queue were empty. On success the renderer clears the
                        // long-operation flag after uploading.
                        AddToPictureQueue(BitmapFactory.decodeStream(picked));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    SetLongOperationFinished();
                }
                break;
            case DIALOG_SAVE_OR_SEND:
                break;
            default:
                SetLongOperationFinished();
                break;
        }
    }

    /**
     * Static save into share_t.jpg in the temp folder, using the same width and height swap as the
     * other save paths; a later share overwrites the same file.
     */
    protected static File createShareFile()
    {
        File tempFile = new File(cs_SystemOperations.GetTempFolderPath(), "share_t.jpg");
        cs_SystemOperations.ShowLog(".DocScanner", "Saving to folder " + tempFile.getAbsolutePath());
        int orient = GetOrientation(m_pic_orient) % 2;
        int w = orient == 1 ? picHeight : picWidth;
        int h = orient == 1 ? picWidth : picHeight;
        TouchRetouchLib.SaveImage(tempFile.getAbsolutePath(), w, h);
        return tempFile;
    }

    /**
     * Called from both threads; it unblocks onTouch and lets the next EraseLoader tick reset the
     * buttons.
     */
    public void SetLongOperationFinished()
    {
        m_isLongOperationStarted = false;
    }

    @SuppressLint("WrongConstant")
    public void SetPanelsVisible(boolean flag)
    {
        View zoomPanel = findViewById(R.id.zoomPanel);
        View addedPanel = findViewById(R.id.addedPanel);

        View flipModeLayout = findViewById(R.id.flipModePanel);
        View cloneModeLayout = findViewById(R.id.cloneModePanel);

        flipModeLayout.setVisibility(View.INVISIBLE);
        cloneModeLayout.setVisibility(View.INVISIBLE);

        // Only devices without multitouch slide the zoom panel out; InitControls may have shown it
        // only on those.
        if (!m_hasMultitouch)
        {
            // Moves the panel from its own position to one full width to the right over
            // MODE_TRANSITION_TIME ms, with no vertical movement.
            animationZoom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationZoom.setDuration(MODE_TRANSITION_TIME);
            zoomPanel.startAnimation(animationZoom);
            zoomPanel.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Guards SetStopTimer; nothing shown in this class sets it to true.
     */
    private boolean m_myTimerStarted = false;

    /**
     * Cancels and drops the timer only when both the flag and the timer are set. purge removes the
     * cancelled tasks from its queue.
     */
    public void SetStopTimer()
    {
        if (m_myTimerStarted)
        {
            if (myTimer != null)
            {
                myTimer.cancel();
                myTimer.purge();
                myTimer = null;
                m_myTimerStarted = false;
            }
        }
    }

    /**
     * Each flag enables or disables its button.
     */
    public void SetUndoRedoEnabled(boolean undo, boolean redo)
    {
        View undoBtn = findViewById(R.id.BtnUndo);
        View redoBtn = findViewById(R.id.BtnRedo);
        undoBtn.setEnabled(undo);
        redoBtn.setEnabled(redo);
    }


    /**
     * Highlights the settings tab, then opens or closes the panel that fits the stored tool. A
     * second tap while the same kind of panel is open closes it.
     */
    public void Settings(View view)
    {
         brush_line.setVisibility(View.GONE);
        lasso_line.setVisibility(View.GONE);
        eras_line.setVisibility(View.GONE);
        setting_line.setVisibility(View.VISIBLE);

        brush_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.brush_un), null, null);
        lasso_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.lasso_un), null, null);
        erase_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.eraser_un), null, null);
        setting_txt.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.settings_pr), null, null);
        brush_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        lasso_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        erase_txt.setTextColor(ContextCompat.getColor(this,R.color.graygray));
        setting_txt.setTextColor(ContextCompat.getColor(this,R.color.dark_gray));





        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // SELECT is set in InitExtra and by the tool handlers; getString returns null if it was
        // never stored, and equals would then throw.
        String removal_type = settings.getString(SELECT, null);
        if (removal_type.equals(REMOVAL_BRUSH))
        {
            HidePanel(CLONE_MODE);
            HidePanel(FLIP_MODE);

            // With m_lastPanelShown at 2 from the eraser, a brush tap refills the panel instead of
            // closing it, and hides BtnClearAll.
            if (IsPanelShown(ADDED_PANEL) && m_lastPanelShown == 1)
            {
                HidePanel(ADDED_PANEL);
            }
            else
            {
                HideAllAddedButtons();
                ShowPanel(ADDED_PANEL);
                m_lastPanelShown = 1;
            }
        }
        else if (removal_type.equals(QUICK_BRUSH))
        {
            HidePanel(CLONE_MODE);
            HidePanel(FLIP_MODE);

            if (IsPanelShown(ADDED_PANEL) && m_lastPanelShown == 1)
            {
                HidePanel(ADDED_PANEL);
            }
            else
            {
                HideAllAddedButtons();
                ShowPanel(ADDED_PANEL);
                m_lastPanelShown = 1;
            }
        }
        else
        {
            // Unlike the brush branches, this one does not call HideAllAddedButtons, so
            // BtnClearAll keeps its current visibility.
            if (removal_type.equals(CLONE_BRUSH))
            {
                HidePanel(CLONE_MODE);
                HidePanel(FLIP_MODE);

                if (IsPanelShown(ADDED_PANEL) && m_lastPanelShown == 1)
                {
                    HidePanel(ADDED_PANEL);
                }
                else
                {
                    ShowPanel(ADDED_PANEL);
                    m_lastPanelShown = 1;
                }
            }
            else
            {
                // The eraser panel is marked with 2 and shows BtnClearAll whether the panel opens
                // or closes.
                if (removal_type.equals(ERASER))
                {
                    HidePanel(CLONE_MODE);
                    HidePanel(FLIP_MODE);

                    if (IsPanelShown(ADDED_PANEL) && m_lastPanelShown == 2)
                    {
                        HidePanel(ADDED_PANEL);
                    }
                    else
                    {
                        HideAllAddedButtons();
                        ShowPanel(ADDED_PANEL);
                        m_lastPanelShown = 2;
                    }
                    SetClearAllVisible();
                }
                else
                {
                    // Clone hardness uses the clone-mode panel and hides the others.
                    if (removal_type.equals(CLONE_HARDNESS))
                    {
                        HidePanel(FLIP_MODE);
                        HidePanel(ADDED_PANEL);

                        if (IsPanelShown(CLONE_MODE) && m_lastPanelShown == 1)
                        {
                            HidePanel(CLONE_MODE);
                        }
                        else
                        {
                            ShowPanel(CLONE_MODE);
                            m_lastPanelShown = 1;
                        }
                    }
                    else
                    {
                        // Clone mirroring uses the flip panel. LASSO matches no branch, so a
                        // settings tap with the lasso only changes the tab highlight.
                        if (removal_type.equals(CLONE_MIRRORING))
                        {
                            if (IsPanelShown(FLIP_MODE) && m_lastPanelShown == 1)
                            {
                                HidePanel(FLIP_MODE);
                            }
                            else
                            {
                                ShowPanel(FLIP_MODE);
                                m_lastPanelShown = 1;
                            }
                            HidePanel(CLONE_MODE);
                            HidePanel(ADDED_PANEL);
                        }
                    }
                }
            }
        }


    }

    private void changeTint(ImageView imageView, int color) {
    }

    /**
     * Shows the long success toast; EraseLoader calls it once per saved-file message.
     */
    @SuppressLint("WrongConstant")
    public void ShowFileSaved()
    {
        String text = getString(R.string.text_save_file_successfully);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Fades the brush-size preview and sets it INVISIBLE, the state ShowBrushSizeWithFadeOut needs
     * to show it again.
     */
    public class RunTaskMethod implements Runnable
    {
        public void run()
        {
            View layout = findViewById(R.id.BrushSizeLayout);
            if (layout.getVisibility() == View.VISIBLE)
            {
                Animation objAnim = AnimationUtils.loadAnimation(cs_EraserActivity.this, R.anim.fade);
                objAnim.setDuration(300);
                layout.startAnimation(objAnim);
                // INVISIBLE rather than GONE keeps the layout's space and lets the next tool
                // selection show it again.
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops the timer, clears the loaded flag and returns RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        cs_SystemOperations.ShowLog(".DocScanner", "stopping timer");
        SetStopTimer();
        atLeastOneImageLoaded = false;
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Finds the tapped button by comparing the view with each looked-up id in turn; the first
     * match runs and views that match none are ignored.
     */
    public void onClick(View v)
    {
        if (v == findViewById(R.id.BtnOpenPicture))
        {
            OnOpenSelected();
        }
        else
        {
            if (v == findViewById(R.id.BtnUndo))
            {
                OnUndoSelected();
            }
            else
            {
                if (v == findViewById(R.id.BtnRedo))
                {
                    OnRedoSelected();
                }
                else
                {
                    if (v == findViewById(R.id.BtnLasso))
                    {
                        OnLassoSelected();
                    }
                    else
                    {
                        if (v == findViewById(R.id.BtnBrush))
                        {
                            OnBrushSelected();
                        }
                        else
                        {
                            if (v == findViewById(R.id.BtnErase))
                            {
                                OnEraseSelected();
                            }
                            else
                            {
                                if (v == findViewById(R.id.BtnGo))
                                {
                                    OnGoSelected();
                                }
                                else
                                {
                                    if (v == findViewById(R.id.BtnSave))
                                    {
                                        OnSaveSelected(true);
                                    }
                                    else
                                    {
                                        if (v == findViewById(R.id.BtnClearAll))
                                        {
                                            OnEraseAllSelected();
                                        }
                                        else
                                        {
                                            // The cloneModelN and flipModelN views send their
                                            // matching BtnCloneModeN or BtnFlipModeN ids, since
                                            // the handlers compute indices from those ids.
                                            if (v == findViewById(R.id.cloneModel1))
                                            {
                                                OnCloneModeTypeSelected(R.id.BtnCloneMode1);
                                            }
                                            else
                                            {
                                                if (v == findViewById(R.id.cloneModel2))
                                                {
                                                    OnCloneModeTypeSelected(R.id.BtnCloneMode2);
                                                }
                                                else
                                                {
                                                    if (v == findViewById(R.id.cloneModel3))
                                                    {
                                                        OnCloneModeTypeSelected(R.id.BtnCloneMode3);
                                                    }
                                                    else
                                                    {
                                                        if (v == findViewById(R.id.cloneModel4))
                                                        {
                                                            OnCloneModeTypeSelected(R.id.BtnCloneMode4);
                                                        }
                                                        else
                                                        {
                                                            if (v == findViewById(R.id.cloneModel5))
                                                            {
                                                                OnCloneModeTypeSelected(R.id.BtnCloneMode5);
                                                            }
                                                            else
                                                            {
                                                                if (v == findViewById(R.id.flipModel1))
                                                                {
                                                                    OnCloneFlipTypeSelected(R.id.BtnFlipMode1);
                                                                }
                                                                else
                                                                {
                                                                    if (v == findViewById(R.id.flipModel2))
                                                                    {
                                                                        OnCloneFlipTypeSelected(R.id.BtnFlipMode2);
                                                                    }
                                                                    else
                                                                    {
                                                                        if (v == findViewById(R.id.flipModel3))
                                                                        {
                                                                            OnCloneFlipTypeSelected(R.id.BtnFlipMode3);
                                                                        }
                                                                        else
                                                                        {
                                                                            if (v == findViewById(R.id.flipModel4))
                                                                            {
                                                                                OnCloneFlipTypeSelected(R.id.BtnFlipMode4);
                                                                            }
                                                                            else
                                                                            {
                                                                                if (v == findViewById(R.id.BtnZoomPlus))
                                                                                {
                                                                                    OnZoomSelected(true);
                                                                                }
                                                                                else
                                                                                {
                                                                                    if (v == findViewById(R.id.BtnZoomMinus))
                                                                                    {
                                                                                        OnZoomSelected(false);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs; the GL view and controls are not rebuilt here.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        cs_SystemOperations.ShowLog(".DocScanner", "OnConfig changed!!!");
    }

    /**
     * Inflates first_menu; any item selected goes through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.first_menu, menu);
        return true;
    }

    /**
     * Builds the save-before-quit dialog. Save calls OnSaveSelected, which finishes with
     * RESULT_OK, and quit finishes with RESULT_FIRST_USER.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == DIALOG_NEED_TO_SAVE_BEFORE_QUIT)
        {
            return new AlertDialog.Builder(this)
                    .setMessage(R.string.eraser_need_to_save)
                    .setPositiveButton(R.string.eraser_save, (dialog, which) -> OnSaveSelected(false))
                    .setNegativeButton(R.string.eraser_quit, (dialog, which) ->
                    {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    })
                    .create();
        }
        return super.onCreateDialog(id);
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Any menu item asks the library whether unsaved changes exist, then either shows the save
     * dialog or leaves with RESULT_FIRST_USER.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (TouchRetouchLib.NeedToSave())
        {
            needsSaveConfirm = true;
            showDialog(DIALOG_NEED_TO_SAVE_BEFORE_QUIT);
        }
        else
        {
            setResult(RESULT_FIRST_USER);
            finish();
        }
        return true;
    }

    /**
     * GLSurfaceView has to be told about pause and resume so it can pause its render thread and
     * recreate its surface.
     */
    public void onPause()
    {
        super.onPause();
        glSurfaceView.onPause();
    }

    /**
     * Adds 2 to the progress, then clamps: progress 210 gives 212, and 1.2 * 212 = 254.4 > 250, so
     * 208 is used. Progress 206 gives 208, which passes, so 208 is the largest size sent.
     */
    public void onProgressChanged(SeekBar s, int value, boolean paramBoolean)
    {
        value += 2;
        double k = 1.2;
        if(k*value > 250)
        {
            value = 208;
        }
        DrawBrushSizeView(value);
        TouchRetouchLib.SetBrushSize(value);
    }

    public void onRestart()
    {
        super.onRestart();
    }

    public void onResume()
    {
        super.onResume();
        glSurfaceView.onResume();
    }

    /**
     * The flag is forced to false just before the check, so the seek bar is made visible on each
     * start.
     */
    @SuppressLint("WrongConstant")
    public void onStart()
    {
        super.onStart();

        m_isUsePressureBrush = false;

        if (m_isUsePressureBrush)
        {
            SeekBar seekBar = findViewById(R.id.seekBar);
            seekBar.setVisibility(View.GONE);
        }
        else
        {
            SeekBar seekBar = findViewById(R.id.seekBar);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar paramSeekBar)
    {
    }

    public void onStop()
    {
        super.onStop();
    }

    private boolean m_zoom_started = false;

    /**
     * Queues each pointer of supported touch actions for the renderer and drives the zoom display
     * and panel hiding. It returns true so the GL view keeps receiving the gesture.
     */
    public boolean onTouch(View v, MotionEvent paramMotionEvent)
    {
        // Touches during a long operation are dropped, not queued for later.
        if (!m_isLongOperationStarted)
        {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String removal_type = settings.getString(SELECT, null);

            // getAction includes the pointer index, so a second finger arrives as
            // ACTION_POINTER_2_DOWN or ACTION_POINTER_2_UP. Events for a third finger match none
            // of these values and are dropped.
            if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN || paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE || paramMotionEvent.getAction() == MotionEvent.ACTION_UP || paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL || paramMotionEvent.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || paramMotionEvent.getAction() == MotionEvent.ACTION_POINTER_2_UP || paramMotionEvent.getAction() == MotionEvent.ACTION_POINTER_UP || paramMotionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN)
            {
                int pointersCount = paramMotionEvent.getPointerCount();

                // Going from one finger to two shows the zoom display, and going back to one
                // schedules its fade.
                if (m_lastPointerCount != pointersCount)
                {
                    if (pointersCount == 2)
                    {
                        OnStartZoom();
                    }
                    if (pointersCount == 1)
                    {
                        OnFinishZoom();
                    }
                    m_lastPointerCount = pointersCount;
                }
                // Every pointer gets its own queued event carrying the event's full action value.
                for (int i = 0; i < pointersCount; i++)
                {
                    AddToQueue(new MyMotionEvent(paramMotionEvent.getPointerId(i), paramMotionEvent.getAction(), (int) paramMotionEvent.getX(i), (int) paramMotionEvent.getY(i)));
                    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if (m_isUsePressureBrush)
                        {
                            TouchRetouchLib.SetBrushSize(140);
                        }
                    }
                    if (MotionEvent.ACTION_MOVE == paramMotionEvent.getAction())
                    {
                        // With m_height 1920 and bottom panels 300 pixels high, a move below y =
                        // 1605 closes the added panel.
                        if (IsPanelShown(ADDED_PANEL) && (int) paramMotionEvent.getY(i) > m_height - GetBottomPanelsHeight() - 15)
                        {
                            HidePanel(ADDED_PANEL);
                        }
                    }

                    // With the QUICK_BRUSH tool, lifting the finger while no zoom display is shown
                    // starts the Go operation right away.
                    if(paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        View layout = findViewById(R.id.ZoomSizeLayout);
                        int visible = layout.getVisibility();
                        if (removal_type != null && removal_type.equals(QUICK_BRUSH) && visible == View.INVISIBLE)
                        {
                            OnGoSelected();
                        }
                    }
                    // m_last_touch_time is refreshed on each queued pointer, so during a drag
                    // almost every event falls within 500 ms and shows the zoom value again.
                    if (System.currentTimeMillis() - m_last_touch_time < 500)
                    {
                        OnStartZoom();

                        DrawZoomValueView(TouchRetouchLib.GetZoom());
                        OnFinishZoom();
                    }
                    m_last_touch_time = System.currentTimeMillis();

                }
            }
        }
        return true;
    }

    /**
     * UI-thread copy of the renderer's saveImage, writing m_current_file_name through the library,
     * scanning it and queuing the success toast.
     */
    public void Imagesaver() {
        File imagefile = new File(cs_SystemOperations.GetTouchRetouchFolderPath(), m_current_file_name);
        cs_SystemOperations.ShowLog(".DocScanner", "Saving to folder " + imagefile.getAbsolutePath());

        int orient = GetOrientation(m_pic_orient) % 2;
        int w = orient == 1 ? picHeight : picWidth;
        int h = orient == 1 ? picWidth : picHeight;
        cs_SystemOperations.ShowLog(".DocScanner", "save image func");
        TouchRetouchLib.SaveImage(imagefile.getAbsolutePath(), w, h);

        cs_SystemOperations.ShowLog(".DocScanner", "before save func");
        // The nested scanner class is static, so it can be created here without a Renderer.
        new Renderer.SingleMediaScanner(this, imagefile);
        AddToFileSavedEventQueue(1);
        TouchRetouchLib.ImageSaved();
        this.SetLongOperationFinished();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // As in the renderer's saveImage, savedBitmap is null when edit_image_uri cannot be decoded.
        savedBitmap = BitmapFactory.decodeFile(edit_image_uri, options);
    }

    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 301;
    /**
     * ARGB_4444 decode options prepared in InitControls.
     */
    private BitmapFactory.Options m_btnPreferedOpt;
    /**
     * Last zoom drawn by EraseLoader, so it redraws only on change.
     */
    public static float m_lastZoomValue;
    /**
     * Scale divisor and rotation in degrees for loading pictures. CheckOpenJPGPictureEvent divides
     * by m_pic_scale, and the tiling and save paths test m_pic_orient.
     */
    public static int m_pic_scale;
    public static int m_pic_orient;
    /**
     * Tile grid size from the last splitBitmapIntoTextures call.
     */
    public static int m_tex_num_width;
    public static int m_tex_num_height;
    /**
     * Duration in milliseconds of the zoom panel slide.
     */
    private static final int MODE_TRANSITION_TIME = 300;
    private static final int CLONE_MODE = 301;
    /**
     * Result of decoding edit_image_uri after a save; null when that file cannot be decoded.
     */
    public static Bitmap savedBitmap;
    /**
     * Timestamp of the previous GLRedraw, in milliseconds.
     */
    public static long m_last_time = 0;

    /**
     * Clears the zoom flag and fades the zoom display after 300 ms through RunFunc.
     */
    public void OnFinishZoom()
    {
        m_zoom_started = false;
        new Handler().postDelayed(new RunFunc(),300);
    }

    /**
     * Fades the zoom display if it is still visible. EraseLoader and onTouch read its INVISIBLE
     * state to decide on redraws and the quick-brush Go.
     */
    public class RunFunc implements Runnable
    {
        public void run()
        {
            View layout = findViewById(R.id.ZoomSizeLayout);
            if (layout.getVisibility() == View.VISIBLE)
            {
                Animation objAnim = AnimationUtils.loadAnimation(cs_EraserActivity.this, R.anim.fade);
                objAnim.setDuration(300);
                layout.startAnimation(objAnim);
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void OnStartZoom()
    {
        View layout = findViewById(R.id.ZoomSizeLayout);
        layout.setVisibility(View.VISIBLE);
        m_zoom_started = true;
    }

    /**
     * Opens a chooser for any image; the result returns to onActivityResult under
     * PHOTO_REQUEST_GALLERY.
     */
    public void OpenPictureFromLibrary()
    {
        Intent sdcardIntent = new Intent(Intent.ACTION_GET_CONTENT);
        sdcardIntent.setType("image/*");


        this.startActivityForResult(Intent.createChooser(sdcardIntent, this.getString(R.string.select_open_source_title)), PHOTO_REQUEST_GALLERY);
    }

    /**
     * Sends the remembered tool and raw seek-bar value to the library again; onSurfaceCreated
     * calls it after the library resources are rebuilt.
     */
    public void SetLastEditedTool()
    {
        cs_SystemOperations.ShowLog(".DocScanner", "SetLastEditedTool");
        cs_SystemOperations.ShowLog(".DocScanner", "lastSelectedTool = " + m_lastSelectedTool);

        if (m_lastSelectedTool == R.id.BtnBrush)
        {
            SeekBar seekBar = findViewById(R.id.seekBar);
            TouchRetouchLib.SetEditTool(1, seekBar.getProgress());
        }
        else if (m_lastSelectedTool == R.id.BtnErase)
        {
            SeekBar seekBar = findViewById(R.id.seekBar);
            TouchRetouchLib.SetEditTool(2, seekBar.getProgress());
        }
        else if (m_lastSelectedTool == R.id.BtnLasso)
        {
            SeekBar seekBar = findViewById(R.id.seekBar);
            TouchRetouchLib.SetEditTool(0, seekBar.getProgress());
        }
    }

    /**
     * Draws the zoom percentage on a dark translucent rounded badge and sets it on the zoom image
     * view.
     */
    public void DrawZoomValueView(float zoom)
    {

        ImageView zoomValueView = findViewById(R.id.zoomSizeImageView);

        Canvas canvas = new Canvas();

        cs_SystemOperations.ShowLog(".DocScanner", "we really call drawZoomValue here!!!");

        double koef = 12.0;

        cs_SystemOperations.ShowLog(".DocScanner", "koef = " + koef);

        // koef is 12, so the bitmap is 1440 x 960 and the badge spans 120,120 to 1320,648.
        Bitmap zoomBim = Bitmap.createBitmap((int) (120 * koef), (int) (80 * koef), Bitmap.Config.ARGB_4444);

        canvas.setBitmap(zoomBim);

        Paint mPaint = new Paint();

        mPaint.setColor(0x8F000000);
        mPaint.setStyle(Paint.Style.FILL);

        // The text is 336 pixels high, drawn with its baseline at y 480.
        RectF rect = new RectF((int) (10 * koef), (int) (10 * koef), (int) (110 * koef), (int) (54 * koef));
        canvas.drawRoundRect(rect, (int) (20 * koef), (int) (20 * koef), mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize((int) (28 * koef));
        mPaint.setAntiAlias(true);

        mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // The percentage is truncated: zoom 1.5 shows 150%, and 0.756 shows 75%, drawn further
        // right at x 420 instead of 336 since it has one digit fewer.
        int proc = (int) (zoom * 100);
        if (proc >= 100)
        {
            canvas.drawText(String.valueOf(proc) + "%", (int) (28 * koef), (int) (40 * koef), mPaint);
        }
        else
        {
            canvas.drawText(String.valueOf(proc) + "%", (int) (35 * koef), (int) (40 * koef), mPaint);
        }

        zoomValueView.setImageBitmap(zoomBim);
    }

    /**
     * Wires listeners, hides the extra panels, configures the GL view and renderer, initializes
     * the library with the screen size and creates the event queues.
     */
    public void InitControls()
    {
        m_btnPreferedOpt = new BitmapFactory.Options();
        m_btnPreferedOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;

        m_last_time = System.currentTimeMillis();

        // BtnClearAll is the only button hidden from the start; Settings shows it for the eraser.
        SetListenerLayoutForButton(R.id.BtnOpenPicture, true);
        SetListenerLayoutForButton(R.id.BtnUndo, true);
        SetListenerLayoutForButton(R.id.BtnRedo, true);
        SetListenerLayoutForButton(R.id.BtnLasso, true);
        SetListenerLayoutForButton(R.id.BtnBrush, true);
        SetListenerLayoutForButton(R.id.BtnErase, true);
        SetListenerLayoutForButton(R.id.BtnGo, true);
        SetListenerLayoutForButton(R.id.BtnSave, true);
        SetListenerForButton(R.id.BtnClearAll, false);
        SetListenerLayoutForButton(R.id.cloneModel1, true);
        SetListenerLayoutForButton(R.id.cloneModel2, true);
        SetListenerLayoutForButton(R.id.cloneModel3, true);
        SetListenerLayoutForButton(R.id.cloneModel4, true);
        SetListenerLayoutForButton(R.id.cloneModel5, true);
        SetListenerLayoutForButton(R.id.flipModel1, true);
        SetListenerLayoutForButton(R.id.flipModel2, true);
        SetListenerLayoutForButton(R.id.flipModel3, true);
        SetListenerLayoutForButton(R.id.flipModel4, true);
        SetListenerForButton(R.id.BtnZoomPlus, true);
        SetListenerForButton(R.id.BtnZoomMinus, true);

        HidePanel(ADDED_PANEL);
        HidePanel(FLIP_MODE);
        HidePanel(CLONE_MODE);
        // The defaults make the first clone or flip choice send index 0 for the other setting.
        m_lastSelectedCloneMode = R.id.BtnCloneMode1;
        m_lastSelectedFlipMode = R.id.BtnFlipMode1;

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        // Draws the preview from the raw progress, without the +2 and clamp that onProgressChanged
        // applies.
        DrawBrushSizeView(seekBar.getProgress());

        glSurfaceView = findViewById(R.id.glSurfaceView);

        // A translucent surface lets views behind the GL view show through transparent pixels.
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        glSurfaceView.setEGLContextFactory(new ContextFactory());

        // 8 bits for each colour and alpha, with no depth or stencil required.
        glSurfaceView.setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 0,0));

        glSurfaceView.setRenderer(new Renderer(this));

        // Continuous rendering makes onDrawFrame poll the queues every frame even when nothing was
        // queued.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


        // Touches on the GL view go to onTouch, which queues them for the renderer.
        glSurfaceView.setOnTouchListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int orientation = this.getWindowManager().getDefaultDisplay().getOrientation();

        cs_SystemOperations.ShowLog(".DocScanner", "metrics.widthPixels = " +  displayMetrics.widthPixels + "metrics.heightPixels = " +  displayMetrics.heightPixels);

        // A rotated display swaps width and height before init; the else branch keeps them as
        // the metrics give them.
        if (orientation != 0)
        {
            // A 1080 x 1920 display at rotation 1 gives m_width 1920 and m_height 1080.
            m_width = displayMetrics.heightPixels;
            m_height = displayMetrics.widthPixels;
            TouchRetouchLib.init(m_width, m_height, orientation, Build.VERSION.SDK_INT);

            SetCacheDirectory();

            mQueue = new LinkedList<MyMotionEvent>();
            mPictureQueue = new LinkedList<Bitmap>();
            mJPGPictureQueue = new LinkedList<String>();
            mButtonsEventQueue = new LinkedList<ButtonsEvents>();
            mFileSavedQueue = new LinkedList<Integer>();
            mFullVersionQueue = new LinkedList<Integer>();

            cs_SystemOperations.ShowLog(".DocScanner", "lined lists initialized");

            m_hasMultitouch = (getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch"));
            if (!m_hasMultitouch)
            {
                View panel = findViewById(R.id.zoomPanel);
                panel.setVisibility(View.VISIBLE);
            }

            cs_SystemOperations.ShowLog(".DocScanner", "checked multitouch");

            cs_SystemOperations.ShowLog(".DocScanner", "init controls finished");
        }
        else
        {
            m_width = displayMetrics.widthPixels;
            m_height = displayMetrics.heightPixels;
            TouchRetouchLib.init(m_width, m_height, orientation, Build.VERSION.SDK_INT);

            SetCacheDirectory();

            mQueue = new LinkedList<MyMotionEvent>();
            mPictureQueue = new LinkedList<Bitmap>();
            mJPGPictureQueue = new LinkedList<String>();
            mButtonsEventQueue = new LinkedList<ButtonsEvents>();
            mFileSavedQueue = new LinkedList<Integer>();
            mFullVersionQueue = new LinkedList<Integer>();

            cs_SystemOperations.ShowLog(".DocScanner", "lined lists initialized");

            m_hasMultitouch = (getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch"));

            cs_SystemOperations.ShowLog(".DocScanner", "checked multitouch");

            cs_SystemOperations.ShowLog(".DocScanner", "init controls finished");
        }
    }

}
