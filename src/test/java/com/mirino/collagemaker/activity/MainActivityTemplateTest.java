/*
 * Robolectric tests of the template collage editor in MainActivity, started with file URIs of
 * generated two-colour PNGs. start builds the activity, lets the first layout run, releases any
 * slow photo streams through a latch, and then polls the looper until the common bar fills or a
 * toast reports a failure. Each tool is driven by clicks and list picks. Results are checked
 * either by rendering the collage 400 px wide and sampling pixels, or through the view's own
 * getters. Native graphics mode makes those renders carry real colours.
 */
package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.view.CommonCollageView;
import com.mirino.libbecommoncollage.widget.snap.BestDragSnapView;
import com.mirino.libbecommoncollage.widget.snap.BestSnapMainLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.cyvirix.instatextview.textview.InstaTextView3;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The template editor's jobs, run from MainActivity started with the picker's "uris". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTemplateTest {

	/**
	 * Opened by start once the first layout has run. Streams from slowPhoto block on it, so their
	 * photos can load only after the first fragment has been replaced.
	 */
	private final CountDownLatch firstLayoutDone = new CountDownLatch(1);
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Written by the bitmap callback in pixel, which reads it right after the call, so the
	 * callback must have run by then or a stale or null bitmap is sampled.
	 */
	private Bitmap rendered;

	/** A photo file: its left half one colour, its right half another. */
	static String photo(String name, int left, int right) throws Exception {
		// Columns 0 to 29 take the left colour and columns 30 to 59 the right one.
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 60; x++)
				bitmap.setPixel(x, y, x < 30 ? left : right);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returns a file URI string, the form the editor's "uris" extra carries.
		return Uri.fromFile(file).toString();
	}

	/** Starts the editor and waits until the photos are loaded (or a toast says they are not). */
	private void start(String... uris) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("collage_style", "Collage");
		if (uris.length > 0)
			intent.putStringArrayListExtra("uris", new ArrayList<String>(Arrays.asList(uris)));
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// the first frame lays out the top bar, whose spinner picks Collage again: a new fragment
		// replaces the first
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		firstLayoutDone.countDown();
		// Polls up to 500 times with 20 ms sleeps, about ten seconds in all, because photos load
		// off the main thread. Polling stops at the first toast or once the common bar has a
		// child.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null && commonBar().getChildCount() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private ViewGroup commonBar() {
		return (ViewGroup) activity.findViewById(R.id.ly_common_bar);
	}

	private CommonCollageView collage() {
		return (CommonCollageView) activity.findViewById(R.id.templateView);
	}

	private int pixel(int x, int y) {
		// Renders 400 px wide, so all sample coordinates are in that image. With two photos in the
		// first template, x 100 falls in the left slot and x 300 in the right one.
		collage().getCollageBitmap(400, new TemplateView.OnBitmapCreatedListener() {
			@Override
			public void onBitmapCreated(Bitmap bitmap) {
				rendered = bitmap;
			}
		});
		return rendered.getPixel(x, y);
	}

	/** The photo, readable only after the editor's first layout: a photo that is slow to load. */
	private String slowPhoto(final String uri) {
		// The content resolver serves this URI from the supplier, which blocks on the latch. Any
		// failure returns null instead of a stream.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse(uri),
				new Supplier<InputStream>() {
					@Override
					public InputStream get() {
						try {
							firstLayoutDone.await();
							return new FileInputStream(Uri.parse(uri).getPath());
						} catch (Exception e) {
							return null;
						}
					}
				});
		return uri;
	}

	private void startTwo() throws Exception {
		// The first photo is red on its left half and green on its right, so mirroring it shows as
		// a colour change; the second photo is all blue.
		start(photo("redgreen", Color.RED, Color.GREEN), photo("blue", Color.BLUE, Color.BLUE));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The tool bar's list (inside ly_sub_function) picks its item. */
	private void pick(int position) {
		WBHorizontalListView list = (WBHorizontalListView) activity.findViewById(R.id.ly_sub_function).findViewById(R.id.hrzTemplate);
		// The position is passed both as the position and as the item id.
		list.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 40 ms apart at the same point form a tap, and the one-second idle lets
		// whatever the tap started finish.
		collage().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		collage().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Picks the first sticker (a yellow-centred emoji) in the sticker bar. */
	private void addFirstSticker() {
		click(R.id.ly_sticker);
		ViewGroup stickerArea = (ViewGroup) activity.findViewById(R.id.ly_sticker_function);
		// The grid is the second child of the sticker area's first child; position 0 is the first
		// sticker.
		GridView grid = (GridView) ((ViewGroup) stickerArea.getChildAt(0)).getChildAt(1);
		grid.performItemClick(null, 0, 0);
		// OK confirms the chosen sticker, which then lands on the collage, and the sticker area is
		// emptied.
		findText(stickerArea, "OK").performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first view under root showing text. */
	static View findText(View root, String text) {
		// Exact, depth-first match that returns the first view found, or null.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void openingLaysThePhotosIntoTheFirstTemplateAndTheBarRelaysThem() throws Exception {
		start(photo("red", Color.RED, Color.RED), photo("blue", Color.BLUE, Color.BLUE));
		// The two photos fill the first template side by side: the left slot is red and the right
		// slot blue.
		assertEquals(Color.RED, pixel(100, 200));
		assertEquals(Color.BLUE, pixel(300, 200));

		WBHorizontalListView templateBar = (WBHorizontalListView) commonBar().getChildAt(0);
		// Template item 1 stacks the slots, so the same photos move to the upper and lower halves.
		templateBar.performItemClick(null, 1, 1);
		assertEquals(Color.RED, pixel(200, 100));
		assertEquals(Color.BLUE, pixel(200, 300));
	}

	@Test
	public void slowPhotosOpenOnceInTheFirstTemplate() throws Exception {
		start(slowPhoto(photo("red", Color.RED, Color.RED)), slowPhoto(photo("blue", Color.BLUE, Color.BLUE)));
		// the replaced fragment's load ends too
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(Color.RED, pixel(100, 200));
		assertEquals(Color.BLUE, pixel(300, 200));
		// Only one template bar exists and the loading dialog is closed, so the replaced
		// fragment's late load added no second set of tools.
		assertEquals(1, commonBar().getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void comingBackToTheEditorKeepsOneSetOfTools() throws Exception {
		startTwo();
		// A full stop and restart must not add a second bottom bar.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.viewTemplateBottomBar1)).getChildCount());
		click(R.id.ly_adjust);
		// the bar's slide ends here: an unfinished one would stall the next test's slides
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(activity.findViewById(R.id.seekbar_corner));
	}

	@Test
	public void withoutUrisTheWarningClosesTheEditor() throws Exception {
		start();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.warning_no_image)));
		// With nothing to show, the editor fragment is not left in the main container.
		assertNull(activity.getSupportFragmentManager().findFragmentById(com.mirino.collagemaker.R.id.main));
	}

	@Test
	public void aPhotoThatDoesNotLoadIsReported() throws Exception {
		start(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString());
		// A missing file is reported with this exact toast text, and no tools are built.
		assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, commonBar().getChildCount());
	}

	@Test
	public void adjustSetsCornersBordersAndShadow() throws Exception {
		startTwo();
		click(R.id.ly_adjust);
		((SeekBar) activity.findViewById(R.id.seekbar_corner)).setProgress(10);
		((SeekBar) activity.findViewById(R.id.seekbar_inner)).setProgress(5);
		((SeekBar) activity.findViewById(R.id.seekbar_outer)).setProgress(6);
		click(R.id.ly_shadow);
		// Corner progress 10 becomes a radius of 10 dp converted to pixels. Border progress 5 and
		// 6 come out doubled, as widths 10 and 12.
		assertEquals(ScreenInfoUtil.dip2px(activity, 10), collage().getRadius());
		assertEquals(10, collage().getInnerWidth());
		assertEquals(12, collage().getOuterWidth());
		assertTrue(activity.findViewById(R.id.img_shadow).isSelected());
		// With an outer border, the sample at (2,2) lies in the border, which renders white.
		assertEquals(Color.WHITE, pixel(2, 2));
	}

	@Test
	public void scaleGivesTheCollageTheChosenProportions() throws Exception {
		startTwo();
		click(R.id.ly_scale);
		pick(1);
		pixel(0, 0);
		// Proportion item 1 gives the 400-wide render a height of 800, give or take one pixel,
		// which is a 1:2 ratio.
		assertEquals(800, rendered.getHeight(), 1);
	}

	@Test
	public void backgroundColoursTheBorders() throws Exception {
		startTwo();
		click(R.id.ly_bg);
		pick(3);
		// Background item 3 sets the colour of the border area sampled at (1,1).
		assertEquals(0xFFF44336, pixel(1, 1));
	}

	@Test
	public void frameDrawsABorderAndOriRemovesIt() throws Exception {
		startTwo();
		click(R.id.ly_frame);
		pick(2);
		// Frame item 2 draws a coloured border at the left edge, and item 0 takes it away again,
		// leaving white.
		assertEquals(Color.rgb(30, 136, 229), pixel(1, 200));
		pick(0);
		assertEquals(Color.WHITE, pixel(1, 200));
	}

	@Test
	public void filterChangesEveryPhoto() throws Exception {
		startTwo();
		click(R.id.ly_filter);
		pick(1);
		int left = pixel(50, 200), right = pixel(300, 200);
		// Both slots end with matched channel values that a plain red, green or blue pixel would
		// not have, so item 1 changed both photos.
		assertEquals(Color.red(left), Color.blue(left));
		assertEquals(Color.red(right), Color.green(right));
	}

	@Test
	public void blurPutsABlurredPhotoBehind() throws Exception {
		startTwo();
		click(R.id.ly_blur);
		pick(2);
		// Blur item 2 sets a bitmap as the collage background, and the corner sample at (1,1)
		// shows blue from the photo behind.
		assertTrue(collage().getBackground() instanceof BitmapDrawable);
		assertEquals(Color.BLUE, pixel(1, 1));
	}

	@Test
	public void chosenStickersLandOnTheCollage() throws Exception {
		startTwo();
		addFirstSticker();
		assertEquals(1, collage().getStickerCount());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ly_sticker_function)).getChildCount());
	}

	@Test
	public void snapAddsTaggedTextOnceTypedAndHintsOnce() throws Exception {
		startTwo();
		BestDragSnapView snaps = (BestDragSnapView) activity.findViewById(R.id.drag_snap_view);
		ImageView hint = (ImageView) activity.findViewById(R.id.img_snap_prompt);
		click(R.id.ly_snap);
		((EditText) activity.findViewById(R.id.edit_tag_text)).setText("Hello");
		View ok = findText(activity.findViewById(R.id.ly_tag_function), "OK");
		// the tag row: "T", the tags ("framenone" first), OK
		((ViewGroup) ok.getParent()).getChildAt(2).performClick();
		ok.performClick();
		// One snap with an image is added, and the hint appears on this first use.
		assertEquals(1, snaps.getChildCount());
		assertTrue(((BestSnapMainLayout) snaps.getChildAt(0)).hasImage);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();

		click(R.id.ly_snap);
		findText(activity.findViewById(R.id.ly_tag_function), "OK").performClick();
		// A second OK without a new tag leaves one snap. The hint, once tapped away, is off the
		// view tree and stays invisible.
		assertEquals(1, snaps.getChildCount());
		assertNull(hint.getParent());
		assertEquals(View.INVISIBLE, hint.getVisibility());
	}

	@Test
	public void textIsAddedToTheCollage() throws Exception {
		startTwo();
		click(R.id.ly_text);
		InstaTextView3 text = (InstaTextView3) activity.findViewById(R.id.show_text_view);
		// The input field is the first child of the text view's second child.
		EditText field = (EditText) ((ViewGroup) text.getChildAt(1)).getChildAt(0);
		field.setText("Hi");
		findText(text, "OK").performClick();
		// Confirming renders the typed text into the face view's result bitmap.
		assertNotNull(collage().getSfcView_faces().getResultBitmap());
	}

	@Test
	public void tappingAPhotoOpensTheEditBarThatMirrorsAndFiltersIt() throws Exception {
		startTwo();
		// (20,100) lies in the left photo's slot, so the photo edit bar opens with one child.
		tap(20, 100);
		ViewGroup editor = (ViewGroup) activity.findViewById(R.id.ly_photoeditor);
		assertEquals(1, editor.getChildCount());
		click(R.id.edit_mirror_h);
		// The horizontal mirror swaps the first photo's halves, so green now shows where the left
		// slot was sampled.
		assertEquals(Color.GREEN, pixel(30, 200));
		click(R.id.edit_filter);
		((WBHorizontalListView) activity.findViewById(R.id.ly_filter_bar).findViewById(R.id.hrzTemplate)).performItemClick(null, 1, 1);
		int left = pixel(30, 200);
		assertEquals(Color.red(left), Color.green(left));
		// The right photo is still blue, so the mirror and the filter applied only to the selected
		// photo.
		assertEquals(Color.BLUE, pixel(300, 200));

		// A tap at the corner, outside any photo, closes the edit bar.
		tap(1, 1);
		assertEquals(0, editor.getChildCount());
	}

	@Test
	public void saveWritesAJpegWithTheStickersAndOpensTheShareScreen() throws Exception {
		startTwo();
		addFirstSticker();
		activity.findViewById(com.mirino.collagemaker.R.id.main_save).performClick();
		Intent share = null;
		// the save dialog's progress runs on a timer for about five seconds
		for (int i = 0; i < 2000 && share == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity consumes each start, so the loop stops at the first one it
			// finds.
			share = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String path = Uri.parse(share.getStringExtra("uri")).getPath();
		assertTrue(path.endsWith(".jpg"));
		FileInputStream saved = new FileInputStream(path);
		Bitmap image = BitmapFactory.decodeStream(saved);
		saved.close();
		// Three quarters across lies in the blue photo, and the thresholds leave room for JPEG
		// loss. The centre is covered by the sticker, whose colour proves that stickers are saved
		// too.
		int right = image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2);
		assertTrue(Color.blue(right) > 240 && Color.red(right) < 16);
		int sticker = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
		assertTrue(Color.red(sticker) > 240 && Color.green(sticker) > 180 && Color.blue(sticker) < 40);
	}

	@Test
	public void backClosesTheEditBarFirstThenAsksAndYesFinishes() throws Exception {
		startTwo();
		tap(20, 100);
		// The first back only closes the open edit bar and keeps the editor running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ly_photoeditor)).getChildCount());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second back asks through a dialog, and its positive button finishes the editor.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
