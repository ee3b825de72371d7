// Stand-in for the device's GPU under Robolectric, registered in robolectric.properties: shaders and
// programs get handles and always compile and link, glGetString answers "", and every other GLES20
// call does nothing.
package com.pelviza.carparking.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
	private static int handles;

	@Implementation
	protected static int glCreateShader(int type) {
		return ++handles;
	}

	@Implementation
	protected static int glCreateProgram() {
		return ++handles;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return "";
	}
}
