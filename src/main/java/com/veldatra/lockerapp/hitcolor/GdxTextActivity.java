/*
 * Activity that shows the libGDX HitColorScene inside an embedded AndroidApplication and forwards
 * pause, resume and destroy to it. onCreate creates app before calling initializeDesktop3D, which
 * needs it, then sets the view's window type through reflection and installs it as content. The
 * back key is consumed, and every window focus change asks the status bar service to collapse
 * through reflection.
 */
package com.veldatra.lockerapp.hitcolor;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GdxTextActivity extends Activity {

    private View view = null;
    private HitColorScene listener = null;

    private AndroidApplication app;

    /**
     * True from creation until the lock screen closes; LockHomeActivity reads it.
     */
    public static boolean showing = false;

    /**
     * Asks for GLES 2.0, an 8-bit-per-channel RGBA surface and 2 multisample samples; the view
     * returned here becomes the content view in onCreate.
     */
    public View initializeDesktop3D(HitColorScene scene, boolean useGL2) {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useGL20 = true;
        config.numSamples = 2;
        config.a = 8;
        config.b = 8;
        config.g = 8;
        config.r = 8;
        return app.initializeForView(scene, config);
    }

    @Override
    public void onAttachedToWindow() {
        // On platforms below API 14 the window type is changed before the superclass attaches the
        // window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        super.onAttachedToWindow();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showing = true;
        app = new AndroidApplication(this);
        listener = new HitColorScene(this);
        view = initializeDesktop3D(listener, false);
        view.setVisibility(View.VISIBLE);
        
        // The class is looked up by name through reflection; a lookup failure is only logged.
        Class<?> c = null;
        try {
          c = Class.forName("android.view.SurfaceView"); //$NON-NLS-1$
        } catch (ClassNotFoundException e) {
               Log.v("mtktheme", "no such class"); 
        }
        try {
                Method m = c.getDeclaredMethod("setWindowType",int.class); //$NON-NLS-1$
                Log.v("mtktheme", "setWindowType"); //$NON-NLS-1$ //$NON-NLS-2$
                // Calls setWindowType on the scene view with 1000; if the method does not exist
                // this is logged, other reflection failures are swallowed and the view is shown
                // anyway.
                m.invoke(view, 1000); //TYPE_PHONE 2002,TYPE_KEYGUARD_DIALOG 2009
        } catch (NoSuchMethodException ex) {
                Log.v("mtktheme", "no such method"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                // ignored
        }
        setContentView(view);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
        app.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not finish the activity; every other key
        // follows the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // The statusbar service and StatusBarManager.collapse are reached through reflection,
            // so any failure, including a missing class or method, is printed and the focus change
            // still completes.
            Object statusBarManager = getSystemService("statusbar");
            Method collapse;

            Class<?> statusBarManagerClass = Class
                    .forName("android.app.StatusBarManager");
            collapse = statusBarManagerClass.getMethod("collapse");
            collapse.invoke(statusBarManager);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
