/*
 * Shows two players' hole-by-hole scores as a two-page swipe view and lets the user pick a hole to
 * return to the caller. onCreate reads the pair's ids, names and codes from the launching intent.
 * It then either rebuilds the pages from rows already in two local tables or requests the scores
 * over HTTP, stores them and builds the pages. Each page turns its player's rows into 18 hole
 * cells, two nine-hole sums, a total and one extra cell. Leaving through the back key, the back
 * image, the name or a hole cell clears both tables.
 */
package cn.elrirel.mobimarker.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrirel.mobimarker.BaseAct;
import cn.elrirel.mobimarker.R;
import cn.elrirel.mobimarker.http.GetHoleByHoleEntry;
import cn.elrirel.mobimarker.json.HoleByHoleVo;
import cn.elrirel.mobimarker.storage.HoleByHoleFirst;
import cn.elrirel.mobimarker.storage.HoleByHoleSecond;
import cn.elrirel.mobimarker.storage.Preference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydazo.broid.Broid;
import com.sydazo.broid.http.Http;
import com.sydazo.broid.http.HttpCallback;
import com.sydazo.broid.storage.PreferencesDao;
import com.sydazo.broid.storage.SQLiteDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HoleByHoleAct extends BaseAct {

	/**
	 * Left for callers; nothing in this class reads it.
	 */
	public static final int REQUEST_CODE = 200;
	/**
	 * Result code set with the HOLE_ID extra when a hole cell is tapped, e.g. tapping hole 7
	 * returns 201 with HOLE_ID 7.
	 */
	public static final int RESULT_CODE = 201;

	/**
	 * Intent extra keys read in onCreate and in the request callback; the F keys belong to page 0
	 * and the S keys to page 1.
	 */
	public static final String PL_FID = "pl fid";
	public static final String PL_SID = "pl sid";
	public static final String PL_FNAME = "pl fname";
	public static final String PL_SNAME = "pl sname";
	public static final String PL_SCODE = "pl scode";
	public static final String PL_FCODE = "pl fcode";
	public static final String HOLE_ID = "hole id";

	/**
	 * Gives the match id, round id, server host and screen orientation used below.
	 */
	private PreferencesDao<Preference> mPreferencesDao;
	private Preference mPreference;

	/**
	 * Shown while the first request is pending and hidden once the pages are attached.
	 */
	private LinearLayout mStaticLayout;

	private ViewPager mViewPager;
	private MyViewPagerAdapter mViewPagerAdapter;

	private GetHoleByHoleEntry mGetHoleByHoleEntry;
	/**
	 * Handle on the pending request, kept so onBackPressed can cancel it.
	 */
	private Http<GetHoleByHoleEntry> mHttp;

	/**
	 * Names shown on pages 0 and 1; the page code reads their length, so it expects both extras to
	 * be present.
	 */
	private String fName;
	private String sName;

	/**
	 * Codes handed to QrCodeAct along with the matching name.
	 */
	private String fCode;
	private String sCode;

	/**
	 * Each DAO owns one table for one player; del() clears it before each save and on every exit
	 * except a failed request or a QR tap.
	 */
	private SQLiteDao<HoleByHoleFirst> fDao;

	private SQLiteDao<HoleByHoleSecond> sDao;

	/**
	 * Source lists for pages 0 and 1, loaded from the tables at start and replaced by the fetched
	 * rows.
	 */
	private List<HoleByHoleFirst> fList;

	private List<HoleByHoleSecond> sList;

	/**
	 * Pages already inflated, in the order they were first built; destroyItem only detaches them,
	 * so instantiateItem can reuse them by position.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the layout is set, because the QR button passes these codes.
		fCode = getIntent().getStringExtra(PL_FCODE);
		sCode = getIntent().getStringExtra(PL_SCODE);

		mPreferencesDao = Broid.getPreferencesDao(Preference.class);
		mPreference = mPreferencesDao.get();
		// Only the exact string "Landscape" picks landscape; any other value, including null,
		// gives portrait.
		if ("Landscape".equals(mPreference.screenOrientation)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.act_holebyhole);

		mStaticLayout = (LinearLayout) findViewById(R.id.static_layout);

		mViewPager = (ViewPager) findViewById(R.id.holebyhole_view_pager);
		/* 获取球员的姓名 */
		fName = getIntent().getStringExtra(PL_FNAME);
		sName = getIntent().getStringExtra(PL_SNAME);

		// Both tables are read on every create, whether or not a request follows.
		fDao = Broid.getSQLiteDao(HoleByHoleFirst.class);

		fList = fDao.get();

		sDao = Broid.getSQLiteDao(HoleByHoleSecond.class);

		sList = sDao.get();

		// Rows already stored in both tables are reused without a request only when this screen is
		// re-created. A new opening, which may be for another pair, or an empty table fetches both
		// players' scores again.
		if (savedInstanceState == null || fList == null || sList == null || fList.size() <= 0 || sList.size() <= 0) {
			/* 提交请求 */
			mGetHoleByHoleEntry = new GetHoleByHoleEntry();
			// Match and round come from the stored preference, while the two player ids come from
			// the intent.
			mGetHoleByHoleEntry.match_id = mPreference.matchId;
			mGetHoleByHoleEntry.round_id = mPreference.roundId;
			mGetHoleByHoleEntry.pl_fid = getIntent().getStringExtra(PL_FID);
			mGetHoleByHoleEntry.pl_sid = getIntent().getStringExtra(PL_SID);
			mGetHoleByHoleEntry.url = new StringBuffer("http://").append(mPreference.url).append("/").append("playerinter/").append("holebyhole.php")
					.toString();
			getHoleByHoleScore();
		} else {
			// Cached path: the pages are built from fList and sList at once, with no request.
			mStaticLayout.setVisibility(View.GONE);
			mViewPagerAdapter = new MyViewPagerAdapter();
			mViewPager.setAdapter(mViewPagerAdapter);
		}
	}

	/**
	 * 获取球员单球比分信息
	 */
	private void getHoleByHoleScore() {
		// Sends the request built in onCreate; the callback fills both lists and tables and then
		// attaches the adapter, so the adapter is never set before the data exists.
		mHttp = Broid.http(mGetHoleByHoleEntry, new HttpCallback<String>() {

			@Override
			protected void onComplete(String result) {
				// A null body closes the screen without touching the tables.
				if (result != null) {

					Gson gson = new Gson();
					// The response is a JSON object whose keys are player ids and whose values are
					// lists of per-hole records.
					Type type = new TypeToken<Map<String, List<HoleByHoleVo>>>() {
					}.getType();
					Map<String, List<HoleByHoleVo>> holeByHoleMap = gson.fromJson(result, type);

					fList = new ArrayList<HoleByHoleFirst>();
					HoleByHoleFirst hbhf;
					// Picks the first player's list by the id sent as pl_fid.
					for (HoleByHoleVo holeByHoleVo : holeByHoleMap.get(getIntent().getStringExtra(PL_FID))) {
						hbhf = new HoleByHoleFirst();
						hbhf.hole = holeByHoleVo.hole;
						hbhf.score = holeByHoleVo.score;
						hbhf.type = holeByHoleVo.type;
						fList.add(hbhf);
					}

					// Clearing first replaces any earlier rows instead of appending to them.
					fDao.del();
					fDao.save(fList);

					sList = new ArrayList<HoleByHoleSecond>();
					HoleByHoleSecond hbhs;
					// Same conversion for the second player, keyed by pl_sid.
					for (HoleByHoleVo holeByHoleVo : holeByHoleMap.get(getIntent().getStringExtra(PL_SID))) {
						hbhs = new HoleByHoleSecond();
						hbhs.hole = holeByHoleVo.hole;
						hbhs.score = holeByHoleVo.score;
						hbhs.type = holeByHoleVo.type;
						sList.add(hbhs);
					}

					sDao.del();
					sDao.save(sList);

					// The adapter is set only after both lists are filled, because instantiateItem
					// reads them straight away.
					mViewPagerAdapter = new MyViewPagerAdapter();
					mViewPager.setAdapter(mViewPagerAdapter);
					mStaticLayout.setVisibility(View.GONE);
				} else {
					// Failure closes the screen without a result, so the caller sees the default
					// cancelled result.
					HoleByHoleAct.this.finish();
				}
			}

			@Override
			protected void onError(Part part, Throwable tr) {
				HoleByHoleAct.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The request is cancelled and the tables are cleared after super finishes the screen, so
		// a late reply cannot rebuild the pages.
		super.onBackPressed();
		if (mHttp != null && !mHttp.isFinished()) {
			mHttp.cancel();
		}
		fDao.del();
		sDao.del();
	}

	/**
	 * Builds one page per player and also listens for taps on the name and hole cells of both
	 * pages.
	 */
	private class MyViewPagerAdapter extends PagerAdapter implements OnClickListener {

		private LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		/**
		 * Scratch list shared by both pages; it is cleared and refilled for each new page.
		 */
		private List<HoleByHoleVo> mList = new ArrayList<HoleByHoleVo>();

		/**
		 * Last page built or reused; shared between calls and only valid within one
		 * instantiateItem.
		 */
		private View view;

		@Override
		public int getCount() {
			// Fixed at two: position 0 is the first player and position 1 is the second.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the page; the outer views list keeps it for reuse.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuse by index assumes pages were first built in position order, page 0 before page
			// 1.
			if (views != null && views.size() > position) {
				view = views.get(position);
			}else{
				view = null;
			}
			if (view == null) {
				// Converts the stored rows back into HoleByHoleVo so both players share one
				// filling path.
				mList.clear();
				if (position == 0) {
					HoleByHoleVo hbhvo;
					for (HoleByHoleFirst hbhf : fList) {
						hbhvo = new HoleByHoleVo();
						hbhvo.hole = hbhf.hole;
						hbhvo.score = hbhf.score;
						hbhvo.type = hbhf.type;
						mList.add(hbhvo);
					}
				} else {

					HoleByHoleVo hbhvo;
					for (HoleByHoleSecond hbhs : sList) {
						hbhvo = new HoleByHoleVo();
						hbhvo.hole = hbhs.hole;
						hbhvo.score = hbhs.score;
						hbhvo.type = hbhs.type;
						mList.add(hbhvo);
					}
				}
				// Inflated with no parent; it is attached below with addView.
				view = LayoutInflater.from(HoleByHoleAct.this).inflate(R.layout.act_hole_by_hole_new, null);
				ImageView backImg = (ImageView) view.findViewById(R.id.back);
				backImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						fDao.del();
						sDao.del();
						finish();
					}
				});
				/* 球员姓名 */
				TextView plNameTV = (TextView) view.findViewById(R.id.name);
				// The name cell goes through the shared onClick, which closes the screen without
				// setting a result.
				plNameTV.setOnClickListener(this);
				// Names shorter than 15 characters get size 35, and longer ones get 25; for
				// example, an 18-character name is drawn at 25.
				if (position == 0) {
					if (fName.length() < 15) {
						plNameTV.setTextSize(35);
					} else {
						plNameTV.setTextSize(25);
					}
					plNameTV.setText(fName);
				} else {
					if (sName.length() < 15) {
						plNameTV.setTextSize(35);
					} else {
						plNameTV.setTextSize(25);
					}
					plNameTV.setText(sName);
				}

				/* 二维码 */
				ImageView qrCodeImg = (ImageView) view.findViewById(R.id.qrcode);
				// Opens the QR screen for this page's player without clearing the tables or
				// finishing.
				qrCodeImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HoleByHoleAct.this, QrCodeAct.class);
						if (position == 0) {
							intent.putExtra("name", fName);
							intent.putExtra("code", fCode);
						} else {
							intent.putExtra("name", sName);
							intent.putExtra("code", sCode);
						}
						startActivity(intent);
					}
				});

				// Each score must be empty or an integer string, and empty counts as 0; the list
				// must hold at least 19 entries, indexes 0–18.
				int fOut = 0;
				int fIn = 0;

				// Entries 0–8 (holes 1–9) sum into fIn; e.g. 4,4,3,5,4,4,3,5,4 gives 36.
				fIn += TextUtils.isEmpty(mList.get(0).score) ? 0 : Integer.parseInt(mList.get(0).score);

				fIn += TextUtils.isEmpty(mList.get(1).score) ? 0 : Integer.parseInt(mList.get(1).score);

				fIn += TextUtils.isEmpty(mList.get(2).score) ? 0 : Integer.parseInt(mList.get(2).score);

				fIn += TextUtils.isEmpty(mList.get(3).score) ? 0 : Integer.parseInt(mList.get(3).score);

				fIn += TextUtils.isEmpty(mList.get(4).score) ? 0 : Integer.parseInt(mList.get(4).score);

				fIn += TextUtils.isEmpty(mList.get(5).score) ? 0 : Integer.parseInt(mList.get(5).score);

				fIn += TextUtils.isEmpty(mList.get(6).score) ? 0 : Integer.parseInt(mList.get(6).score);

				fIn += TextUtils.isEmpty(mList.get(7).score) ? 0 : Integer.parseInt(mList.get(7).score);

				fIn += TextUtils.isEmpty(mList.get(8).score) ? 0 : Integer.parseInt(mList.get(8).score);

				// Entries 9–17 (holes 10–18) sum into fOut; e.g. a sum of 38 here with 36 above
				// makes a total of 74.
				fOut += TextUtils.isEmpty(mList.get(9).score) ? 0 : Integer.parseInt(mList.get(9).score);

				fOut += TextUtils.isEmpty(mList.get(10).score) ? 0 : Integer.parseInt(mList.get(10).score);

				fOut += TextUtils.isEmpty(mList.get(11).score) ? 0 : Integer.parseInt(mList.get(11).score);

				fOut += TextUtils.isEmpty(mList.get(12).score) ? 0 : Integer.parseInt(mList.get(12).score);

				fOut += TextUtils.isEmpty(mList.get(13).score) ? 0 : Integer.parseInt(mList.get(13).score);

				fOut += TextUtils.isEmpty(mList.get(14).score) ? 0 : Integer.parseInt(mList.get(14).score);

				fOut += TextUtils.isEmpty(mList.get(15).score) ? 0 : Integer.parseInt(mList.get(15).score);

				fOut += TextUtils.isEmpty(mList.get(16).score) ? 0 : Integer.parseInt(mList.get(16).score);

				fOut += TextUtils.isEmpty(mList.get(17).score) ? 0 : Integer.parseInt(mList.get(17).score);

				TextView hole1 = (TextView) view.findViewById(R.id.hole1);

				TextView hole2 = (TextView) view.findViewById(R.id.hole2);

				TextView hole3 = (TextView) view.findViewById(R.id.hole3);

				TextView hole4 = (TextView) view.findViewById(R.id.hole4);

				TextView hole5 = (TextView) view.findViewById(R.id.hole5);

				TextView hole6 = (TextView) view.findViewById(R.id.hole6);

				TextView hole7 = (TextView) view.findViewById(R.id.hole7);

				TextView hole8 = (TextView) view.findViewById(R.id.hole8);

				TextView hole9 = (TextView) view.findViewById(R.id.hole9);

				TextView hole10 = (TextView) view.findViewById(R.id.hole10);

				TextView hole11 = (TextView) view.findViewById(R.id.hole11);

				TextView hole12 = (TextView) view.findViewById(R.id.hole12);

				TextView hole13 = (TextView) view.findViewById(R.id.hole13);

				TextView hole14 = (TextView) view.findViewById(R.id.hole14);

				TextView hole15 = (TextView) view.findViewById(R.id.hole15);

				TextView hole16 = (TextView) view.findViewById(R.id.hole16);

				TextView hole17 = (TextView) view.findViewById(R.id.hole17);

				TextView hole18 = (TextView) view.findViewById(R.id.hole18);

				TextView inTV = (TextView) view.findViewById(R.id.in);

				TextView outTV = (TextView) view.findViewById(R.id.out);

				TextView toparTV = (TextView) view.findViewById(R.id.topar);

				TextView totalTV = (TextView) view.findViewById(R.id.total);

				// Every hole cell shares the adapter's onClick, which maps the view id to a hole
				// number.
				hole1.setOnClickListener(this);
				hole2.setOnClickListener(this);
				hole3.setOnClickListener(this);
				hole4.setOnClickListener(this);
				hole5.setOnClickListener(this);
				hole6.setOnClickListener(this);
				hole7.setOnClickListener(this);
				hole8.setOnClickListener(this);
				hole9.setOnClickListener(this);
				hole10.setOnClickListener(this);
				hole11.setOnClickListener(this);
				hole12.setOnClickListener(this);
				hole13.setOnClickListener(this);
				hole14.setOnClickListener(this);
				hole15.setOnClickListener(this);
				hole16.setOnClickListener(this);
				hole17.setOnClickListener(this);
				hole18.setOnClickListener(this);

				hole1.setText(mList.get(0).score);
				hole2.setText(mList.get(1).score);
				hole3.setText(mList.get(2).score);
				hole4.setText(mList.get(3).score);
				hole5.setText(mList.get(4).score);
				hole6.setText(mList.get(5).score);
				hole7.setText(mList.get(6).score);
				hole8.setText(mList.get(7).score);
				hole9.setText(mList.get(8).score);
				// fIn fills the view with id in, and fOut fills the view with id out.
				inTV.setText(String.valueOf(fIn));
				hole10.setText(mList.get(9).score);
				hole11.setText(mList.get(10).score);
				hole12.setText(mList.get(11).score);
				hole13.setText(mList.get(12).score);
				hole14.setText(mList.get(13).score);
				hole15.setText(mList.get(14).score);
				hole16.setText(mList.get(15).score);
				hole17.setText(mList.get(16).score);
				hole18.setText(mList.get(17).score);
				outTV.setText(String.valueOf(fOut));
				// The 19th entry is not a hole; its raw score and type go to the topar cell.
				toparTV.setText(mList.get(18).score);
				// The total is recomputed from the two sums, not read from the data.
				totalTV.setText(String.valueOf(fIn + fOut));

				// Colour follows each entry's type, including the topar cell's.
				setTextColor(mList.get(0).type, hole1);
				setTextColor(mList.get(1).type, hole2);
				setTextColor(mList.get(2).type, hole3);
				setTextColor(mList.get(3).type, hole4);
				setTextColor(mList.get(4).type, hole5);
				setTextColor(mList.get(5).type, hole6);
				setTextColor(mList.get(6).type, hole7);
				setTextColor(mList.get(7).type, hole8);
				setTextColor(mList.get(8).type, hole9);
				setTextColor(mList.get(9).type, hole10);
				setTextColor(mList.get(10).type, hole11);
				setTextColor(mList.get(11).type, hole12);
				setTextColor(mList.get(12).type, hole13);
				setTextColor(mList.get(13).type, hole14);
				setTextColor(mList.get(14).type, hole15);
				setTextColor(mList.get(15).type, hole16);
				setTextColor(mList.get(16).type, hole17);
				setTextColor(mList.get(17).type, hole18);
				setTextColor(mList.get(18).type, toparTV);
				// Cached so a later instantiateItem for this position skips the rebuild.
				HoleByHoleAct.this.views.add(view);
			}
			// Index 0 puts the page first among the container's children.
			container.addView(view, 0, mLayoutParams);

			return view;
		}

		/**
		 * A type below 3 is red, exactly 3 is black, and above 3 uses the blue colour resource; an
		 * empty type keeps the layout's colour, and a non-number throws.
		 */
		private void setTextColor(String type, TextView textView) {
			if (!TextUtils.isEmpty(type)) {
				if (Integer.parseInt(type) < 3) {
					textView.setTextColor(Color.RED);
				} else if (Integer.parseInt(type) == 3) {
					textView.setTextColor(Color.BLACK);
				} else {
					textView.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		}

		@Override
		public void onClick(View v) {
			// The intent is only returned through setResult and never started, so its target class
			// plays no part.
			Intent intent = new Intent(HoleByHoleAct.this, ScoreAct.class);
			switch (v.getId()) {
			// Closes after clearing the tables but sets no result, unlike the hole cells.
			case R.id.name:
				fDao.del();
				sDao.del();
				finish();
				break;

			// Each hole case returns its 1-based hole number, clears both tables and finishes, so
			// the caller receives RESULT_CODE with HOLE_ID.
			case R.id.hole1:
				intent.putExtra(HOLE_ID, 1);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole2:
				intent.putExtra(HOLE_ID, 2);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole3:
				intent.putExtra(HOLE_ID, 3);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole4:
				intent.putExtra(HOLE_ID, 4);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole5:
				intent.putExtra(HOLE_ID, 5);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole6:
				intent.putExtra(HOLE_ID, 6);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole7:
				intent.putExtra(HOLE_ID, 7);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole8:
				intent.putExtra(HOLE_ID, 8);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole9:
				intent.putExtra(HOLE_ID, 9);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole10:
				intent.putExtra(HOLE_ID, 10);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole11:
				intent.putExtra(HOLE_ID, 11);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole12:
				intent.putExtra(HOLE_ID, 12);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole13:
				intent.putExtra(HOLE_ID, 13);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole14:
				intent.putExtra(HOLE_ID, 14);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole15:
				intent.putExtra(HOLE_ID, 15);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole16:
				intent.putExtra(HOLE_ID, 16);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole17:
				intent.putExtra(HOLE_ID, 17);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			case R.id.hole18:
				intent.putExtra(HOLE_ID, 18);
				setResult(RESULT_CODE, intent);
				fDao.del();
				sDao.del();
				finish();
				break;

			// Other views, such as the back and QR images, have their own listeners and never
			// reach here.
			default:
				break;
			}
		}
	}
}
