package com.tordalix.RYX.taxi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 车队图片：逐页显示 TaxiMain 传来的图片地址（extra "urls"）。
 */
public class TaxiImage extends M1Activity {
	private List<String> urls;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private GetImages getImages;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_image_main);
		((TextView) findViewById(R.id.text_title)).setText("车队图片");
		urls = (List<String>) getIntent().getSerializableExtra("urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pages.add(image);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.guidePage);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		getImages = new GetImages();
		getImages.execute(urls.toArray(new String[0]));
	}

	@Override
	protected void onDestroy() {
		getImages.cancel(true);
		super.onDestroy();
	}

	/** 逐张下载，每张下载完即显示；下载失败的一页保持空白 */
	private class GetImages extends AsyncTask<String, Object, Void> {
		@Override
		protected Void doInBackground(String... params) {
			for (int i = 0; i < params.length && !isCancelled(); i++) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(params[i]).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					InputStream is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					publishProgress(i, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			pages.get((Integer) values[0]).setImageBitmap((Bitmap) values[1]);
		}
	}
}
