package fr.norletia.nightriders_gamestick;

import android.opengl.GLES20;

public final class ShaderUtils {

  public static int linkProgram(final int vertexShaderHandle, final int fragmentShaderHandle) {
    // A zero handle from glCreateProgram skips linking and ends in the exception below.
    int programHandle = GLES20.glCreateProgram();

    if (programHandle != 0) {
      // Bind the vertex shader to the program.
      GLES20.glAttachShader(programHandle, vertexShaderHandle);
      // Bind the fragment shader to the program.
      GLES20.glAttachShader(programHandle, fragmentShaderHandle);
      // Link the two shaders together into a program.
      GLES20.glLinkProgram(programHandle);
      // Get the link status.
      final int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
      // If the link failed, delete the program.
      if (linkStatus[0] == 0) {
        // A failed program is deleted before the throw, so only linked handles are returned.
        GLES20.glDeleteProgram(programHandle);
        programHandle = 0;
      }
    }
    // This never returns 0: callers get a linked program or a RuntimeException. A current GL
    // context is needed on this thread.
    if (programHandle == 0) {
      throw new RuntimeException("Error creating shader program.");
    }
    return programHandle;
  }

  public static int compileShader(final int type, final String shaderSource) {
    // A zero handle skips compiling and ends in the exception below.
    int shaderHandle = GLES20.glCreateShader(type);
    if (shaderHandle != 0) {
      // Pass in the shader source.
      GLES20.glShaderSource(shaderHandle, shaderSource);
      // Compile the shader.
      GLES20.glCompileShader(shaderHandle);
      // Get the compilation status.
      final int[] compileStatus = new int[1];
      GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
      // If the compilation failed, delete the shader.
      if (compileStatus[0] == 0) {
        GLES20.glDeleteShader(shaderHandle);
        shaderHandle = 0;
      }
    }
    // This never returns 0: callers get a compiled shader or a RuntimeException.
    if (shaderHandle == 0) {
      throw new RuntimeException("Error creating shader.");
    }
    return shaderHandle;
  }
}
