/*
 * Shows a list of downloadable coloring items, one row per NewContentData in the list passed at
 * construction. The adapter keeps that list and changes it in place. getView reuses rows through a
 * ViewHolder tag, sets the download and check images, then uses Picasso to load the first content
 * URL into the thumbnail. A failed load flags the item and removes it from the shared list. A
 * successful load waits 800 ms, then on the UI thread shows the row, picks the download button or
 * the badge by whether the item exists, and may run the click animation.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.mini_games.coloring.data.NewContentData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewContentListAdapter extends BaseAdapter implements Const {
	private final static int RESOURCE_LAYOUT = R.layout.content_list_item;

	private LayoutInflater layoutInflater;
	private Activity mActivity;
	private boolean isNewContent;
	private String newContentKey;

	/**
	 * This is the same list object the caller passed in, so removals made in the Picasso error
	 * callback are seen by the caller too.
	 */
	private List<NewContentData> listNewContentData;
	/**
	 * Set to true when a loaded thumbnail's row is revealed after the delay.
	 */
	private boolean isLoaded = false;

	public NewContentListAdapter(Activity activity, List<NewContentData> listNewContentData) {
		layoutInflater = LayoutInflater.from(activity);
		mActivity = activity;
		this.listNewContentData = listNewContentData;
	}


	@Override
	public int getCount() {
		return listNewContentData.size();
	}


	@Override
	public NewContentData getItem(int position) {
		return listNewContentData.get(position);
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NewContentData newContentData = getItem(position);

		final View finalConvertView;
		final ViewHolder finalHolder;

		// A null convertView means a new row. It is inflated with no parent, and its three child
		// views are cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {

			convertView = layoutInflater.inflate(RESOURCE_LAYOUT, null);


			ViewHolder holder = new ViewHolder();

			holder.thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.badge = (ImageView) convertView.findViewById(R.id.badge);
			holder.download = (Button) convertView.findViewById(R.id.downloadButton);


			convertView.setTag(holder);
			finalConvertView = convertView;
			finalHolder = holder;

		} else {
			finalHolder = (ViewHolder) convertView.getTag();
			finalConvertView = convertView;
		}

		// Hides the row when its item already failed. Only the delayed reveal after a later
		// successful load makes the view visible again, and a recycled view left hidden stays
		// hidden until then.
		if (newContentData.isLastError()) {
			convertView.setVisibility(View.GONE);
		}

		String url = null;

		// only the first content entry is used as the thumbnail source
		for (Map.Entry<String, String> entry : newContentData.getContent().entrySet()) {
			url = entry.getValue();
			break;
		}


		// Decodes at native size, with no density scaling, as ARGB_8888. Both bundled images are
		// decoded again on every getView call, and each row gets its own bitmaps.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;
		options.inPurgeable = true;
		Bitmap bt = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.download_01, options);
		Drawable drawable = new BitmapDrawable(bt);
		finalHolder.download.setBackground(drawable);
		bt = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checked_01, options);
		finalHolder.badge.setImageBitmap(bt);
		finalHolder.thumbNail.setVisibility(View.VISIBLE);

		final String url1 = url;
		// Only spaces are escaped, as %20. Every other character is passed to Picasso as given.
		RequestCreator requestCreator = Picasso.get().load(url1 != null ? url1.replace(" ", "%20") : null);
		requestCreator.noFade();
		// With centerInside, the image is scaled to fit within 325x640 px and keeps its aspect
		// ratio, so a 650x640 image becomes 325x320. noFade shows it without a fade-in.
		requestCreator.resize(325, 640);
		requestCreator.centerInside();
		requestCreator.into(finalHolder.thumbNail, new Callback() {

			@Override
			public void onError(final Exception e) {
				Log.d("Picasso", "onError");

				// Marks the item as failed, then removes it from the shared list. getCount then
				// drops by one, and the next layout pass no longer asks for that row.
				newContentData.setLastError(true);
				notifyDataSetInvalidated();
				listNewContentData.remove(newContentData);
				notifyDataSetChanged();
			}


			@Override
			public void onSuccess() {

				Log.d("Picasso", "onSuccess");

				newContentData.setLastError(false);

				// A TimerTask runs on a background thread, so the 800 ms delayed work is posted
				// back to the UI thread with runOnUiThread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								finalConvertView.setVisibility(View.VISIBLE);
								isLoaded = true;

								// Reads isExists again at reveal time, so a setExists change made
								// during the delay is shown here.
								if (newContentData.isExists()) {
									finalHolder.download.setVisibility(View.GONE);
									finalHolder.badge.setVisibility(View.VISIBLE);
								} else {
									finalHolder.download.setVisibility(View.VISIBLE);
									finalHolder.badge.setVisibility(View.GONE);
								}


								// The animation runs only when isNewContent is set and this item's
								// key equals newContentKey. Otherwise any animation left on a
								// recycled row is cleared.
								if (isNewContent && newContentKey.equals(newContentData.getKey())) {
									Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.button_click);
									finalConvertView.startAnimation(anim);
								} else {
									finalConvertView.clearAnimation();
								}

							}
						});

					}

				}, 800);
			}
		});


		// Also set right away, so the row shows the correct control before the delayed callback
		// runs.
		if (newContentData.isExists()) {
			finalHolder.download.setVisibility(View.GONE);
			finalHolder.badge.setVisibility(View.VISIBLE);
		} else {
			finalHolder.download.setVisibility(View.VISIBLE);
			finalHolder.badge.setVisibility(View.GONE);
		}


		return convertView;
	}


	/**
	 * Holds a row's child views on that row's tag. It is filled once, when the row is inflated.
	 */
	private static class ViewHolder {
		ImageView thumbNail;
		ImageView badge;
		Button download;
	}
}
