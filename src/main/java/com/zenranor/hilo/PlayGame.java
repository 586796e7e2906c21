/*
 * An Android activity for a three-dice guessing game in which tapping the table alternately covers
 * the dice and reveals a new roll. While the dice are covered, the shake button or accelerometer
 * movement plays a sound and vibrates. Revealing draws three indexes from ran() and shows each one
 * as a number image and a matching tao image. It then sums the face values and shows a toast for a
 * triple, eleven, low or high. The chk flag is shared by the table listener, the shake button and
 * onSensorChanged, and init() must run before defaul() because defaul() uses the views that init()
 * looks up.
 */
package com.zenranor.hilo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import java.util.Random;

public class PlayGame extends Activity implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Accelerometer reading from the previous event, compared against each new reading.
	 */
	private float mLastX, mLastY, mLastZ;// ประกาศตัวแปร ตัวเก็บพิกัด
	private boolean mInitialized;
	/**
	 * A change per axis smaller than this is treated as no movement.
	 */
	private final float NOISE = 2.0f;// ค่าคาวมเคลื่อนไหว
	private ImageView imv1, imv2, imv3;// ประกาศภาพ
	private ImageView imvTao1, imvTao2, imvTao3;
	private Button btnShack, btnDefual;
	/**
	 * True means the dice are showing and the next tap covers them; false means they are covered,
	 * shaking responds, and the next tap rolls.
	 */
	Boolean chk = true;
	int random;
	Toast toast;
	/**
	 * Both arrays have six entries and are indexed 0 to 5 by ran(), so index i stands for face
	 * value i + 1 in each.
	 */
	int[] num = { R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five, R.drawable.six };// ตัวเลข
	int[] taoNum = { R.drawable.hiolone, R.drawable.hioltwo,
			R.drawable.hiolthree, R.drawable.hiolfour, R.drawable.hiolfive,
			R.drawable.hiolsix };// ตัวเลขเต่า
	private TableLayout tb;
	float deltaX, deltaY, deltaZ;// เคลื่อนไหว
	private Vibrator vibrator; // สั่น
	public MediaPlayer s;// เรียกใช้เสียง

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// ซ่อนแถบชื่อ
		setContentView(R.layout.play_game);//เรียก ui
		s = MediaPlayer.create(getBaseContext(), R.raw.s);// อ้างอิงเสียง
		mInitialized = false;// ตรวจสอบค่าเขย่า
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);//เรียกซ้นเซอร์
		mAccelerometer = mSensorManager//ซ้นเซอร์ความเร่ง
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		try {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);// ซ้นเซอร์การสั่น
		} catch (Exception e) {
		}

		// Must run first, since defaul() uses the view fields that init() assigns.
		init();// ค่าเริ่มต้น
		defaul();// เริ่ม UI
		tb = (TableLayout) findViewById(R.id.tb);// TableLayout
		tb.setOnClickListener(new View.OnClickListener() {//ไอคลิก.

			public void onClick(View v) {
				if (chk) {
					tb.setBackgroundResource(R.drawable.janandfa);// มาสคอต
					// A transparent colour replaces the dice images, which hides the previous roll
					// while shaking.
					imvTao1.setBackgroundColor(Color.parseColor("#00000000"));
					imvTao2.setBackgroundColor(Color.parseColor("#00000000"));
					imvTao3.setBackgroundColor(Color.parseColor("#00000000"));
					imv1.setBackgroundColor(Color.parseColor("#00000000"));
					imv2.setBackgroundColor(Color.parseColor("#00000000"));
					imv3.setBackgroundColor(Color.parseColor("#00000000"));
					chk = false;
					btnShack.setEnabled(true);
					btnDefual.setEnabled(false);
				} else {
					btnShack.setEnabled(false);
					btnDefual.setEnabled(true);
					tb.setBackgroundResource(R.drawable.jan);

					// The same index drives both the number image and the tao image, so the two
					// rows always agree.
					int rand1 = ran();//ส้งสมการ สุ่ม
					imv1.setBackgroundResource(num[rand1]);//ส้งสมการ ให้สุ่มตัวเลขส่งให้ภาพ
					imvTao1.setBackgroundResource(taoNum[rand1]);//ส้งสมการ ให้สุ่มตัวเลขส่งให้เต่า
					int rand2 = ran();
					imv2.setBackgroundResource(num[rand2]);
					imvTao2.setBackgroundResource(taoNum[rand2]);
					int rand3 = ran();
					imv3.setBackgroundResource(num[rand3]);
					imvTao3.setBackgroundResource(taoNum[rand3]);
					// Converts indexes 0 to 5 into face values 1 to 6 before summing.
					rand1 = rand1 + 1;
					rand2 = rand2 + 1;
					rand3 = rand3 + 1;

					int sum = rand1 + rand2 + rand3;// ผลรวม
					// A triple is checked first, so 3 and 18, which only a triple can give, always
					// land here. For example, 2 + 4 + 5 = 11 goes to the eleven result.
					if (rand1 == rand2 && rand2 == rand3) {//ถ้าเลขเท่ากันหมด
						Result_Tong();//ผล ตอง
					} else if (sum == 11) {//ถ้าผลรวม11
						Result_Sibade_HiLo();
					} else if (sum >= 4 && sum <= 10) {//ถ้าผลรวม 4-10
						Result_Lo();//ผล ต่ำ
					} else if (sum >= 10 && sum <= 17) {//ถ้าผลรวม 10-17
						Result_Hi();//ผล สูง
					}
					chk = true;
				}
			}

		});

		btnDefual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				defaul();
			}
		});
		btnShack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sound and vibration only happen while the dice are covered.
				if (!chk) {
					vibrator.vibrate(50);// สั่นตอนเขย่า
					s.start();
				}
			}
		});
	}

	public void init() {
		imv1 = (ImageView) findViewById(R.id.imv1);//ภาพ
		imv2 = (ImageView) findViewById(R.id.imv2);
		imv3 = (ImageView) findViewById(R.id.imv3);
		imvTao1 = (ImageView) findViewById(R.id.imvTao1);//เต่า
		imvTao2 = (ImageView) findViewById(R.id.imvTao2);
		imvTao3 = (ImageView) findViewById(R.id.imvTao3);
		btnShack = (Button) findViewById(R.id.btnShack);
		btnDefual = (Button) findViewById(R.id.btnDefual);

	}

	/**
	 * Shows face index 3 on all six images and disables shaking; it does not change chk.
	 */
	public void defaul() {//ตั้งค่าเริ่มตัน
		imv1.setBackgroundResource(num[3]);
		imv2.setBackgroundResource(num[3]);
		imv3.setBackgroundResource(num[3]);
		imvTao1.setBackgroundResource(taoNum[3]);
		imvTao2.setBackgroundResource(taoNum[3]);
		imvTao3.setBackgroundResource(taoNum[3]);
		btnShack.setEnabled(false);
	}

	/**
	 * nextInt(5 - 0 + 1) + 0 is nextInt(6), giving 0 to 5, which fits the six-entry image arrays.
	 */
	public int ran() {//ส้งสืบ สุ่ม
		random = 0;
		int min = 0;//ต่ำสุด
		random = new Random().nextInt(5 - min + 1) + min;//สุ่ม
		return random;

	}

	public void Result_Hi() {
		toast = Toast.makeText(getApplicationContext(), " สูง ! ",
				Toast.LENGTH_SHORT);//ข้อความโผล่
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The toast's own view is cast to LinearLayout so that an image can be inserted at
		// position 0, ahead of the text.
		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.hi);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public void Result_Lo() {//ต่ำ

		toast = Toast.makeText(getApplicationContext(), " ต่ำ ! ",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.lo);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public void Result_Tong() {

		toast = Toast.makeText(getApplicationContext(), " ตอง ! ",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.tong);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public void Result_Sibade_HiLo() {

		toast = Toast.makeText(getApplicationContext(), " สิบเอ็ด ไฮโล ! ",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.tong);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here resumes shake detection after onPause has unregistered the listener.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player created in onCreate.
		s.release();// คืนเสียง
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first event only stores a baseline, because there is no earlier reading to compare
		// it with.
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else {

			// Each delta is the absolute change since the last event, and any change below NOISE
			// becomes 0. For example, x moving from 1.0 to 4.5 gives 3.5, which is kept, while y
			// moving by 0.5 becomes 0.
			deltaX = Math.abs(mLastX - x);
			deltaY = Math.abs(mLastY - y);
			deltaZ = Math.abs(mLastZ - z);
			if (deltaX < NOISE)
				deltaX = 0.0f;
			if (deltaY < NOISE)
				deltaY = 0.0f;
			if (deltaZ < NOISE)
				deltaZ = 0.0f;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			if (!chk) {
				// Sound and vibration fire when the X and Y changes differ. When they are equal,
				// including when both were zeroed as noise, any vibration is cancelled.
				if (deltaX > deltaY) {// เขย่า เสียง. สั่น ตอนเขย่าแกน x y
					s.start();
					vibrator.vibrate(50);
				} else if (deltaY > deltaX) {
					s.start();
					vibrator.vibrate(50);
				} else {
					vibrator.cancel();
				}
			}
		}
	}

}
