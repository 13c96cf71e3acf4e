/*
 * Shows a confirmation prompt for leaving the screen: a full-screen popup with a native ad once an
 * ad has loaded, otherwise a plain yes/no dialog. The constructor inflates the layout and wires
 * its two buttons. start loads the ad into adContainer and shows it, and a successful load sets
 * adReady and calls the listener's onReady. showBackAd reads adReady each time it runs to pick the
 * popup or the dialog. Either path reports a confirmed exit through onConfirm, and the popup's
 * delete button reports onDelete.
 */
package com.mirino.collagemaker.ad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mirino.collagemaker.R;

import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.cyvirix.view.view_native_layout;

public class BackAdLayout extends FrameLayout {
	private Context context;
	private View contentView;
	public FrameLayout adContainer;

	private boolean shownBefore = false;
	view_native_layout nativeLayout;

	NativeAdManagerInterface nativeAdView;

	private FirebaseRemoteConfig adConfig;
	private NativeAdManagerInterface.NativeAdStyle adStyle;
	
	boolean adReady = false;
	private BackAdListener listener;
	private PopupWindow popupWindow;
	private Dialog dialog;
	private View anchorView;
	/**
	 * anchorView is the view that showBackAd passes to showAtLocation to place the popup in its
	 * window.
	 */
	public BackAdLayout(Context context,  View anchorView) {
		super(context);
		this.anchorView = anchorView;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		adStyle = NativeAdManagerInterface.NativeAdStyle.BACK;
		// attachToRoot is false, so contentView never becomes a child of this layout; showBackAd
		// hands it to the PopupWindow as content instead.
		contentView = LayoutInflater.from(this.context).inflate(R.layout.view_back_ad_style1, this, false);
		adContainer = (FrameLayout) contentView.findViewById(R.id.ly_back_ad_container);	
				// The positive button closes whichever prompt is open, dialog or popup, before
				// reporting the confirmation, so the listener never runs with a prompt still on
				// screen.
				contentView.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog != null)
							dialog.dismiss();
						if(popupWindow != null)
							popupWindow.dismiss();
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				// This closes only the popup and drops the reference, so the next showBackAd
				// builds a new PopupWindow.
				contentView.findViewById(R.id.btn_giftad_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						if (listener != null) {
							listener.onDelete();
						}
					}
				});
		
	}

	/**
	 * All exceptions and errors are swallowed here, so a failed start leaves adReady false and
	 * showBackAd falls back to the dialog. On API 14 and below nothing is loaded at all.
	 */
	public void start() {
		adConfig = FirebaseRemoteConfig.getInstance();
		try {
			if (Build.VERSION.SDK_INT > 14) {
				loadNativeAd();
				showNativeView();
			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
	


	}
	
	public void loadNativeAd(){
		// Clearing first stops repeated loads from stacking several layouts in the container.
		adContainer.removeAllViews();
		nativeAdView = new view_fb_view(context, "YOUR_FACEBOOK_PLACEMENT_ID", adStyle);
		try{
			
			nativeLayout = new view_native_layout(context);
			
			nativeLayout.addNativeAdManager(nativeAdView);
			adContainer.addView(nativeLayout);
			nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdManagerLayoutInterface() {
				
				@Override
				public void onClick(String adName) {
	
				}
				
				@Override
				public void onFailed(String message) {
				}

				@Override
				public void onSuccess() {
					// adReady is only ever set to true, so once any load succeeds, every later
					// showBackAd uses the ad popup.
					adReady = true;
					if (listener != null) {
						listener.onReady();
					}
				}
			});
			nativeLayout.setAdStyle(adStyle);
			nativeLayout.loadAd();	
		}
		catch (Exception e) {
			e.printStackTrace();
		
		}
		
	}

	public void showNativeView() {
		nativeLayout.setIsLoop(false);
		nativeLayout.showAd();
		// The first call only shows the ad; every later call also calls refreshAd.
		if(shownBefore) {
			nativeLayout.refreshAd();
		}
		shownBefore = true;
	}
	public void showBackAd(){
		
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// The choice is made when this runs, so an ad that finishes loading afterwards is only
		// used by a later call.
		if (adReady) {
			// 父容器有则先删除再添加.
			FrameLayout parent = (FrameLayout) nativeLayout.getParent();
			if (parent != null) {
				parent.removeView(nativeLayout);
			}
			adContainer.addView(nativeLayout);
			
			popupWindow = new PopupWindow(BackAdLayout.this);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setContentView(contentView);
			// ARGB black with alpha 0x88 (136 of 255), a half-transparent dim behind the content.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			if (anchorView == null) {
			}
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(R.string.back_home_message);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null) {
						listener.onConfirm();
					}
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The dialog is kept in the field so that the next showBackAd or the popup's positive
			// button can dismiss it.
			dialog = builder.create();
			dialog.show();
		}
	}

	public boolean isAdReady() {
		return adReady;
	}
	
	public FrameLayout getLy_back_ad_native_container() {
		return adContainer;
	}

	public view_native_layout getVnative_layout_back() {
		return nativeLayout;
	}

	/**
	 * Replaces any earlier listener; null is allowed, because every callback site checks for it.
	 */
	public void setOnBackAdNativeItemListener(BackAdListener listener) {
		this.listener = listener;
	}

	public static interface BackAdListener {
		void onReady();
		void onConfirm();

		void onDelete();
	}

}
