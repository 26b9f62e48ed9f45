/*
 * Crop screen: CropView shows the image scaled to fit, with a draggable square kept in image
 * pixels. Confirming cuts that square out, saves it as a JPEG and returns its path.
 */
package edu.talverio.zhb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.SWDateUtil;
import telmevo.net.sound.R;

import java.io.File;

/**
 * 裁剪头像：拖动方框选出图片（filePath）中的正方形部分，确定后写成新文件，返回 getSplitImage。
 */
public class MainCopy extends BaseActivity {

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.main_copy);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confire).setOnClickListener(this);
		bitmap = AppUtil.getSmallBitmap(getIntent().getStringExtra("filePath"));
		if (bitmap == null) {
			AlertTools.showTips(context, R.drawable.tips_warning, "图片读取失败！");
			finish();
			return;
		}
		cropView = new CropView(context, bitmap);
		((FrameLayout) findViewById(R.id.layout_crop)).addView(cropView);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confire) {
			// square is in bitmap pixels, so it goes straight to createBitmap whatever the display
			// scale.
			Rect r = cropView.square;
			File dir = new File(FileUtil.noteSdImageFile);
			dir.mkdirs();
			// Named by the time to the second; the folder is created if it is missing.
			File file = new File(dir, SWDateUtil.getFormatDateByOffset("yyMMddHHmmss", 0) + "_copy.jpg");
			AppUtil.compressBmpToFile(Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height()), file);
			setResult(RESULT_OK, new Intent().putExtra("getSplitImage", file.getPath()));
		}
		finish();
	}

	/** 显示整张图片和可拖动的正方形方框（边长为图片短边），方框以图片像素计 */
	static class CropView extends View {
		/**
		 * Crop square in bitmap pixels; drags move it but never resize it.
		 */
		final Rect square;
		private final Bitmap bitmap;
		private final Paint paint = new Paint();
		private float scale, lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Centred: an 800x600 image gives side 600 and the square (100,0)-(700,600).
			int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
			square = new Rect(left, top, left + side, top + side);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Fit scale, recomputed on each draw and used by touches to map view pixels to bitmap
			// pixels; before the first draw it is 0 and moves are ignored.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawColor(0x88000000);
			canvas.drawBitmap(bitmap, square, square, null);
			canvas.drawRect(new RectF(square), paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
				int dx = (int) ((event.getX() - lastX) / scale), dy = (int) ((event.getY() - lastY) / scale);
				// Clamps the move so the square stays inside the bitmap: with left at 100, a dx of
				// -150 becomes -100.
				dx = Math.max(-square.left, Math.min(dx, bitmap.getWidth() - square.right));
				dy = Math.max(-square.top, Math.min(dy, bitmap.getHeight() - square.bottom));
				square.offset(dx, dy);
				// Advances only by the move actually applied, so truncated or clamped remainders
				// carry over: at scale 2 a 1 px drag moves nothing but still accumulates.
				lastX += dx * scale;
				lastY += dy * scale;
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = event.getX();
				lastY = event.getY();
			}
			// Consuming DOWN is what lets this view receive the MOVE events that follow.
			return true;
		}
	}
}
