// Stand-in for the device's EGL and GPU under Robolectric, registered in robolectric.properties:
// libGDX's AndroidGraphics is told that OpenGL ES 2.0 is there, and the part of GLSurfaceView's GL
// thread is played on the main looper: once the view has its size, onSurfaceCreated and
// onSurfaceChanged, then onDrawFrame once a frame (16 ms of the looper's clock).
package com.pelviza.carparking.device;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	public static final long FRAME_MS = 16;

	/** A GL10 that only names its version; libGDX draws through GLES20 (see ShadowGLES20). */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	@RealObject
	AndroidGraphics graphics;

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean surface;

	@Implementation
	protected boolean checkGL20() {
		main.postDelayed(this::frame, FRAME_MS);
		return true;
	}

	@Implementation
	protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, graphics, "setupGL",
				ClassParameter.from(GL10.class, gl));
	}

	private void frame() {
		View view = graphics.getView();
		if (surface) {
			graphics.onDrawFrame(GL);
		} else if (view.getWidth() > 0) {
			graphics.onSurfaceCreated(GL, null);
			graphics.onSurfaceChanged(GL, view.getWidth(), view.getHeight());
			surface = true;
		}
		main.postDelayed(this::frame, FRAME_MS);
	}
}
