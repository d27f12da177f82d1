/*
 * Keeps a perspective camera for the 3D scene. The constructor builds the projection once from
 * fovY, near, far and the virtual screen aspect. Each lookAt rebuilds the view and its product
 * with that projection, and viewProjectionMatrix holds only zeros until the first lookAt call.
 */
package fr.norletia.nightriders_gamestick;

import android.opengl.Matrix;

public final class Camera {
	float near = 1.0f;
	float far = 512.0f;
	float fovY = 60.0f;
	Point3 eye = new Point3();
	Point3 center = new Point3();
	Point3 up = new Point3();
	float[] viewMatrix = new float[16];
	float[] projectionMatrix = new float[16];
	float[] viewProjectionMatrix = new float[16];
	public Camera() {
		Matrix.perspectiveM(projectionMatrix, 0, fovY, ((float)GameSettings.virtualWidth) / GameSettings.virtualHeight, near, far);
	}
	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upY, float upZ) {
		eye.posX = eyeX;
		eye.posY = eyeY;
		eye.posZ = eyeZ;
		center.posX = centerX;
		center.posY = centerY;
		center.posZ = centerZ;
		up.posX = 0.0f;
		up.posY = upY;
		up.posZ = upZ;
		Matrix.setLookAtM(viewMatrix, 0, eye.posX, eye.posY, eye.posZ, center.posX, center.posY, center.posZ, up.posX, up.posY, up.posZ);
		// Projection times view, in that order, so vertices are moved into view space before they
		// are projected.
		Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}
}
