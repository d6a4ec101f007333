/*
 * Lets the user pick an icon from the icon pack named by the "package_name" extra, for the
 * component passed as "component_name", and returns the choice as PNG bytes under "package_icon"
 * with RESULT_OK. onCreate loads the pack through ThemeUtil from its "appfilter", collects
 * drawable names and builds IconAdapter. The adapter turns those names into rows: an optional
 * leading row with the pack's mapped icon for this component, header rows for names starting with
 * "<>", and rows of up to five resource ids. Taps on icon images reach mOnClickListener, which
 * getView reads from the field each time it binds a row rather than taking it at construction.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChangeIconSelectActivity extends AppCompatActivity implements
		View.OnClickListener {

	private PackageManager mPackageManager;
	/**
	 * Resources of the icon-pack package, used to turn drawable names into ids inside that
	 * package.
	 */
	private Resources mResources;
	private View.OnClickListener mOnClickListener;
	private String mPackageName;
	private ComponentName mComponentName;
	ThemeUtil mThemeUtil;
	/**
	 * Ordered drawable names from the pack; entries starting with "<>" are group headers, not
	 * drawables.
	 */
	ArrayList<String> mIconName;
	ApplicationInfo mApplicationInfo;

	IconAdapter mIconAdapter;
	
	ListView mListView;
	ImageView mChangeIconBack;
	TextView mChangeIconTV;
	ImageView mChangeIconJump;

	public class IconAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		/**
		 * Each row is either ["image"], a single "<>Title" header, or one to five drawable ids
		 * held as decimal strings.
		 */
		private ArrayList<ArrayList<String>> mList;

		public IconAdapter(Context context) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (this.mList == null) {
				this.mList = new ArrayList<ArrayList<String>>();
			} else {
				this.mList.clear();
			}

			ArrayList<String> temp = new ArrayList<String>();
			// The pack's own mapping for this component is looked up by ComponentName.toString()
			// and shown as the first row.
			if (mComponentName != null
					&& mThemeUtil.getmDrawableMap().get(
							mComponentName.toString()) != null) {
				temp.add("image");
				this.mList.add(new ArrayList<String>(temp));
				temp.clear();
			}

			// Trace: names ["<>A","a1","a2","<>B","b1"] become rows [<>A], [id(a1),id(a2)], [<>B],
			// [id(b1)]; a header first flushes any partial icon row.
			for (int i = 0; i < mIconName.size(); i++) {
				boolean isGroupName = false;
				String str = mIconName.get(i);
				if (str != null) {
					isGroupName = str.startsWith("<>");
				}

				if (isGroupName) {
					if (temp.size() > 0) {
						this.mList.add(new ArrayList<String>(temp));
						temp.clear();
					}
					temp.add(str);
					this.mList.add(new ArrayList<String>(temp));
					temp.clear();
				} else if (temp.size() >= 5) {
					continue;
				} else {
					int id = 0;
					if (str != null) {
						id = mResources.getIdentifier(str, "drawable",
								mPackageName);
					}
					// Names that are missing from the pack resolve to 0 and are dropped, so rows
					// hold only ids that exist.
					if (id <= 0) {
						continue;
					}
					temp.add(id + "");
					if (temp.size() == 5) {
						this.mList.add(new ArrayList<String>(temp));
						temp.clear();
					}
				}
			}

			if (temp.size() > 0) {
				this.mList.add(new ArrayList<String>(temp));
				temp.clear();
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<String> list = mList.get(position);
			IconSingleListItemView v = null;

			// Only a recycled ImageView is reused for this row; any other view is replaced by
			// inflating change_icon_single_list_item.
			if (list.size() == 1 && list.get(0).equals("image")) {
				if (convertView == null || !(convertView instanceof ImageView)) {
					convertView = mInflater.inflate(
							R.layout.change_icon_single_list_item, null);
				}
				try {
					// Resolves the mapped drawable name to an id in the pack; if this throws, the
					// view is returned without an image being set.
					int _id = mResources.getIdentifier((String) mThemeUtil
							.getmDrawableMap().get(mComponentName.toString()),
							"drawable", mPackageName);
					Drawable d = mResources.getDrawable(_id);
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.change_icon_iv);

					iv.setImageDrawable(d);
					iv.setOnClickListener(mOnClickListener);
				} catch (Exception e) {

				}
				return convertView;
			} else if (list.size() == 1) {
				boolean isGroupName = false;
				String str = list.get(0);
				if (str != null) {
					isGroupName = str.startsWith("<>");
				}
				if (isGroupName) {
					if (convertView == null
							|| (!(convertView instanceof TextView))) {
						convertView = mInflater.inflate(
								R.layout.change_icon_group_item, null);
					}
					TextView tv = (TextView) convertView;
					// substring(2) removes the "<>" marker, so "<>Weather" is displayed as
					// "Weather".
					tv.setText(list.get(0).substring(2));
					return convertView;
				}
			}

			// Icon rows, and single entries that are not headers, use change_icon_list_item; a
			// recycled header TextView or LinearLayout is inflated afresh before the cast.
			if (convertView == null || (convertView instanceof TextView)
					|| (convertView instanceof LinearLayout)) {
				convertView = mInflater.inflate(
						R.layout.change_icon_list_item, null);
			}
			v = (IconSingleListItemView) convertView;
			v.bind(position, list, mPackageName, mOnClickListener);
			return v;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.change_icon_back) {
			finish();
		} else if (viewId == R.id.change_icon_jump) {
			// Fetches the pack's launch intent and swaps its action to ACTION_SET_WALLPAPER;
			// nothing happens when the pack has no launch intent.
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					mPackageName);
			if (intent != null) {
				intent.setAction(Intent.ACTION_SET_WALLPAPER);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_icon_select);

		Utilities.setStatusColor( this, getResources().getColor(R.color.change_icon_bar_bg));

		mListView = (ListView) findViewById(R.id.change_icon_list);
		mChangeIconBack = (ImageView) findViewById(R.id.change_icon_back);
		mChangeIconTV = (TextView) findViewById(R.id.change_icon_title);
		mChangeIconJump = (ImageView) findViewById(R.id.change_icon_jump);

		setTitle(getIntent().getStringExtra("app_name"));
		mComponentName = getIntent().getParcelableExtra("component_name");
		mPackageName = getIntent().getStringExtra("package_name");

		mPackageManager = getPackageManager();
		// A lookup failure leaves mApplicationInfo null, so the label title is skipped further
		// down.
		try {
			mApplicationInfo = mPackageManager.getApplicationInfo(mPackageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		mThemeUtil = new ThemeUtil(false);
		// If the pack cannot be loaded as a theme, the activity closes before any list is built.
		try {
			mThemeUtil.setThemePackage(this, mPackageName);
			mThemeUtil.setApplyTheme(true);
			mThemeUtil.initByAppfilter("appfilter");
		} catch (Exception e1) {
			finish();
			return;
		}

		if (mResources == null) {
			try {
				mResources = this.mPackageManager
						.getResourcesForApplication(mPackageName);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		try {
			// The pack's declared list, which can contain "<>" headers, comes first; when it is
			// empty, the keys of the drawable map are used and sorted.
			mIconName = mThemeUtil.getDrawableList();
			if (mIconName == null || mIconName.size() == 0) {
				HashMap<String, String> drawableHashMap = mThemeUtil.getDrawableHashMap();
				mIconName = new ArrayList<String>(drawableHashMap.keySet());
				Collections.sort(mIconName, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						String s1 = (String) lhs;
						String s2 = (String) rhs;

						boolean restLhs = false, restRhs = false;
						// Only two names sharing the prefix calendar_, sunrise_ or today_ are
						// compared by a trailing day number.
						if ((s1.startsWith("calendar_") && s2
								.startsWith("calendar_"))
								|| (s1.startsWith("sunrise_") && s2
										.startsWith("sunrise_"))
								|| (s1.startsWith("today_") && s2
										.startsWith("today_"))) {
							restLhs = true;
							restRhs = true;
						}

						int l = 0, r = 0;
						if (restLhs && restRhs) {
							// The number is taken from the suffix "_1" to "_31"; "calendar_11"
							// does not end with "_1", so it matches only at i = 11.
							for (int i = 1; i <= 31; i++) {
								if (s1.endsWith("_" + i)) {
									l = i;
									break;
								}
							}
							for (int i = 1; i <= 31; i++) {
								if (s2.endsWith("_" + i)) {
									r = i;
									break;
								}
							}
						}

						// When either name has no day number, plain string order applies;
						// otherwise "calendar_2" against "calendar_10" gives 2 - 10 = -8, putting
						// 2 first, whereas string order would put 10 first.
						if (l == 0 || r == 0) {
							return s1.compareTo(s2);
						} else {
							return l - r;
						}
					}
				});
			}
		} catch (Exception e) {
		}

		if (mApplicationInfo != null) {
			CharSequence labelName = mPackageManager.getApplicationLabel(mApplicationInfo);
			mChangeIconTV.setText(labelName);
		}

		mIconAdapter = new IconAdapter(this);
		mListView.setAdapter(mIconAdapter);

		// Compresses the tapped ImageView's bitmap to PNG bytes and sets them as the result;
		// finish runs in finally, so if compression throws, the activity closes without setting
		// RESULT_OK.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream baos = null;
				Bitmap bitmap = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
				try {
					baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] packageIconResult = baos.toByteArray();
					Intent intent = new Intent();
					intent.putExtra("package_icon", packageIconResult);
					setResult(RESULT_OK, intent);
				} catch (Exception e) {
				} finally {
					try {
						baos.close();
					} catch (Exception e) {
					}

					finish();
				}
			}
		};

		mChangeIconBack.setOnClickListener(this);
		mChangeIconJump.setOnClickListener(this);

		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking is paired with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
} // end class
