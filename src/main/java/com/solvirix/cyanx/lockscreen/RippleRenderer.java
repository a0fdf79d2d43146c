/*
 * The GLES20 renderer of screens/RippleSurfaceView, kept plain: it draws the ripple background
 * (the wallpaper, or files/bg_ripple.png when key_wallpRipple is "b"; black when none loads) on one
 * full-screen quad, and each drop sends out a ring that bends and brightens it and fades within
 * two seconds. It draws on the GL thread; the setters and addDrop come from the UI thread.
 * RippleSurfaceView also waits on this object for destroy(), which runs on the GL thread.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.screens.RippleSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RippleRenderer implements GLSurfaceView.Renderer {
	private static final int MAX_DROPS = 10;
	private static final float LIFE = 2.0f;

	private static final String VERTEX_SHADER =
			"attribute vec2 aPos;\n"
			+ "varying vec2 vUv;\n"
			+ "void main() {\n"
			+ "  vUv = aPos * 0.5 + 0.5;\n"
			+ "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
			+ "}\n";

	// A drop is (x, y, age in s) in 0..1 view coordinates, y up. Its ring grows by half the short
	// side per second; uUnit turns view coordinates into short sides so rings stay round.
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uHasTexture;\n"
			+ "uniform vec2 uTexScale;\n"
			+ "uniform vec2 uUnit;\n"
			+ "uniform vec3 uDrops[" + MAX_DROPS + "];\n"
			+ "varying vec2 vUv;\n"
			+ "void main() {\n"
			+ "  vec2 offset = vec2(0.0);\n"
			+ "  float light = 0.0;\n"
			+ "  for (int i = 0; i < " + MAX_DROPS + "; i++) {\n"
			+ "    vec2 d = (vUv - uDrops[i].xy) * uUnit;\n"
			+ "    float dist = length(d);\n"
			+ "    float wave = dist - uDrops[i].z * 0.5;\n"
			+ "    float amp = max(0.0, 1.0 - uDrops[i].z / " + LIFE + ") * exp(-wave * wave * 300.0);\n"
			+ "    float s = sin(wave * 80.0) * amp;\n"
			+ "    offset += d / (dist + 0.0001) * s * 0.02;\n"
			+ "    light += s * 0.15;\n"
			+ "  }\n"
			+ "  vec2 uv = vUv + offset / uUnit;\n"
			+ "  vec2 tex = 0.5 + (vec2(uv.x, 1.0 - uv.y) - 0.5) * uTexScale;\n"
			+ "  vec3 color = texture2D(uTexture, tex).rgb * uHasTexture;\n"
			+ "  gl_FragColor = vec4(color + light, 1.0);\n"
			+ "}\n";

	private final Context context;
	private volatile RippleSurfaceView view;
	private volatile int width;
	private volatile int height;
	private volatile boolean landscape;
	private volatile boolean animating;
	private final long startTime = SystemClock.uptimeMillis();
	private final float[] drops = new float[MAX_DROPS * 3];
	private int nextDrop = 0;
	private final FloatBuffer quad;
	private int program;
	private int texture;
	private int bitmapWidth;
	private int bitmapHeight;

	public RippleRenderer(Context context) {
		this.context = context;
		clearDrops();
		float[] corners = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
		quad = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(corners).position(0);
	}

	public void attachView(RippleSurfaceView view) {
		this.view = view;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * While animating, every frame asks for the next one.
	 */
	public void setAnimating(boolean animating) {
		this.animating = animating;
		requestRender();
	}

	/**
	 * Going idle drops the rings and draws the still background once.
	 */
	public void setIdle(boolean idle) {
		if (idle) {
			clearDrops();
			requestRender();
		}
	}

	/**
	 * x and y run from 0 to 1 across the view, y from the bottom. The oldest of the drops gives
	 * way to a new one.
	 */
	public void addDrop(float x, float y) {
		synchronized (drops) {
			drops[nextDrop * 3] = x;
			drops[nextDrop * 3 + 1] = y;
			drops[nextDrop * 3 + 2] = seconds();
			nextDrop = (nextDrop + 1) % MAX_DROPS;
		}
	}

	/**
	 * Runs on the GL thread (RippleDestroyRunnable).
	 */
	public void destroy() {
		view = null;
		GLES20.glDeleteTextures(1, new int[] { texture }, 0);
		GLES20.glDeleteProgram(program);
		texture = 0;
		program = 0;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		texture = 0;
		Bitmap background = loadBackground();
		if (background != null) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			texture = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, background, 0);
			bitmapWidth = background.getWidth();
			bitmapHeight = background.getHeight();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		GLES20.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (program == 0 || width == 0 || height == 0)
			return;
		GLES20.glUseProgram(program);
		float aspect = (float) width / height;
		// The background is cropped to the view's aspect around its centre.
		float scaleX = 1f, scaleY = 1f;
		if (texture != 0) {
			float bitmapAspect = (float) bitmapWidth / bitmapHeight;
			if (bitmapAspect > aspect)
				scaleX = aspect / bitmapAspect;
			else
				scaleY = bitmapAspect / aspect;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		}
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHasTexture"), texture != 0 ? 1f : 0f);
		GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uTexScale"), scaleX, scaleY);
		// The short side is the width in portrait and the height in landscape.
		if (landscape)
			GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uUnit"), aspect, 1f);
		else
			GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uUnit"), 1f, 1f / aspect);
		float[] frame = new float[MAX_DROPS * 3];
		float now = seconds();
		synchronized (drops) {
			for (int i = 0; i < MAX_DROPS; i++) {
				frame[i * 3] = drops[i * 3];
				frame[i * 3 + 1] = drops[i * 3 + 1];
				frame[i * 3 + 2] = Math.min(LIFE, now - drops[i * 3 + 2]);
			}
		}
		GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uDrops"), MAX_DROPS, frame, 0);
		int position = GLES20.glGetAttribLocation(program, "aPos");
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		if (animating)
			requestRender();
	}

	private void requestRender() {
		RippleSurfaceView v = view;
		if (v != null)
			v.requestRender();
	}

	private float seconds() {
		return (SystemClock.uptimeMillis() - startTime) / 1000f;
	}

	/**
	 * A drop that started LIFE seconds ago has no ring left.
	 */
	private void clearDrops() {
		synchronized (drops) {
			for (int i = 0; i < MAX_DROPS; i++)
				drops[i * 3 + 2] = seconds() - LIFE;
		}
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private Bitmap loadBackground() {
		try {
			if (PrefsHelper.getString("key_wallpRipple", "a").equals("b"))
				return BitmapFactory.decodeFile(new File(context.getFilesDir(), "bg_ripple.png").getPath());
			Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
			if (wallpaper instanceof BitmapDrawable)
				return ((BitmapDrawable) wallpaper).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
