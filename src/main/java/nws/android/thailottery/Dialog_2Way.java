/*
 * Shows a title, message and image in a centred, title-less dialog. Back press and outside touches
 * cannot close it. Constructors store values in fields, and onCreate, run when the dialog is first
 * shown, reads them to fill the inflated layout, tint its rounded background and wire the buttons.
 * Mode 0 removes the No button, leaving Yes as the only button.
 */
package nws.android.thailottery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Dialog_2Way extends Dialog {

    public interface myOnClickListenerYES {
        void onButtonClick();
    }

    public interface myOnClickListenerNO {
        void onButtonClick();
    }

    String mTitle;
    String mDetail;
    int mImage;
    String mColor;
    Drawable mDrawable;
    /**
     * Any value but 0 shows the No button, yet only 1 makes it call myListenerNO.
     */
    int mMode = 0; // 0=Only Yes Button  1 = 2 buttons
    Context mContext;

    public myOnClickListenerYES myListenerYES;
    public myOnClickListenerNO myListenerNO;

    /**
     * This and the theme constructor leave mColor and both listeners null. onCreate then keeps the
     * background's own colour, and a Yes click only dismisses.
     */
    public Dialog_2Way(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The theme id doubles as the image id that onCreate passes to setImageResource.
     */
    public Dialog_2Way(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mImage = themeResId;
    }

    // 1 Button
    public Dialog_2Way(Context context, myOnClickListenerYES listenerYES, int resBackground, String title, String detail,int mode,  String msg_bg) {
        super(context);
        mContext = context;
        myListenerYES = listenerYES;
        mTitle        = title;
        mDetail       = detail;
        mImage        = resBackground;
        mMode         = mode;
        mColor        = msg_bg;
    }

    // 2 button choose
    public Dialog_2Way(Context context, myOnClickListenerYES listenerYES,myOnClickListenerNO listenerNO, int resBackground, String title, String detail,int mode,  String msg_bg) {
        super(context);
        mContext = context;
        myListenerYES = listenerYES;
        myListenerNO   = listenerNO;
        mTitle        = title;
        mDetail       = detail;
        mImage        = resBackground;
        mMode         = mode;
        mColor        = msg_bg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This has to come before setContentView, because feature requests are accepted only until
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// transparent window background

        // With both set to false, a user closes the dialog only by pressing Yes or No.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_2way,null);

        view.setBackgroundResource(R.drawable.rounded_rect);
        // The cast relies on rounded_rect being a shape drawable. A non-null mColor must parse with
        // Color.parseColor or it throws.
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().getCurrent();
        if (mColor != null) bgShape.setColor(Color.parseColor(mColor));
        // Eight values give x and y radii for four corners, so each corner gets a 16-pixel radius,
        // inside a 2-pixel black border.
        bgShape.setCornerRadii(new float[] {16, 16, 16, 16, 16, 16,16, 16 });
        bgShape.setStroke(2, Color.parseColor("#000000"));

        setContentView(view);

        // Only size and gravity change from the copied attributes, so the dialog wraps its content
        // and sits centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        final Button btn_yes = (Button)findViewById(R.id.dialog_yes_btn);
        final Button btn_no  = (Button)findViewById(R.id.dialog_no_btn);

        // GONE removes the button from the layout, not just from view.
        if(mMode == 0){ btn_no.setVisibility(View.GONE); }
        ((TextView) findViewById(R.id.tvDl_Title)).setText(mTitle);
        ((TextView) findViewById(R.id.tvDl_Message)).setText(mDetail);
        ImageView image_win = findViewById(R.id.ivMessage);
        // mImage must be a drawable resource id; after the theme constructor it holds the theme
        // id.
        image_win.setImageResource(mImage);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener, if any, runs before dismiss.
                if (myListenerYES != null) myListenerYES.onButtonClick();
                dismiss();
        }
        });

        // Only mode 1 calls myListenerNO, which must then be set; any other mode with a visible No
        // button just dismisses.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == 1) myListenerNO.onButtonClick();
                dismiss();

            }
        });
    }

}
