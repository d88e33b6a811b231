/*
 * Provides the text editing panel for a text sticker. It has an EditText for typing and tool
 * buttons that switch between the keyboard, a font grid, a text color grid and a background color
 * grid, plus an alignment toggle and a confirm button. onCreateView builds the views, seeds a
 * working TextData from the "text_data" argument or from a default placed on screen, and wires
 * every listener. Each listener writes its change into textData and mirrors it onto the EditText,
 * so textData is the shared state and the EditText is its live preview. On confirm, a separate
 * TextData filled from textData goes to the registered TextEditListener.
 */
package app.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;
import art.luxury.widgets.textsticker.TextData;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import app.adapters.ColorGridAdapter;
import app.adapters.FontListAdapter;

import app.photo.common.AppUtils;

import app.fonts.FontLoader;

import luxury.art.face.emoji.photo.editor.R;

import java.io.IOException;
import java.util.ArrayList;

public class TextEditFragment extends Fragment {
    /**
     * Panel ids used by showPanel and highlightTool: 0 hides every grid (typing state), 1 shows
     * fonts, 2 shows text colors, and 3 shows the background color grid.
     */
    public final int BG_COLOR_FRAGMENT = 3;
    public final int COLOR_FRAGMENT = 2;
    public final int FONT_FRAGMENT = 1;
    public final int WRITE_FRAGMENT = 0;

    /**
     * Shared by all six tool buttons; ToolClickListener tells them apart by view id.
     */
    public View.OnClickListener toolClickListener = new ToolClickListener();
    /**
     * One listener serves both opacity bars and branches on the seek bar id.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new OpacitySeekListener();
    /**
     * Indexed by the panel ids and filled in onCreateView in the order keyboard, font, color,
     * background color; the align and ok buttons are not in it.
     */
    public View[] toolViews=new View[4];

    /**
     * Plain icon for the align button; setAlignment replaces it with the icon for the current
     * alignment, and highlightTool reuses it whenever a panel is shown.
     */
    public int alignIcon = R.drawable.ic_paragraph;

    /**
     * May be null; the confirm action then still hides the keyboard but delivers nothing.
     */
    public TextEditListener listener;

    public FontListAdapter fontAdapter;

    public GridView fontGrid;
    public GridView colorGrid;
    public View colorContainer;

    public GridView backgroundColorGrid;
    public View backgroundColorContainer;

    public TextStickerEditText editText;

    /**
     * Working state changed by every control; it is assigned only in onCreateView, and only when
     * arguments are present.
     */
    public TextData textData;

    /**
     * Asset file names under font_text, used by the font adapter and, by grid position, to build
     * the path of the chosen font. Stays null if listing the assets throws.
     */
    public String[] fontNames;

    public ImageView keyboardButton;
    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView bgColorButton;
    public ImageView alignButton;
    public ImageView okButton;

    /**
     * Current alignment index from 0 to 2, as understood by setAlignment.
     */
    public int alignMode = 0;
    /**
     * Captured in onCreateView and used for system services, resources and font loading.
     */
    public Activity activity;

    /**
     * Builds the views, restores or creates textData, then wires the grids, keyboard handling and
     * touch handling. The order matters: textData and alignButton must exist before setAlignment
     * runs, and the seek bar listeners are attached before their progress is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_canvas_texview,
                container, false);
        activity=getActivity();

        SeekBar textOpacity = (SeekBar) rootView.findViewById(R.id.seekbar_text_color_opacity);
        textOpacity.setOnSeekBarChangeListener(seekListener);
        SeekBar textBgOpacity = (SeekBar) rootView.findViewById(R.id.seekbar_text_background_color_opacity);
        textBgOpacity.setOnSeekBarChangeListener(seekListener);

        keyboardButton = (ImageView) rootView.findViewById(R.id.text_lib_keyboard);
        fontButton = (ImageView) rootView.findViewById(R.id.text_lib_font);
        colorButton = (ImageView) rootView.findViewById(R.id.text_lib_color);
        bgColorButton = (ImageView) rootView.findViewById(R.id.text_lib_bg_color);
        alignButton = (ImageView) rootView.findViewById(R.id.text_lib_align);
        okButton = (ImageView) rootView.findViewById(R.id.text_lib_ok);

        toolViews[0]=keyboardButton;
        toolViews[1]=fontButton;
        toolViews[2]=colorButton;
        toolViews[3]=bgColorButton;

        keyboardButton.setOnClickListener(toolClickListener);
        fontButton.setOnClickListener(toolClickListener);
        colorButton.setOnClickListener(toolClickListener);
        bgColorButton.setOnClickListener(toolClickListener);
        alignButton.setOnClickListener(toolClickListener);
        okButton.setOnClickListener(toolClickListener);

        editText = (TextStickerEditText) rootView.findViewById(R.id.text_lib_edittext);
        // Keeps the input type from the layout and adds the no-suggestions and filter flags on top
        // of it.
        editText.setInputType(
                editText.getInputType()
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_FILTER);


        Bundle args = getArguments();
        if (args != null) {
            final TextData argData = (TextData) args.getSerializable("text_data");
            // No sticker was passed in, so a default is built with the size from myFontSize and
            // placed by the placeholder's measured width.
            if (argData == null) {
                TextData mData = new TextData(activity.getResources()
                        .getDimension(R.dimen.myFontSize));
                float width = getResources().getDisplayMetrics().widthPixels;
                float height = getResources().getDisplayMetrics().heightPixels;

                Rect rect = new Rect();
                // 12 is the length of "Preview Text", so the bounds cover the whole placeholder.
                mData.textPaint.getTextBounds("Preview Text", 0, 12, rect);
                // Centres the placeholder horizontally and puts it a third of the way down.
                // Example: width 1080 and bounds width 301 give 301 / 2 = 150 in integer math, so
                // xPos is 540 - 150 = 390; height 1920 gives yPos 640.
                mData.xPos = (width / 2.0f) - rect.width() / 2;
                mData.yPos = height / 3.0f;

                editText.setText("");

                textData = new TextData();
                textData.copyFrom(mData);
            } else {
                // An existing sticker is edited through a copy, so changes reach the caller only
                // through onTextSubmitted.
                textData = new TextData();
                textData.copyFrom(argData);
                // The placeholder string is never put into the EditText, so a sticker that still
                // holds it opens with an empty field.
                if (!textData.text.equals("Preview Text")) {
                    editText.setText(textData.text, TextView.BufferType.EDITABLE);
                }

                // Restores the alignment stored in the paint, which also updates the align and
                // tool icons.
                setAlignment(MyPaint.getAlignmentIndex(textData.textPaint));

                editText.setTextColor(textData.textPaint.getColor());
                if (!textData.text.equals("Preview Text")) editText.setText(textData.text);

                // A stored font path is applied to textData and, when FontLoader returns a
                // typeface, to the EditText preview.
                if (textData.getFontPath() != null) {
                    textData.setFont(textData.getFontPath(),activity);

                    Typeface typeFace = FontLoader.load(activity, textData.getFontPath());
                    if (typeFace != null) {
                        editText.setTypeface(typeFace);
                    }
                }
                // The listeners are already attached, so a changed progress value runs
                // OpacitySeekListener, which writes the same alphas back and refreshes the preview
                // colors.
                textBgOpacity.setProgress(textData.getBackgroundAlpha());
                textOpacity.setProgress(textData.textPaint.getAlpha());
                editText.setBackgroundColor(textData.getBackgroundColor());
            }

        }

        colorContainer = rootView.findViewById(R.id.gridViewColorContainer);

        backgroundColorContainer = rootView.findViewById(R.id.gridViewBackgroundColorContainer);

        fontGrid = (GridView) rootView.findViewById(R.id.gridview_font);

        try {
            // Lists the font asset folder; on IOException a message is shown and fontNames stays
            // null.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showMessage(getContext(), "Không load được fonts");
        }

        fontAdapter = new FontListAdapter(activity,
                R.layout.item_row_text_sticker, fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path handed to FontLoader and to textData is "font_text/" followed by the
                // name at the tapped position.
                Typeface tf = FontLoader.load(activity, "font_text/" + fontNames[position]);
                if (tf != null)
                    editText.setTypeface(tf);
                textData.setFont("font_text/" + fontNames[position],activity);
            }
        });

        final RelativeLayout textContainer = (RelativeLayout) rootView.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.text_lib_main_layout);
        // Resize the tool container to the height covered by the soft keyboard
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the layout height and the visible window frame is taken as the
                // keyboard height. Example: a 1800 px layout with a 1100 px visible frame gives
                // 700, which exceeds 150, so the container becomes 700 px tall. Gaps of 150 px or
                // less are ignored. The height is written only when it differs, so requestLayout
                // is not called again on every layout pass.
                int heightDiff = mainLayout.getHeight() - getVisibleFrameHeight();
                if (heightDiff > 150 && textContainer.getLayoutParams().height != heightDiff) {
                    textContainer.getLayoutParams().height = heightDiff;
                    textContainer.requestLayout();
                }
            }

            // Height of the visible part of the window as reported by
            // getWindowVisibleDisplayFrame.
            public int getVisibleFrameHeight() {
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                return (r.bottom - r.top);
            }
        });

        editText.requestFocus();
        // Keeps textData.text in step with every edit.
        editText.addTextChangedListener(new TextChangeWatcher());
        editText.setFocusableInTouchMode(true);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On finger up, the grids are hidden and the keyboard icon is highlighted.
                // Returning false lets the EditText still process the touch itself.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    showPanel(WRITE_FRAGMENT);
                }
                return false;
            }
        });

        // Asks for the keyboard as soon as the views are built.
        InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(editText, 0);

        backgroundColorGrid = (GridView) rootView.findViewById(R.id.gridViewBackgroundColor);
        // The adapter gets TextData.defaultBackgroundColor, and tapped items are read back as
        // Integer colors.
        backgroundColorGrid.setAdapter(new ColorGridAdapter(activity, TextData.defaultBackgroundColor));
        backgroundColorGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The color goes into textData first, and the preview shows what textData reports
                // back rather than the raw grid item.
                textData.setBackgroundColor((Integer) backgroundColorGrid.getItemAtPosition(position));
                editText.setBackgroundColor(textData.getBackgroundColor());
            }
        });
        colorGrid = (GridView) rootView.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));
        colorGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // applyTextColor stores the chosen color in textData, and its return value is what
                // the EditText shows.
                editText.setTextColor(textData.applyTextColor((Integer) colorGrid.getItemAtPosition(position)));
            }
        });

        return rootView;
    }

    /**
     * 0 is left, 1 is center and 2 is right; any other id falls back to left. The field and
     * textData.textPaint are aligned together, so the preview and the saved paint agree.
     */
    public void setAlignment(int alignId) {

        // Stored so the align button can step on from this mode.
        alignMode = alignId;

        // These defaults cover both the left case and any id other than 1 or 2.
        Paint.Align mAlign = Paint.Align.LEFT;
        int gravity = Gravity.LEFT;
        alignIcon = R.drawable.ic_paragraph_left;
        int alignIconSelected = R.drawable.ic_paragraph_left_sel;
        if (alignId == 1) {
            mAlign = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            alignIcon = R.drawable.ic_paragraph_center;
            alignIconSelected = R.drawable.ic_paragraph_center_sel;
        }
        if (alignId == 2) {
            mAlign = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            alignIcon = R.drawable.ic_paragraph_right;
            alignIconSelected = R.drawable.ic_paragraph_right_sel;
        }
        editText.setGravity(gravity);
        textData.textPaint.setTextAlign(mAlign);
        // Right after a change the align button shows the selected icon, while alignIcon keeps the
        // plain one for highlightTool.
        alignButton.setImageResource(alignIconSelected);

        // The other four tool icons are reset to plain, so after an alignment change no panel tool
        // appears selected.
        keyboardButton.setImageResource(R.drawable.ic_keyboard);
        fontButton.setImageResource(R.drawable.ic_font);
        colorButton.setImageResource(R.drawable.ic_color);
        bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Only the keyboard, font and color icons have a selected variant here. BG_COLOR_FRAGMENT, the
     * background color grid, leaves every icon plain. The align button always gets alignIcon, the
     * unselected icon for the current alignment.
     */
    public final void highlightTool(int fragId){
        // Ids outside 0 to 3 match no case and leave every icon unchanged.
        switch(fragId){
            case WRITE_FRAGMENT:
                keyboardButton.setImageResource(R.drawable.ic_keybroad_sel);
                fontButton.setImageResource(R.drawable.ic_font);
                colorButton.setImageResource(R.drawable.ic_color);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIcon);
                break;
            case FONT_FRAGMENT:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.ic_font_sel);
                colorButton.setImageResource(R.drawable.ic_color);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIcon);
                break;
            case COLOR_FRAGMENT:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.ic_font);
                colorButton.setImageResource(R.drawable.ic_color_sel);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIcon);
                break;
            case BG_COLOR_FRAGMENT:
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.ic_font);
                colorButton.setImageResource(R.drawable.ic_color);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIcon);
                break;
        }
    }

    /**
     * Only when the fragment is visible, the keyboard is toggled with SHOW_FORCED and then
     * requested for the EditText with SHOW_IMPLICIT.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isVisible()) {

            InputMethodManager manager
                    = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            InputMethodManager inputMgr =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on every resume so typing goes to the EditText.
        editText.requestFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears each cached typeface in the font adapter and then drops the list, so the adapter no
     * longer references them. A null adapter or a null list is skipped.
     */
    @Override
    public void onDestroy() {
        if (fontAdapter != null) {
            ArrayList<Typeface> typefaces = fontAdapter.typefaces;
            if (typefaces != null) {
                int size = typefaces.size();
                for (int i = 0; i < size; i++) {
                    fontAdapter.typefaces.set(i, null);
                }
            }
            fontAdapter.typefaces = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receives the finished text settings from the confirm button.
     */
    public interface TextEditListener {
        void onTextSubmitted(TextData data);
    }

    public void setTextListener(TextEditListener listener) {
        this.listener = listener;
    }

    /**
     * Only forwards to highlightTool.
     */
    public void refreshToolIcons(int mode) {
        highlightTool(mode);
    }

    /**
     * Panels 1 to 3 show exactly one grid and panel 0 shows none; the icons follow the same id.
     * Any other value changes nothing.
     */
    public void showPanel(int mode) {
        if (mode == WRITE_FRAGMENT) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.GONE);

            refreshToolIcons(WRITE_FRAGMENT);

        } else if (mode == FONT_FRAGMENT) {
            fontGrid.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.GONE);

            refreshToolIcons(FONT_FRAGMENT);

        } else if (mode == COLOR_FRAGMENT) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            backgroundColorContainer.setVisibility(View.GONE);

            refreshToolIcons(COLOR_FRAGMENT);

        } else if (mode == BG_COLOR_FRAGMENT) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.VISIBLE);

            refreshToolIcons(BG_COLOR_FRAGMENT);

        }
    }

    /**
     * The font tool hides the keyboard through AppUtils, while the color and background tools hide
     * it through InputMethodManager before showing their grid.
     */
    public class ToolClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id=v.getId();
            if (id == R.id.text_lib_font) {
                AppUtils.hideKeyboard(getActivity());
                showPanel(FONT_FRAGMENT);

            } else if (id == R.id.text_lib_keyboard) {
                showPanel(WRITE_FRAGMENT);
                InputMethodManager inputMgr =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so tapping while it is already shown
                // can hide it.
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            } else if (id == R.id.text_lib_color) {
                InputMethodManager inputMgr =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                showPanel(COLOR_FRAGMENT);

            } else if (id == R.id.text_lib_bg_color) {
                InputMethodManager inputMgr =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                showPanel(BG_COLOR_FRAGMENT);

            } else if (id == R.id.text_lib_align) {
                // Cycles 0, 1, 2 and back. With alignMode 2, the increment gives 3 and 3 % 3 is 0,
                // which setAlignment then stores back into alignMode.
                int alignId = (++alignMode) % 3;
                setAlignment(alignId);

            } else if (id == R.id.text_lib_ok) {

                // The watcher stores "Preview Text" for an empty field, so this test is how an
                // empty sticker is caught. The comparison ignores case, so typing the placeholder
                // text in any case is rejected too.
                final String text = textData.text;
                if (text.compareToIgnoreCase("Preview Text") == 0
                        || text.length() == 0) {

                    // activity is filled from getActivity() here too, since the Toast needs a Context.
                    if(activity==null){
                        activity=getActivity();
                    }
                    // The toast is centred, using half of its default offsets.
                    Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();

                } else {
                    if (text.length() == 0) {
                        textData.text = "Preview Text";
                    } else {
                        textData.text = text;
                    }
                    // The listener receives a new TextData filled by copyFrom rather than textData
                    // itself.
                    if (listener != null) {
                        TextData copy = new TextData();
                        copy.copyFrom(textData);
                        listener.onTextSubmitted(copy);
                    }
                    InputMethodManager inputMgr =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after a submit whether or not a listener is set.
                    inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                }
            }
        }
    }

    /**
     * Maps progress straight to an alpha value; the 0 to 255 check matches the range
     * Paint.setAlpha takes.
     */
    public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekbar, int level, boolean arg2) {

            if (seekbar.getId() == R.id.seekbar_text_color_opacity) {
                if (level >= 0 && level <= 255) {
                    // Only the alpha of textPaint changes, and getColor then returns the color
                    // with that alpha for the preview.
                    textData.textPaint.setAlpha(level);

                    editText.setTextColor(textData.textPaint.getColor());

                }
            } else if (seekbar.getId() == R.id.seekbar_text_background_color_opacity) {

                if (level >= 0 && level <= 255) {
                    // The alpha is stored in textData, and the preview takes the combined
                    // background color back from it.
                    textData.setBackgroundAlpha(level);

                    editText.setBackgroundColor(textData.getBackgroundColor());
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {

        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    public class TextChangeWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            final String text;

            // compareToIgnoreCase with "" returns zero only for an empty string, so this is an
            // emptiness test. An empty field stores the placeholder "Preview Text", which the
            // confirm button then rejects.
            if (s.toString().compareToIgnoreCase("") != 0) {
                text = s.toString();
            } else {
                text = "Preview Text";
            }

            textData.text = text;

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
