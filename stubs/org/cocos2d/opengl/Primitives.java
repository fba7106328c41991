// Stand-in for the cocos2d engine's Primitives, written for this project: hands a line's two vertices to
// the GL10 it is given.
package org.cocos2d.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CCPoint;

public class Primitives {
	public static void drawLine(GL10 gl, CCPoint from, CCPoint to) {
		FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.put(new float[] {from.x, from.y, to.x, to.y}).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
	}
}
