/*
 * Combines the text sticker surface with an on-demand editor overlay. addText() builds the
 * overlay, which holds an input field, a row of font samples from the static list and an OK label.
 * OK adds non-blank text with the chosen typeface to the show view. Both OK and Back close the
 * overlay through closeEditor, which hides the keyboard and clears the editor fields. A null
 * editor means no editor is open, and addText and onBackPressed both rely on that.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libfreecollage.widget.label.ISShowTextStickerView;

import java.util.List;

/**
 * The text tool over a collage. addText() opens an editor (field, font row, OK); OK puts a
 * non-empty text onto the show view as a text sticker. Back closes an open editor first.
 */
public class InstaTextView3 extends FrameLayout {

    /**
     * A static list shared by every instance, set through setTfList, which InstaTextSetup calls;
     * while it is null, the editor has no font row.
     */
    private static List<Typeface> tfList;

    private final ISShowTextStickerView showTextView;
    LinearLayout editor;
    EditText editText;
    TextView okButton;
    /**
     * The typeface persists after the editor closes, so the next editor starts with the last font
     * picked.
     */
    private Typeface typeface = Typeface.DEFAULT;

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ISShowTextStickerView(context);
        // The show view is added first, so the editor added later draws above it.
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setTfList(List<Typeface> typefaces) {
        tfList = typefaces;
    }

    static List<Typeface> getTfList() {
        return tfList;
    }

    public ISShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void setPhotoFreeSufaceSize(RectF surface) {
        showTextView.setSurface(surface);
    }

    public void addText() {
        // A second call while an editor is open does nothing.
        if (editor != null) {
            return;
        }
        Context context = getContext();
        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.VERTICAL);
        editor.setBackgroundColor(Color.parseColor("#CC000000"));
        // Being clickable lets the overlay take touches, so they do not reach the stickers beneath
        // it.
        editor.setClickable(true);

        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setTypeface(typeface);
        editor.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (tfList != null) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout fonts = new LinearLayout(context);
            for (final Typeface tf : tfList) {
                TextView sample = new TextView(context);
                sample.setText("Aa");
                sample.setTextColor(Color.WHITE);
                sample.setTextSize(20);
                sample.setTypeface(tf);
                sample.setPadding(24, 12, 24, 12);
                sample.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets both the remembered typeface used on OK and the field's own font,
                        // so the preview matches the result.
                        typeface = tf;
                        editText.setTypeface(tf);
                    }
                });
                fonts.addView(sample);
            }
            scroll.addView(fonts);
            editor.addView(scroll);
        }

        okButton = new TextView(context);
        okButton.setText("OK");
        okButton.setTextColor(Color.WHITE);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(24, 24, 24, 24);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Blank or whitespace-only text adds no sticker, but the editor still closes.
                if (text.trim().length() > 0) {
                    showTextView.addText(text, typeface);
                }
                closeEditor();
            }
        });
        editor.addView(okButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The field takes focus before the keyboard is requested, so typing goes into it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /** Closes an open editor and reports that Back was used; false when none is open. */
    public boolean onBackPressed() {
        if (editor == null) {
            return false;
        }
        closeEditor();
        return true;
    }

    private void closeEditor() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so this has to run before the field is set to null below.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        removeView(editor);
        // Setting the editor back to null lets addText open a new one and makes onBackPressed
        // return false again.
        editor = null;
        editText = null;
        okButton = null;
    }
}
