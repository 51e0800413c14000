/*
 * Decodes one drawable and draws it with its centre at a chosen point, scaled and then turned by
 * an angle, rebuilding one reused matrix on each draw; create must run before any size query or
 * draw, and the setters may be called in any order between frames.
 */
package shared;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A bitmap drawn scaled and turned clockwise about its centre, which stands at a given point.
 */
public class CenteredBitmap {

	private Bitmap bitmap = null;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float scale = 1.0f;
	private float x = 0.0f;
	private float y = 0.0f;
	private float angle = 0.0f;

	public void create(Resources resources, int id) {
		bitmap = BitmapFactory.decodeResource(resources, id);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setCenterPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setRotationAngle(float angle) {
		this.angle = angle;
	}

	public void draw(Canvas canvas) {
		// The centre goes to the origin first, so scale and rotation pivot on the middle; a 400 px
		// dial gives translate -200 -200.
		matrix.setTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
