/*
 * Runs a text editor screen that styles one TextView and exports its container as a PNG for the
 * caller. The user enters text through a dialog, picks a font and colors from galleries, and
 * adjusts size, opacity and shadow with seek bars. Each choice updates shared fields, and each
 * listener re-applies them to the TextView's paint. The fields are set up in onCreate, which the
 * listeners rely on. Saving renders the container to a fixed file and returns its path under the
 * "text_path" extra with RESULT_OK.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.adapter.ColorGalleryAdapter;
import com.mivotia.photoeditor.forpowerrangers.adapter.FontGalleryAdapter;
import com.mivotia.photoeditor.forpowerrangers.model.ToggleItem;
import com.mivotia.photoeditor.forpowerrangers.model.OptionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextActivity extends BaseAdActivity {
	/**
	 * All views are looked up in onCreate; the listeners below assume that has run.
	 */
	ImageView cancelButton, doneButton, inputKeyButton, fontButton, textColorButton, textStyleButton, normalBoldButton, singleColorButton, singleColorSelectedButton, multiColorButton, multiColorSelectedButton;
	Button saveButton;
	TextView textView;
	RelativeLayout textLayout;
	Gallery fontGallery, colorGallery, shadowColorGallery;
	LinearLayout fontLayout, colorLayout, textStyleLayout;
	SeekBar textSizeSeekBar, opacitySeekBar, shadowOffsetSeekBar, shadowRadiusSeekBar;
	CheckBox colorCheckBox;
	/**
	 * Set just before saveTextImage is called; saveTextImage writes to whatever file it names.
	 */
	File outputFile;
	FontGalleryAdapter fontAdapter;
	ColorGalleryAdapter colorAdapter;
	ColorGalleryAdapter shadowColorAdapter;
	private String tag = getClass().getSimpleName();
	private Typeface typeface;
	/**
	 * textSize also sets where applyGradient starts and ends its gradient, so changing it moves
	 * the color band on the next apply.
	 */
	private int textSize = 30, shadowOffset = 0, shadowRadius = 0;
	/**
	 * Color names from the color array, parsed with Color.parseColor; primary and secondary drive
	 * the text gradient, shadowColor the shadow layer.
	 */
	private String primaryColor, secondaryColor, shadowColor;
	/**
	 * isSingleColorSelected decides which slot a color tap writes (primary or secondary);
	 * isSingleColorGradient decides whether the gradient uses primary at both ends.
	 */
	private boolean isSingleColorSelected = true, isSingleColorGradient = true;
	/**
	 * One flag in each list is set at a time; the galleries redraw from these lists through
	 * setItems.
	 */
	ArrayList<ToggleItem> fontItems = new ArrayList<ToggleItem>();
	ArrayList<OptionItem> colorItems = new ArrayList<OptionItem>();
	/**
	 * Holds the dialog currently shown, so it can be closed before a new one opens and when the
	 * activity is destroyed.
	 */
	private AlertDialog dialog;

	/**
	 * Dismisses and cancels any open dialog and clears the reference; both dialog builders call it
	 * first so only one dialog is open at a time.
	 */
	protected void preloadGoogleInterstitialAd() {
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}// if

				dialog.cancel();
				dialog = null;
			}// if
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * Opens a non-cancelable dialog prefilled with the current text; OK copies the edited text
	 * into the TextView, Cancel leaves it unchanged.
	 */
	private void showTextInputDialog() {
		try {
			preloadGoogleInterstitialAd();
			// The builder uses the context from AppUtils.getDialogContext, while the EditText uses
			// the host activity directly.
			AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostActivity()));		
			builder.setTitle(R.string.enter_text);
			builder.setCancelable(false);
			final EditText input = new EditText(getHostActivity());
			input.setHint(R.string.enter_your_text);
			input.setHintTextColor(android.graphics.Color.BLACK);
			input.setTextColor(android.graphics.Color.BLACK);
			// Prefilling lets the user edit the existing text rather than retype it.
			input.setText(textView.getText().toString());
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialogInterface, final int which) {
					try {
						final String text = input.getText().toString();
							try {
								textView.setText(text);
							} catch (Exception e2) {
								Logger.logException(e2);
							}
						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});
			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialogInterface, final int which) {
					try {
						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});
			this.dialog = builder.create();
			this.dialog.show();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Index of the checked style in R.array.FontStyle, kept so the dialog reopens with the last
	 * choice checked.
	 */
	private int fontStyle = 0;

	/**
	 * Shows a single-choice list of styles; the choice takes effect and the open dialog is closed
	 * at once.
	 */
	private void showFontStyleDialog() {
		try {
			preloadGoogleInterstitialAd();
			AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostActivity()));
			builder.setTitle(R.string.titlefontstyle);
			builder.setSingleChoiceItems(R.array.FontStyle, fontStyle, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface di, final int which) {
					// Items 1 to 3 derive bold, italic or bold-italic from the current typeface;
					// any other index resets to the stored family typeface with NORMAL, which
					// drops those styles.
					if (which == 3) {
						fontStyle = 3;
						textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
						textView.invalidate();
					} else if (which == 2) {
						fontStyle = 2;
						textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
						textView.invalidate();
					} else if (which == 1) {
						fontStyle = 1;
						textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
						textView.invalidate();
					} else {
						fontStyle = 0;
						textView.setTypeface(typeface, Typeface.NORMAL);
						textView.invalidate();
					}
					preloadGoogleInterstitialAd();
				}
			});
			this.dialog = builder.create();
			this.dialog.show();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Renders textLayout through its drawing cache and writes it to outputFile as a PNG, then
	 * registers the file with the media store.
	 */
	private String saveTextImage() {
		textLayout.setDrawingCacheEnabled(true);
		// Lays the view out at its measured size so the cached bitmap covers the whole container.
		textLayout.layout(0, 0, textLayout.getMeasuredWidth(), textLayout.getMeasuredHeight());
		Bitmap bitmap = textLayout.getDrawingCache(true);
		try {
			FileOutputStream out = new FileOutputStream(outputFile);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A write failure is only logged; the method still returns the path.
			Logger.logException(e);
		}

		AppUtils.refreshMediaStore(getHostActivity(), outputFile);
		Logger.log(tag, "text_path:" + outputFile.getAbsolutePath());
		return outputFile.getAbsolutePath();
	}

	/**
	 * Only one of the three option panels is visible at a time; each panel button hides all three
	 * before showing its own.
	 */
	private void hideAllLayouts() {
		colorLayout.setVisibility(View.GONE);
		fontLayout.setVisibility(View.GONE);
		textStyleLayout.setVisibility(View.GONE);
	}

	/**
	 * Handles every toolbar button: it first records the click and may show an ad, then dispatches
	 * on the view.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Resets the stored "Common_Counter" value to 0 on each click before registerClick
				// runs.
				AppUtils.putInt(getHostActivity(), "Common_Counter", 0);
				AppUtils.registerClick(getHostActivity());
			} catch (Exception e) {
				Logger.logException(e);
			}
			showInterstitialIfEligible();
			startRotateAd();
			boolean permissionsPending = false;
			// Without storage permission the click only requests it and does nothing else, so the
			// user must tap again after granting.
			if (!hasStoragePermissions()) {
				requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
				permissionsPending = true;
			}

			if (!permissionsPending) {

				if (v == saveButton) {
					// Always the same file in internal storage, so each save overwrites the
					// previous image.
					outputFile = new File(getFilesDir(), "Nature_1.png");
					Intent intent = new Intent();
					intent.putExtra("text_path", saveTextImage());
					setResult(RESULT_OK, intent);
					finish();
				} else if (v == cancelButton) {
					setResult(RESULT_CANCELED);
					finish();
				} else if (v == inputKeyButton) {
					showTextInputDialog();
				} else if (v == fontButton) {
					hideAllLayouts();
					fontLayout.setVisibility(View.VISIBLE);
					fontButton.setImageResource(R.drawable.btn_text_style);
				} else if (v == textColorButton) {
					hideAllLayouts();
					colorLayout.setVisibility(View.VISIBLE);
					singleColorSelectedButton.setVisibility(View.VISIBLE);
				} else if (v == textStyleButton) {
					hideAllLayouts();
					textStyleLayout.setVisibility(View.VISIBLE);
					textStyleButton.setImageResource(R.drawable.btn_text_glow);
				} else if (v == normalBoldButton) {
					showFontStyleDialog();
				} else if (v == singleColorButton) {
					singleColorSelectedButton.setVisibility(View.VISIBLE);
					multiColorSelectedButton.setVisibility(View.GONE);
					isSingleColorSelected = true;
					singleColorButton.setImageResource(R.drawable.btn_color1_hover);
					multiColorButton.setImageResource(R.drawable.btn_color2);
				} else if (v == multiColorButton) {
					multiColorSelectedButton.setVisibility(View.VISIBLE);
					singleColorSelectedButton.setVisibility(View.GONE);
					isSingleColorSelected = false;
					singleColorButton.setImageResource(R.drawable.btn_color1);
					multiColorButton.setImageResource(R.drawable.btn_color2_hover);

				}

			}
		}
	};

	/**
	 * Draws the text with a vertical gradient from y = textSize to y = 2 * textSize, clamped
	 * beyond both ends; with textSize 30 the text is primary above y 30, blends to secondary by y
	 * 60 and stays secondary below.
	 */
	public void applyGradient(String primaryColor, String secondaryColor) {
		// Passing the same color twice gives a solid fill, which is how single-color mode is
		// drawn.
		textView.getPaint().setShader(new LinearGradient(0, textSize * 1, 0, textSize * 2, new int[] { Color.parseColor(primaryColor), Color.parseColor(secondaryColor) }, new float[] { 0, 1 }, Shader.TileMode.CLAMP));
		textView.getPaint().setStrokeWidth(5);
		textView.invalidate();
	}

	/**
	 * A checked box turns on the two-color gradient; an unchecked box returns to a solid primary
	 * fill, and the flag keeps later color taps consistent with it.
	 */
	OnClickListener colorCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (((CheckBox) v).isChecked()) {
				isSingleColorGradient = false;
				applyGradient(primaryColor, secondaryColor);
			} else {
				isSingleColorGradient = true;
				applyGradient(primaryColor, primaryColor);
			}
		}
	};

	/**
	 * Marks the tapped font as the only enabled item, then loads the typeface from the asset path
	 * stored in the item's label.
	 */
	OnItemClickListener fontItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < fontItems.size(); i++)
				fontItems.get(i).enabled = false;
			fontItems.get(position).enabled = true;
			fontAdapter.setItems(fontItems);
			// Stored in the field so a later NORMAL style choice can return to this family.
			typeface = Typeface.createFromAsset(getHostActivity().getAssets(), fontAdapter.getItemAt(position).label);
			textView.setTypeface(typeface);
		}
	};

	/**
	 * Makes the tapped color the only checked one, stores it in the active slot and redraws the
	 * gradient in the current mode.
	 */
	OnItemClickListener textColorItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("check", "in textcolor text" + position);
			for (int i = 0; i < colorItems.size(); i++)
				colorItems.get(i).checked = false;
			colorItems.get(position).checked = true;
			colorAdapter.setItems(colorItems);
			if (isSingleColorSelected) {
				// Single-color mode writes primaryColor; multi-color mode writes secondaryColor,
				// leaving the other slot as it was.
				primaryColor = colorAdapter.getItemAt(position).name;
			} else {
				secondaryColor = colorAdapter.getItemAt(position).name;
			}

			if (isSingleColorGradient) {
				applyGradient(primaryColor, primaryColor);
			} else {
				applyGradient(primaryColor, secondaryColor);
			}
			try {
				// Tints the two mode buttons with their current colors so each shows its slot.
				singleColorButton.setColorFilter(Color.parseColor(primaryColor));
				multiColorButton.setColorFilter(Color.parseColor(secondaryColor));
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	};

	/**
	 * Picks the shadow color; it uses the same colorItems list as the text gallery, so the checked
	 * flag is shared between both galleries.
	 */
	OnItemClickListener shadowColorItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < colorItems.size(); i++)
				colorItems.get(i).checked = false;
			colorItems.get(position).checked = true;
			shadowColorAdapter.setItems(colorItems);
			shadowColor = shadowColorAdapter.getItemAt(position).name;

			// Clearing the shader removes the gradient; the text is then drawn in the solid
			// primary color set below.
			textView.getPaint().setShader(null);
			// The same offset is used for x and y, so the shadow always falls on a diagonal.
			textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
			textView.setTextColor(Color.parseColor(primaryColor));

			textView.invalidate();
		}
	};

	/**
	 * One listener serves all four seek bars and dispatches on the view id.
	 */
	OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			switch (seekBar.getId()) {

			case R.id.seekBar:
				textSize = progress;
				// setTextSize with one argument uses scaled pixels; the gradient bounds stay as
				// they were until applyGradient runs again.
				textView.setTextSize(textSize);
				break;
			case R.id.textOpacitySeekBar:
				try {
					// Progress is treated as a percentage: 45 gives alpha 0.45.
					textView.setAlpha((float) progress / 100);
				} catch (Exception e) {
					Logger.logException(e);
				}

				break;
			case R.id.shadwoXYSeekBar:
				// Integer division then a shift of 10: progress 37 gives 7 - 10 = -3, and progress
				// 0 gives -10, so low values cast the shadow up and left.
				shadowOffset = (progress / 5) - 10;
				textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
				textView.invalidate();

				break;
			case R.id.shadowRadiosSeekBar:
				// Progress 37 gives a radius of 7; progress below 5 gives 0.
				shadowRadius = progress / 5;
				textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
				textView.invalidate();
				break;

			default:
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);

		if (AppUtils.shouldShowAds(getHostActivity())) {
			initBannerAdLayout(R.id.adLayout);
			showInterstitialWhenReady();
		}

		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		doneButton = (ImageView) findViewById(R.id.btn_done);
		saveButton = (Button) findViewById(R.id.btn_ok);
		textLayout = (RelativeLayout) findViewById(R.id.textviewLayout);
		textView = (TextView) findViewById(R.id.textView);
		// Tapping the text itself opens the same input dialog as the keyboard button.
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextInputDialog();
			}
		});
		inputKeyButton = (ImageView) findViewById(R.id.inputKet);
		fontButton = (ImageView) findViewById(R.id.btn_font);
		textColorButton = (ImageView) findViewById(R.id.btn_textColor);
		textStyleButton = (ImageView) findViewById(R.id.btn_textStyle);
		fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
		colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
		textStyleLayout = (LinearLayout) findViewById(R.id.textStyleLayout);
		normalBoldButton = (ImageView) findViewById(R.id.btn_normal_bold_font);
		singleColorButton = (ImageView) findViewById(R.id.btn_singleColor);
		singleColorSelectedButton = (ImageView) findViewById(R.id.btn_singleColor_seleted);
		multiColorButton = (ImageView) findViewById(R.id.btn_multiColor);
		multiColorSelectedButton = (ImageView) findViewById(R.id.btn_multiColor_seleted);
		cancelButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		inputKeyButton.setOnClickListener(clickListener);
		fontButton.setOnClickListener(clickListener);
		textColorButton.setOnClickListener(clickListener);
		textStyleButton.setOnClickListener(clickListener);
		normalBoldButton.setOnClickListener(clickListener);
		singleColorButton.setOnClickListener(clickListener);
		multiColorButton.setOnClickListener(clickListener);

		// for font items
		fontItems.clear();
		// Each FontFamily entry is an asset path loaded later with Typeface.createFromAsset.
		String[] fontItemsText = getResources().getStringArray(R.array.FontFamily);
		for (int i = 0; i < fontItemsText.length; i++)
			fontItems.add(new ToggleItem(fontItemsText[i], false));

		// for color items
		colorItems.clear();
		String[] colorItemsText = getResources().getStringArray(R.array.colorArray);
		for (int i = 0; i < colorItemsText.length; i++)
			colorItems.add(new OptionItem(colorItemsText[i], false));

		fontAdapter = new FontGalleryAdapter(getHostActivity());
		fontGallery = (Gallery) findViewById(R.id.fontGallery);
		fontGallery.setAdapter(fontAdapter);
		// Enabling the first font matches the typeface loaded at the end of onCreate.
		if (fontItems.size() > 0)
			fontItems.get(0).enabled = true;
		fontAdapter.setItems(fontItems);

		fontGallery.setOnItemClickListener(fontItemListener);

		colorAdapter = new ColorGalleryAdapter(getHostActivity());
		colorGallery = (Gallery) findViewById(R.id.colorGallery);
		colorGallery.setAdapter(colorAdapter);
		if (colorItems.size() > 0)
			colorItems.get(0).checked = true;
		colorAdapter.setItems(colorItems);

		colorGallery.setOnItemClickListener(textColorItemListener);
		// The adapter must have its items before getItemAt runs; both colors start from the same
		// entry, so the first gradient is solid.
		primaryColor = colorAdapter.getItemAt(10).name;
		secondaryColor = colorAdapter.getItemAt(10).name;
		try {
			singleColorButton.setColorFilter(Color.parseColor(primaryColor));
			multiColorButton.setColorFilter(Color.parseColor(secondaryColor));
		} catch (Exception e) {
			Logger.logException(e);
		}

		shadowColorAdapter = new ColorGalleryAdapter(getHostActivity());
		shadowColorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
		shadowColorGallery.setAdapter(shadowColorAdapter);
		// The shadow gallery is given the same list object as the text color gallery, not a copy.
		shadowColorAdapter.setItems(colorItems);
		shadowColorGallery.setOnItemClickListener(shadowColorItemListener);
		// Gives shadowColor a value before any shadow seek bar can call Color.parseColor on it.
		shadowColor = shadowColorAdapter.getItemAt(20).name;

		textSizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
		textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		opacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
		opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		shadowOffsetSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
		shadowOffsetSeekBar.setOnSeekBarChangeListener(seekBarListener);
		shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
		shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
		colorCheckBox = (CheckBox) findViewById(R.id.colorCheckBox);
		colorCheckBox.setOnClickListener(colorCheckListener);

		// Failure to load the font or parse a color is only printed, leaving the TextView with its
		// default look.
		try {
			typeface = Typeface.createFromAsset(getHostActivity().getAssets(), fontAdapter.getItemAt(0).label);
			textView.setTypeface(typeface);
			if (isSingleColorGradient) {
				applyGradient(primaryColor, primaryColor);
			} else {
				applyGradient(primaryColor, secondaryColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (AppUtils.shouldShowAds(getHostActivity())) {
			initBannerAdLayout(R.id.adLayout);
			showInterstitialWhenReady();
		}
	}

	@Override
	public void onDestroy() {
		try {
			removeAdViews(true);
		} catch (Exception e) {
			Logger.logException(e);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroy();
	}
}
