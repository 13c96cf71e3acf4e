/*
 * Shows the device's images, newest first, in a grid. Tapping a photo toggles it in the selection,
 * up to a maximum; the selection is mirrored in a PhotoChooseBarView strip and a count label. Next
 * passes a copy of the selection to onPhotosChosen, which subclasses override because this one
 * does nothing. After every change the adapter and the label are refreshed, so the dimming and the
 * count stay in step with the selection.
 */
package org.cyvirix.lib.sysphotoselector;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

import java.util.ArrayList;
import java.util.List;

/** The photo picker: a grid of the device's images; Next hands the chosen Uris to onPhotosChosen. */
public class CommonPhotoSelectorActivity extends FragmentActivityTemplate {

	protected PhotoChooseBarView selectedPhotosView;
	protected BaseAdapter photoAdapter;
	protected TextView selectedNumberText;
	private final List<Uri> photos = new ArrayList<Uri>();
	/**
	 * Obtained from PhotoSelectionManager and cleared in onCreate, so each opening starts with an
	 * empty selection.
	 */
	private final List<Uri> selected = PhotoSelectionManager.getInstance().getSelected();
	private int maxSelectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_photo_selector);
		// Initialises the image loader with defaults only if nothing has set it up earlier.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Taken from the "maxPhotoCount" extra, or 9 when the extra is absent; setMaxSelectCount
		// can change it afterwards.
		maxSelectCount = getIntent().getIntExtra("maxPhotoCount", 9);
		selected.clear();
		selectedNumberText = (TextView) findViewById(R.id.txt_select_number);
		selectedPhotosView = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
		selectedPhotosView.setOnPhotoRemoveListener(new PhotoChooseBarView.OnPhotoRemoveListener() {
			@Override
			public void onPhotoRemove(Uri uri) {
				// Removing a photo from the strip goes through the same toggle, which takes it out
				// of the selection.
				selectPhoto(uri);
			}
		});
		loadPhotos();
		photoAdapter = new PhotoAdapter();
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPhoto(photos.get(position));
			}
		});
		findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(CommonPhotoSelectorActivity.this, R.string.photoselector_common_photo_atleast, Toast.LENGTH_SHORT).show();
					return;
				}
				// Shows the progress dialog before handing the photos over. The list passed is a
				// copy, so later changes to the selection do not affect it.
				showProcessDialog();
				onPhotosChosen(new ArrayList<Uri>(selected));
			}
		});
		findViewById(R.id.ly_removeall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPhotosView.removeAll();
				selected.clear();
				photoAdapter.notifyDataSetChanged();
				showSelectedNumber();
			}
		});
		showSelectedNumber();
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	/** Receives the chosen photos in the order they were chosen. */
	public void onPhotosChosen(List<Uri> photoUris) {
	}

	private void loadPhotos() {
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Reads only image ids, newest first by DATE_ADDED; each id becomes a content Uri by
		// appending it to the base. Runs on the main thread during onCreate.
		Cursor cursor = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Without a cursor the grid stays empty.
		if (cursor == null)
			return;
		while (cursor.moveToNext())
			photos.add(Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0))));
		cursor.close();
	}

	/** Unchooses a chosen photo; chooses another one unless the maximum is reached. */
	private void selectPhoto(Uri uri) {
		if (selected.remove(uri)) {
			selectedPhotosView.removePhoto(uri);
		} else if (selected.size() >= maxSelectCount) {
			Toast.makeText(this, String.format(getString(R.string.prompt_max_photo_count), maxSelectCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(uri);
			selectedPhotosView.addPhoto(uri);
		}
		photoAdapter.notifyDataSetChanged();
		showSelectedNumber();
	}

	private void showSelectedNumber() {
		selectedNumberText.setText(String.format(getString(R.string.photoselector_common_photo_selected_number), selected.size()));
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the position, which also indexes photos.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused; new ones are 110 dp tall and crop their image to fill.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(CommonPhotoSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (110 * getResources().getDisplayMetrics().density)));
			}
			Uri uri = photos.get(position);
			// chosen photos are dimmed
			image.setAlpha(selected.contains(uri) ? 0.4f : 1f);
			// Loads the image asynchronously, by its content Uri string.
			ImageLoader.getInstance().displayImage(uri.toString(), image);
			return image;
		}
	}
}
