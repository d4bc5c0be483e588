/*
 * Runs a driving game on a SurfaceView: a GameThread redraws the frame in a loop while touch
 * events steer a wheel, and both sides read and write the same fields and statics. Gstate selects
 * the screen: 0 shows the title bitmap, 1 scrolls the ground by elapsed time and wheel angle while
 * burning fuel, and 2 to 4 freeze the ground; taps move 0 to 1 and 2 to 3, and a tap in 3 posts
 * the restart Runnable. surfaceChanged must run before any drawing or touch handling, since it
 * sizes every bitmap and position that code reads. When fuel runs out, the ranking update runs
 * through xHandler, and name entry and restart go through the Runnables given to sethand.
 */
package com.gartaro.android.dgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class GameView extends SurfaceView implements SurfaceHolder.Callback,
		View.OnTouchListener {
	/**
	 * Static bitmaps are rebuilt by resize() on every surface change, so their sizes match the
	 * current gw and gh; the ground gd is rescaled only on the title screen.
	 */
	static Bitmap gd, wh, car, op1, son, soff;
	SoundPool sd;
	/**
	 * sid holds loaded sound IDs; sid1 holds the stream ID returned by the latest play(), which
	 * stop() takes.
	 */
	static int[] sid = new int[2];
	static int sid1;
	static boolean sound_on = true;

	GameThread thread;
	Runnable restart, uname;
	Handler qHandler, xHandler = new Handler();
	/**
	 * Posted one second after each refuel to hide the refuel notice that drawState shows while fup
	 * is true.
	 */
	Runnable dfup = new Runnable() {

		@Override
		public void run() {
			fup = false;
		}

	};
	/**
	 * Runs glist() on xHandler's thread once fuel is out; its result decides whether the next tap
	 * in state 2 asks for a name.
	 */
	Runnable Glist = new Runnable() {

		@Override
		public void run() {
			nflag = glist();

		}
	};
	boolean nflag = false;
	int fcount = 0;
	boolean fup = false;

	/**
	 * pc is the car's base position and dpc its sideways offset, pw the wheel's top-left corner,
	 * ps the last touch point of a drag, and psnd the sound icon's corner.
	 */
	Position pc, pw, ps = new Position(), psnd;
	/**
	 * wrd is the wheel angle in degrees; it rotates the wheel and car bitmaps and splits speed
	 * into vertical scroll (cosine) and sideways drift (sine).
	 */
	float dpc = 0, wrd = 0;
	long dt;
	int Wd;
	Matrix mc = new Matrix();
	Rect rectA = new Rect(), rectB = new Rect(), rectC = new Rect(),
			rectD = new Rect();
	/**
	 * True while a drag that began on the wheel lasts, so moves off the wheel keep steering.
	 */
	boolean dmode = false;
	/**
	 * Carries a scroll step that rounded to zero pixels into the next frame.
	 */
	double dz;
	/**
	 * True when the ground under the car's nose has green below 242: full speed and fuel use.
	 * False cuts scroll and drift to a fifth and doubles fuel use.
	 */
	boolean mov = true;
	final float ddis_init = 0, fuel_init = 30;
	float ddis = ddis_init, fuel = fuel_init;
	int Gstate = 0;
	/**
	 * Keeps GameThread's loop running; volatile so that clearing it from the UI thread ends the
	 * loop.
	 */
	static volatile Boolean ena = false;
	static Boolean pause = false;
	/**
	 * Ranking lines drawn in state 3; glist reads its size after each DatabaseOpenHelper.getList
	 * call.
	 */
	static List<String> Rlist = new ArrayList<String>();
	static final String TBL_NAME = "Drive_SCORE";
	static DatabaseOpenHelper dbaseHelper;
	Context mcontext;
	Resources res;
	static int gh = 640;
	static int gw = 400;

	/**
	 * Registers for surface callbacks and touches, opens the score database and loads the engine
	 * sound; bitmaps and positions are built only in surfaceChanged.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		mcontext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		thread = new GameThread(holder, context, null);
		setOnTouchListener(this);
		setFocusable(true);
		dbaseHelper = new DatabaseOpenHelper(context, TBL_NAME, null, 1);

		sd = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		sid[0] = sd.load(mcontext, R.raw.car, 1);
		sid1 = sid[0];
	}

	/**
	 * Rebuilds the scaled bitmaps and screen positions from gw and gh. The wheel is a gw/7 square
	 * (57 px on a 400-wide screen), and the car is gw/11 by gw/6 at 45% width and mid-height. The
	 * wheel and sound icon sit at 70% height.
	 */
	private void resize() {
		Bitmap tp;
		tp = BitmapFactory.decodeResource(res, R.drawable.ground);
		double ratio = (double) gw / tp.getWidth();
		if (Gstate == 0) {
			gd = Bitmap.createScaledBitmap(tp, gw, (int) (tp.getHeight() * ratio), false);
		}
		// Starts the view window at the bottom of the ground bitmap; scrolling moves it upward.
		rectA.set(0, gd.getHeight() - gh, gw, gd.getHeight());
		rectB.set(0, 0, gw, gh);
		dt = System.currentTimeMillis();

		tp = BitmapFactory.decodeResource(res, R.drawable.wheel);
		wh = Bitmap.createScaledBitmap(tp, gw / 7, gw / 7, false);
		tp = BitmapFactory.decodeResource(res, R.drawable.car1);
		car = Bitmap.createScaledBitmap(tp, gw / 11, gw / 6, false);

		pc = new Position(gw * 0.45f, gh * 0.5f);
		pw = new Position(gw * 3 / 7, gh * 0.7f);
		Wd = wh.getHeight();
		dpc = 0;

		tp = BitmapFactory.decodeResource(res, R.drawable.open);
		op1 = Bitmap.createScaledBitmap(tp, gw, gh, false);
		tp = BitmapFactory.decodeResource(res, R.drawable.spon);
		psnd = new Position(gw * 0.8f, gh * 0.7f);
		son = Bitmap.createScaledBitmap(tp, gw / 10, gw / 10, false);
		tp = BitmapFactory.decodeResource(res, R.drawable.spoff);
		soff = Bitmap.createScaledBitmap(tp, gw / 10, gw / 10, false);
		tp.recycle();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		gw = width;
		gh = height;
		resize();
		pause = false;
		// A Thread can be started only once, so a loop that ended with an earlier surface is
		// restarted on a new thread.
		if (thread.isAlive() == false) {
			ena = true;
			if (thread.getState() == Thread.State.TERMINATED)
				thread = new GameThread(holder, mcontext, null);
			thread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits until the loop has exited, so no frame is drawn after the surface goes away; an
		// interrupt just retries the join.
		boolean retry = true;
		ena = false;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	class GameThread extends Thread {
		SurfaceHolder mSurfaceHolder;
		Handler mHandler;
		Context mContext;

		public GameThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;
			res = context.getResources();
		}

		@Override
		public void run() {
			// Each pass locks the canvas and draws the current state unless paused. It posts the
			// canvas back in finally, so the surface is not left locked.
			while (ena) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas();
					synchronized (mSurfaceHolder) {
						if (pause == false) {
							doDraw(c);
						}
					}
				} finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		private void slideBG(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				long dl = System.currentTimeMillis();
				// ddy is the time since dt in tens of ms, negative because dt is older. For
				// example, 25 ms gives -2, so with wrd 0 the window moves up 2 px.
				int ddy = (int) ((dt - dl) / 10f);
				int dy = (int) ((ddy * Math.cos(wrd * Math.PI / 180) + dz));
				// A step that rounds to zero is saved in dz and added next frame, so slow steps at
				// steep angles still build up; any nonzero step clears dz.
				if (dy == 0)
					dz = dz + ddy * Math.cos(wrd * Math.PI / 180);
				else
					dz = 0;
				// dt advances only once at least 10 ms have passed, so shorter gaps build up
				// instead of being dropped.
				if (ddy != 0 || dt == 0)
					dt = dl;
				if (mov) {
					ddis = ddis + 0.01f;
					fuel = fuel - 0.01f;
					rectA.set(rectA.left, rectA.top + dy, rectA.right,
							rectA.bottom + dy);
				} else {
					dy = (int) (dy * 0.2f);
					ddis = ddis + 0.003f;
					fuel = fuel - 0.02f;
					rectA.set(rectA.left, rectA.top + dy, rectA.right,
							rectA.bottom + dy);
				}
				// Past the top of the ground bitmap, the ground wraps: its last -rectA.top rows
				// fill the top of the screen and its first rows fill the rest. After a full screen
				// of overrun, the window resets to the bottom.
				if (rectA.top < 0) {
					if (rectA.top > -gh) {
						rectC.set(0, gd.getHeight() + rectA.top, gw,
								gd.getHeight());
						rectD.set(0, 0, gw, -rectA.top);
						canvas.drawBitmap(gd, rectC, rectD, paint);
						rectC.set(0, 0, gw, gh + rectA.top);
						rectD.set(0, -rectA.top, gw, gh);
						canvas.drawBitmap(gd, rectC, rectD, paint);
					} else {
						rectA.set(0, gd.getHeight() - gh, gw, gd.getHeight());
						canvas.drawBitmap(gd, rectA, rectB, paint);
					}

				} else if (rectA.bottom > gd.getHeight()) {
					// Same wrap past the bottom: the bitmap's tail is drawn above and its start
					// below, resetting to the top after a full screen.
					if (rectA.bottom < gh + gd.getHeight()) {
						rectC.set(0, rectA.top, gw, gd.getHeight());
						rectD.set(0, 0, gw, gd.getHeight() - rectA.top);
						canvas.drawBitmap(gd, rectC, rectD, paint);
						rectC.set(0, 0, gw, rectA.bottom - gd.getHeight());
						rectD.set(0, gd.getHeight() - rectA.top, gw, gh);
						canvas.drawBitmap(gd, rectC, rectD, paint);
					} else {
						rectA.set(0, 0, gw, gh);
						canvas.drawBitmap(gd, rectA, rectB, paint);
					}
				} else {
					canvas.drawBitmap(gd, rectA, rectB, paint);
				}
				// Sideways drift follows the sine of the wheel angle, at a fifth of the rate when
				// slowed.
				if (mov)
					dpc +=(float) Math.sin(wrd * Math.PI / 180) * 2;
				else
					dpc +=(float) Math.sin(wrd * Math.PI / 180) * 0.4f;
				// Clamps the car to the screen. Since pc.x is 0.45 gw, dpc is set so that pc.x +
				// dpc becomes 0 on the left or gw minus the car width on the right.
				if (pc.x + dpc < 0) {
					dpc = -0.45f * gw;
				} else if (pc.x + dpc > gw - car.getWidth()) {
					dpc = 0.55f * gw - car.getWidth();
				}
				// Runs once the fuel is out. Gstate 2 stops calling slideBG, so Glist is posted
				// only once.
				if (fuel <= 0) {
					sd.stop(sid1);
					xHandler.post(Glist);
					Gstate = 2;
				}
				// Refuels each time distance reaches the next step of 20. The first three steps
				// add 20 each; after that a refuel adds 35 and fcount jumps by 2, and later 50
				// with a jump of 3, so refuels come further apart. For example, ddis 80 gives ft 4
				// with fcount 3: fuel +35 and fcount 5, so the next refuel is at ft 6 (ddis 120).
				int ft = (int) (ddis / 20);
				if (ft == fcount + 1) {
					if (fcount < 3) {
						fuel = fuel + 20;
						fcount++;
						fup = true;
						xHandler.postDelayed(dfup, 1000);
					} else {
						if (fcount < 6) {
							fuel = fuel + 35;
							fcount = fcount + 2;
							fup = true;
							xHandler.postDelayed(dfup, 1000);
						} else {
							fuel = fuel + 50;
							fcount = fcount + 3;
							fup = true;
							xHandler.postDelayed(dfup, 1000);

						}
					}
					// Any total above 50 becomes 100.
					if (fuel > 50) {
						fuel = 100;
					}

				}
			}
		}

		private void doDraw(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				switch (Gstate) {
				case 0:
					doDraw0(canvas);
					break;
				case 1:
					doDraw1(canvas);
					break;
				// States 2 to 4 share one frame; the ground stays where it stopped because slideBG
				// is no longer called.
				case 2:
				case 3:
				case 4:
					doDraw2(canvas);
					break;
				}
			}
		}

		private void doDraw0(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				canvas.drawBitmap(op1, 0, 0, paint);
			}
		}

		/**
		 * Order matters: slideBG moves rectA and dpc before the car is placed, and drawWheel sets
		 * the shared matrix mc that drawcar uses to rotate the car.
		 */
		private void doDraw1(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				slideBG(canvas);
				drawWheel(canvas);
				drawcar(canvas);
				drawState(canvas);
				drawsp(canvas);
			}
		}

		private void doDraw2(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				canvas.drawBitmap(gd, rectA, rectB, paint);
				drawWheel(canvas);
				drawcar(canvas);
				drawState(canvas);
			}
		}

		private void drawState(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				switch (Gstate) {
				case 1:
					paint.setTextSize(gh / 20f);
					// %8.4s prints the number's string form cut to 4 characters and right-aligned
					// in 8, so 12.3456 shows as four spaces then 12.3.
					String str1 = String.format(
							res.getString(R.string.distance) + "%8.4sKm", ddis);
					canvas.drawText(str1, 0, gh / 20f, paint);
					str1 = String.format(res.getString(R.string.fuel)
							+ "%8.4sl", fuel);
					canvas.drawText(str1, 0, gh / 10f, paint);
					break;
				case 2:
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(Color.RED);
					paint.setTextSize(gw / 16f);
					canvas.drawText(res.getString(R.string.fuelend), gw / 2,
							gh * 4f / 16f, paint);
					str1 = String.format(res.getString(R.string.score)
							+ "%8.4sKm", ddis);
					canvas.drawText(str1, gw / 2, gh * 6f / 16f, paint);
					break;
				case 3:
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(Color.WHITE);
					paint.setTextSize(gw / 25f);
					str1 = res.getString(R.string.btitle);
					canvas.drawText(str1, gw / 2, gh * 2f / 16f, paint);
					// Each ranking line is drawn one sixteenth of the height lower, starting at
					// 4/16.
					for (int i = 0; i < Rlist.size(); i++) {
						str1 = Rlist.get(i);
						canvas.drawText(str1, gw / 2, gh * (i + 4f) / 16f,
								paint);
					}
				}
				// The refuel notice overlays any state while fup is set, until dfup clears it.
				if (fup) {
					paint.setTextSize(gw / 20f);
					paint.setColor(Color.RED);
					String str1 = res.getString(R.string.fup);
					canvas.drawText(str1, gw / 2, gh * 4f / 16f, paint);
				}

			}

		}

		private void drawsp(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				if (sound_on) {
					canvas.drawBitmap(son, psnd.x, psnd.y, paint);
				} else {
					canvas.drawBitmap(soff, psnd.x, psnd.y, paint);
				}
			}

		}

		private void drawWheel(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				mc.reset();
				mc.preRotate(wrd);
				Bitmap wwx = Bitmap.createBitmap(wh, 0, 0, wh.getWidth(),
						wh.getHeight(), mc, false);
				// Rotation enlarges the bitmap to hold its corners, so the draw point moves back
				// by half the growth to keep the wheel's centre fixed; at 45° a 57 px wheel
				// becomes about 81 px and shifts by 12.
				float dx = (wwx.getHeight() - Wd) * 0.5f;
				canvas.drawBitmap(wwx, pw.x - dx, pw.y - dx, paint);
			}
		}

		private void drawcar(Canvas canvas) {
			synchronized (mSurfaceHolder) {
				Paint paint = new Paint();
				Bitmap cx;
				cx = Bitmap.createBitmap(car, 0, 0, car.getWidth(),
						car.getHeight(), mc, false);
				canvas.drawBitmap(cx, pc.x + dpc, pc.y, paint);
				paint.setColor(Color.RED);
				// cpx, cpy is the car's nose: the rotated bitmap's centre plus half the car length
				// along the heading, sine across and minus cosine down.
				float cpx = pc.x + dpc + cx.getWidth()/2
						+ (float) (car.getHeight() / 2 * Math
								.sin(wrd * Math.PI / 180));
				float cpy = pc.y + (float)(cx.getHeight()/2
						- car.getHeight() / 2 * Math.cos(wrd * Math.PI / 180));
				// 衝突検知
				int cpyA = (int) (rectA.top + cpy);
				// Converts the screen row to a ground bitmap row, wrapping once when the window
				// straddles the bitmap's top or bottom edge.
				if (cpyA < 0) {
					cpyA = gd.getHeight() + cpyA;
				} else if (cpyA >= gd.getHeight()) {
					cpyA = cpyA - gd.getHeight();
				}
				// Clamped because gd is rescaled only on the title screen, so its width may not
				// match gw.
				int mvx = (int) cpx;
				if (mvx >= gd.getWidth()) {
					mvx = gd.getWidth() - 1;
				} else if (mvx < 0) {
					mvx = 0;
				}
				int pix = gd.getPixel(mvx, cpyA);
				// Only a change of mov restarts the looping engine sound, at normal rate on fast
				// ground and half rate on slow, so the sound is not restarted every frame.
				if (Color.green(pix) < 242) {
					if (mov == false) {
						if (sound_on) {
							sd.stop(sid1);
							sid1 = sd.play(sid[0], 1, 1, 0, -1, 1);
						}
						mov = true;
					}
				} else {
					if (mov == true) {
						if (sound_on) {
							sd.stop(sid1);
							sid1 = sd.play(sid[0], 1, 1, 0, -1, 0.5f);
						}
						mov = false;
					}
				}
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = true;
		float x = event.getX();
		float y = event.getY();
		// Any action other than down or move, such as lifting the finger, ends the wheel drag and
		// reports the event as unhandled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			res = checkAcD(x, y, event);
			break;
		case MotionEvent.ACTION_MOVE:
			res = checkAcM(x, y, event);
			break;
		default:
			res = false;
			dmode = false;
			break;
		}
		return res;
	}

	private boolean checkAcD(float x, float y, MotionEvent event) {
		boolean res = false;
		switch (Gstate) {
		case 1:
			if (checkWh(x, y)) {
				ps.set(x, y);
				dmode = true;
				res = true;
			}
			// The sound icon toggles the engine loop, restarting it at the rate that matches mov.
			if (checkSound(x, y)) {
				sound_on = (sound_on == true) ? false : true;
				if (sound_on == false) {
					sd.stop(sid1);
				} else {
					if (mov) {
						sid1 = sd.play(sid[0], 1, 1, 0, -1, 1);
					} else {
						sid1 = sd.play(sid[0], 1, 1, 0, -1, 0.5f);
					}
				}
			}
			break;
		// On the title screen, any tap starts a run.
		case 0:
			restart();
			res = false;
			break;
		// After fuel runs out, a tap asks for a name if glist stored the score, and otherwise
		// shows the ranking; nflag stays false until Glist has run.
		case 2:// name result
			if (nflag) {
				nflag = false;
				qHandler.post(uname);
			} else
				Gstate = 3;
			break;
		case 3:// score result
			qHandler.post(restart);
			break;
		}
		return res;
	}

	private boolean checkAcM(float x, float y, MotionEvent event) {
		boolean res = false;
		// Moves keep steering while dmode is set, even after the finger leaves the wheel.
		if (checkWh(x, y) || dmode == true) {
			setHmove(x, y, event);
			res = true;
		}
		return res;
	}

	/**
	 * Turns the wheel by the larger drag component, with the sign chosen by the finger's side of
	 * the wheel centre, so circular drags turn it consistently. For example, moving up 10 px left
	 * of centre adds 10 degrees, and moving right along the top half also adds.
	 */
	private void setHmove(float x, float y, MotionEvent event) {
		float dxx = ps.x - x;
		float dyy = ps.y - y;
		ps.set(x, y);
		if (Math.abs(dyy) > Math.abs(dxx)) {
			if (x < pw.x + Wd / 2) {
				wrd += dyy;
			} else {
				wrd -= dyy;
			}
		} else {
			if (y < pw.y + Wd / 2) {
				wrd -= dxx;
			} else {
				wrd += dxx;
			}
		}
	}

	/**
	 * Resets one run's distance, fuel, refuel count, scroll window and drift, then starts the
	 * engine loop; wrd and mov carry over from the last run.
	 */
	public void restart() {
		ddis = ddis_init;
		fuel = fuel_init;
		fcount = 0;
		rectA.set(0, gd.getHeight() - gh, gw, gd.getHeight());
		dt = System.currentTimeMillis();
		dpc = 0;
		Gstate = 1;
		if (sound_on)
			sid1 = sd.play(sid[0], 1, 1, 0, -1, 1);
	}

	/**
	 * Stores the final distance under a placeholder name when getList(0) leaves fewer than five
	 * entries, or else when getList(ddis) leaves fewer than five, and returns whether it stored
	 * it. It ends with getList(0) for the state 3 ranking.
	 */
	private boolean glist() {
		boolean res = false;
		DatabaseOpenHelper.getList(0);
		int jx = Rlist.size();
		if (jx < 5) {
			DatabaseOpenHelper.DandI("Your Name", ddis, false);
			res = true;
		} else {
			DatabaseOpenHelper.getList(ddis);
			int jy = Rlist.size();
			if (jy < 5) {
				DatabaseOpenHelper.DandI("Your Name", ddis, true);
				res = true;
			}
		}
		DatabaseOpenHelper.getList(0);
		return res;
	}

	/**
	 * Hit box of the wheel: a Wd square at pw.
	 */
	private boolean checkWh(float x, float y) {
		RectF Wb = new RectF();
		Wb.set(pw.x, pw.y, pw.x + Wd, pw.y + Wd);
		return Wb.contains(x, y);
	}

	private boolean checkSound(float x, float y) {
		RectF Wb = new RectF();
		Wb.set(psnd.x, psnd.y, psnd.x + son.getWidth(), psnd.y
				+ son.getHeight());
		return Wb.contains(x, y);
	}

	/**
	 * Must be called before taps in states 2 and 3, which post these Runnables to qHandler.
	 */
	public void sethand(Handler Qhandler, Runnable Uname, Runnable Restart) {
		qHandler = Qhandler;
		uname = Uname;
		restart = Restart;
	}

	/**
	 * Stops the sound and ends the draw loop; the next surfaceChanged clears pause and starts a
	 * fresh thread.
	 */
	public void onpause() {
		sd.stop(sid1);
		pause = true;
		ena = false;
	}

}
