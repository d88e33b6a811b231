/*
 * Hosts a crop screen. When the fragment starts, it builds a CropAreaView sized to the display
 * from the bitmap given through setSourceBitmap and centres it in the layout. It then wires eleven
 * mode buttons, plus the ok, apply and cancel buttons, to one shared listener. Every click goes
 * through myClickHandler, which either switches the crop area's mode and recolours the button row,
 * or reports to the Callback given by setCallback. The bitmap and the callback must both be
 * supplied before the fragment starts, and the crop edges are read from the crop area only when
 * apply is pressed.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cropper.view.CropAreaView;
import luxury.art.face.emoji.photo.editor.R;

public class CropFragment extends Fragment {
    /**
     * Built in onStart and added to crop_view_container; onStart checks its parent to tell whether
     * it must be rebuilt.
     */
    public CropAreaView cropView;
    public Context context;
    public String path;
    public String tempPath;
    public Callback callback;
    /**
     * Filled in onStart in layout order, so buttons[i] matches mode i in myClickHandler and
     * highlightButton.
     */
    public Button []buttons;
    /**
     * Turned on only in onStart, so apply and cancel clicks do nothing before the crop area
     * exists.
     */
    public boolean ready = false;
    /**
     * Read once, when onStart builds the crop area; a later setSourceBitmap does not reach an area
     * that is still attached.
     */
    public Bitmap sourceBitmap;

    /**
     * One listener object shared by every button, so all clicks meet in myClickHandler.
     */
    public View.OnClickListener clickListener = new ClickListener();
    public int selectedIndex = 0;
    public Activity activity;

    public CropFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onAttach(Activity c) {
        super.onAttach(c);
        // Both fields get the same host activity; context is what the crop area is built with.
        context = getActivity();
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);

        final LinearLayout footer = (LinearLayout) v.findViewById(R.id.ll_fragment_crop_footer);

        // Half a second after creation the strip is scrolled right by the measured width of the
        // first footer child, and the 1500 ms task below sends it back to the left edge, so it
        // moves and then settles at its start. The footer needs at least one child for
        // getChildAt(0) to return a view.
        scrollView.postDelayed(new Runnable() {

            public void run() {
                int x = footer.getChildAt(0).getMeasuredWidth();
                scrollView.scrollTo(x, 0);

            }

        }, 500L);


        scrollView.postDelayed(new Runnable() {

            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }

        }, 1500L);


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A return to the screen starts the fragment again: the crop area built for this view
        // stays, with its frame and mode.
        if (cropView != null && cropView.getParent() == getView().findViewById(R.id.crop_view_container)) {
            return;
        }

        // Reset on every new crop area, so each begins with a null path.
        path = null;
        tempPath = null;

        ready = true;
        int temp_plus = 156;
        // The crop area gets the full display width and the display height less 156 px; on a
        // 1080x1920 display it is built at 1080x1764.
        int temp_height = getResources().getDisplayMetrics().heightPixels - temp_plus;

        // path is null here because of the reset above, and whatever setSourceBitmap stored before
        // start is the bitmap the crop area receives.
        cropView = new CropAreaView(context, path, getResources().getDisplayMetrics().widthPixels, temp_height, sourceBitmap, 1);
        RelativeLayout mainLayout = (RelativeLayout) getView().findViewById(R.id.crop_view_container);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mainLayout.addView(cropView, params);
        // Fixed at 11 entries; the id chain in myClickHandler and the loop in highlightButton both
        // assume indexes 0 to 10.
        buttons = new Button[11];

        buttons[0] = (Button)getView().findViewById(R.id.button1);
        buttons[1] = (Button)getView().findViewById(R.id.button2);
        buttons[2] = (Button)getView().findViewById(R.id.button3);
        buttons[3] = (Button)getView().findViewById(R.id.button4);
        buttons[4] = (Button)getView().findViewById(R.id.button5);
        buttons[5] = (Button)getView().findViewById(R.id.button6);
        buttons[6] = (Button)getView().findViewById(R.id.button7);
        buttons[7] = (Button)getView().findViewById(R.id.button8);
        buttons[8] = (Button)getView().findViewById(R.id.button9);
        buttons[9] = (Button)getView().findViewById(R.id.button10);
        buttons[10] = (Button)getView().findViewById(R.id.button11);

        for (Button btn : buttons) {
            btn.setOnClickListener(clickListener);
        }

        ((Button)getView().findViewById(R.id.button_ok)).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Start state matches what a click on button1 would give: first button red and mode 0.
        highlightButton(0);
        cropView.setMode(0);

    }




    /**
     * Button n (1 to 11) sets mode n-1 and highlights index n-1, so button4 gives mode 3 and
     * recolours buttons[3]. Ok and apply_action both apply, cancel_action cancels, and any other
     * id is ignored.
     */
    public void myClickHandler (View view){
        int id = view.getId();
        if(id == R.id.button1) {
            cropView.setMode(0);
            highlightButton(0);
        }
        else if(id == R.id.button2){
            cropView.setMode(1);
            highlightButton(1);
        }
        else if(id == R.id.button3){
            cropView.setMode(2);
            highlightButton(2);
        }
        else if(id == R.id.button4){
            cropView.setMode(3);
            highlightButton(3);
        }
        else if(id == R.id.button5) {
            cropView.setMode(4);
            highlightButton(4);
        }
        else if(id == R.id.button6){
            cropView.setMode(5);
            highlightButton(5);
        }
        else if(id == R.id.button7){
            cropView.setMode(6);
            highlightButton(6);
        }
        else if(id == R.id.button8){
            cropView.setMode(7);
            highlightButton(7);
        }
        else if(id == R.id.button9){
            cropView.setMode(8);
            highlightButton(8);
        }
        else if(id == R.id.button10){
            cropView.setMode(9);
            highlightButton(9);
        }
        else if(id == R.id.button11){
            cropView.setMode(10);
            highlightButton(10);
        }
        else if(id == R.id.button_ok || id == R.id.button_apply_action ){
            applyIfReady();
        }
        else if(id == R.id.button_cancel_action){
            cancelIfReady();
        }
    }


    /**
     * Acts only after onStart has set ready, and callback must already be set through setCallback.
     */
    public final void cancelIfReady() {
        if (ready) {
            callback.onCancel();
        }
    }

    public final void applyIfReady() {
        if (ready) {
            // Edges are read from the crop area at click time and passed to onApply in left, top,
            // right, bottom order.
            callback.onApply(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        }
    }


    /**
     * Unlike cancelIfReady, this reports cancel without the ready check, so it also fires before
     * onStart.
     */
    public void cancel() {
        callback.onCancel();
    }

    /**
     * Inner class, so each click reaches myClickHandler of this fragment instance.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myClickHandler (v);
        }
    }


    /**
     * Implemented by the host to receive the result; onApply gets the four edges read from the
     * crop area.
     */
    public interface Callback {
        public void onCancel();
        public void onApply(int left, int top, int right, int bottom);
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;

    }



    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Paints all eleven buttons in the normal title colour, then the chosen one in red, so exactly
     * one stays highlighted. index must be 0 to 10, and buttons exists only after onStart.
     */
    public void highlightButton (int index){
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        }
        buttons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.red_main));
    }

}
