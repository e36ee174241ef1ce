// Stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android.AndroidApplication):
// the real backend needs EGL/OpenGL ES, which Robolectric lacks. It runs the listener on the main
// looper with libGDX's headless files, mock audio, a GL that draws nothing, and Android's key and
// touch events handed to the input processor.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity implements Application {
    private ApplicationListener listener;
    private MockGraphics graphics;
    private AndroidInput input;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int logLevel = LOG_INFO;
    private ApplicationLogger logger;
    private boolean paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            graphics.updateTime();
            listener.render();
            handler.postDelayed(this, 16);
        }
    };

    /** Keeps the input processor and the caught back key, which MockInput drops. */
    static class AndroidInput extends MockInput {
        InputProcessor processor;
        boolean catchBack;

        @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
        @Override public InputProcessor getInputProcessor() { return processor; }
        @Override public void setCatchBackKey(boolean catchBack) { this.catchBack = catchBack; }
        @Override public boolean isCatchBackKey() { return catchBack; }
    }

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        this.listener = listener;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        graphics = new MockGraphics() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public int getBackBufferWidth() { return width; }
            @Override public int getBackBufferHeight() { return height; }
        };
        input = new AndroidInput();
        Gdx.app = this;
        Gdx.files = new HeadlessFiles();
        Gdx.audio = new MockAudio();
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
            (proxy, method, args) -> {
                String name = method.getName();
                if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                    ((IntBuffer) args[2]).put(0, 1);
                }
                // Shaders and programs need a non-zero handle to count as made.
                if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
                if (method.getReturnType() == int.class) return 0;
                if (method.getReturnType() == boolean.class) return false;
                return null;
            });
        listener.create();
        listener.resize(width, height);
        handler.post(frame);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !input.catchBack) return super.onKeyDown(keyCode, event);
        if (input.processor != null) input.processor.keyDown(keyCode);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !input.catchBack) return super.onKeyUp(keyCode, event);
        if (input.processor != null) input.processor.keyUp(keyCode);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputProcessor processor = input.processor;
        if (processor == null) return false;
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        int pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                processor.touchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                processor.touchDragged(x, y, pointer);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                processor.touchUp(x, y, pointer, 0);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
        paused = true;
        if (listener != null) listener.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            listener.resume();
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(frame);
        if (listener != null) listener.dispose();
    }

    @Override public ApplicationListener getApplicationListener() { return listener; }
    @Override public Graphics getGraphics() { return graphics; }
    @Override public Audio getAudio() { return Gdx.audio; }
    @Override public Input getInput() { return input; }
    @Override public Files getFiles() { return Gdx.files; }
    /**
     * getNet gives null in this stub, unlike libGDX's Android backend, which returns a working
     * Net.
     */
    @Override public Net getNet() { return null; }
    /**
     * Log calls go straight to android.util.Log and ignore any logger given to
     * setApplicationLogger, unlike libGDX's Android backend, which passes them to its application
     * logger.
     */
    @Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) Log.i(tag, message); }
    @Override public void log(String tag, String message, Throwable e) { if (logLevel >= LOG_INFO) Log.i(tag, message, e); }
    @Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) Log.e(tag, message); }
    @Override public void error(String tag, String message, Throwable e) { if (logLevel >= LOG_ERROR) Log.e(tag, message, e); }
    @Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) Log.d(tag, message); }
    @Override public void debug(String tag, String message, Throwable e) { if (logLevel >= LOG_DEBUG) Log.d(tag, message, e); }
    @Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
    @Override public int getLogLevel() { return logLevel; }
    @Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
    @Override public ApplicationLogger getApplicationLogger() { return logger; }
    @Override public ApplicationType getType() { return ApplicationType.Android; }
    @Override public int getVersion() { return android.os.Build.VERSION.SDK_INT; }
    @Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
    /**
     * Always 0 here, whereas libGDX's Android backend reports the native heap in use.
     */
    @Override public long getNativeHeap() { return 0; }
    /**
     * null in this stub, unlike libGDX's Android backend, which returns a clipboard.
     */
    @Override public Clipboard getClipboard() { return null; }
    @Override public void postRunnable(Runnable runnable) { handler.post(runnable); }
    @Override public void exit() { finish(); }
    /**
     * Lifecycle listeners are dropped here, so none hears pause, resume or dispose, unlike
     * libGDX's Android backend, which keeps them and calls them.
     */
    @Override public void addLifecycleListener(LifecycleListener listener) { }
    @Override public void removeLifecycleListener(LifecycleListener listener) { }

    @Override
    public Preferences getPreferences(String name) {
        return new HeadlessPreferences(Gdx.files.absolute(new File(getFilesDir(), name).getPath()));
    }
}
