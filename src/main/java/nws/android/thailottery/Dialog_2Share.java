/*
 * Shows one lottery result in a title-less dialog that the user can cancel. The dialog holds a
 * prefixed message, an image, the draw date in Thai and English, and a six-digit number laid out
 * digit by digit with Thai and English words. Each constructor only stores values in fields.
 * onCreate, which Dialog runs when the dialog is first shown, reads those fields to fill the
 * inflated layout and wire the buttons. Number and date wording come from Utils.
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

public class Dialog_2Share extends Dialog {

    String  mHuayDate;
    String  mHuayNO;
    int     mImage;
    String  mColor;
    String  mTitle;
    boolean mMatch;
    Drawable mDrawable;
    /**
     * Any value other than 0 keeps the No button visible, but only 1 makes it call myListenerNO;
     * mode 2, for example, shows a No button that only dismisses.
     */
    int mMode = 0; // 0=Only Yes Button  1 = 2 buttons
    Context mContext;

    public myOnClickListenerYES myListenerYES;
    public myOnClickListenerNO myListenerNO;

    public interface myOnClickListenerYES {
        void onButtonClick();
    }

    public interface myOnClickListenerNO {
        void onButtonClick();
    }

    public Dialog_2Share(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The theme id is also stored as the image id, so onCreate passes it to setImageResource.
     */
    public Dialog_2Share(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mImage   = themeResId;
    }

    /**
     * Sets no No listener, draw number or date, and mMatch stays false, so onCreate would pick the
     * non-match prefix.
     */
    public Dialog_2Share(Context context,
                         myOnClickListenerYES listenerYES, int resBackground, String detail, int mode, String msg_bg) {
        super(context);
        mContext = context;
        myListenerYES = listenerYES;
        mTitle        = detail;
        mImage        = resBackground;
        mMode         = mode;
        mColor        = msg_bg;
    }

    /**
     * Only this constructor sets the match flag, draw number and draw date that onCreate reads.
     * huay_no needs at least six characters because onCreate reads num[0] to num[5].
     */
    public Dialog_2Share(Context context, myOnClickListenerYES listenerYES,myOnClickListenerNO listenerNO, boolean Match,
                         int resBackground, String detail, int mode, String msg_bg,String huay_no, String huay_date) {
        super(context);
        mContext = context;
        myListenerYES = listenerYES;
        myListenerNO   = listenerNO;
        mMatch         = Match;
        mTitle         = detail;
        mImage         = resBackground;
        mMode          = mode;
        mColor         = msg_bg;
        mHuayNO        = huay_no;
        mHuayDate      = huay_date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must run before setContentView, because a window accepts feature requests only
        // until content is added. The transparent window background lets only the rounded shape
        // show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// transparent window background

        // Back press and outside touches close the dialog without calling either listener, since
        // the listeners run only from the button clicks.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_2share,null);

        // The cast relies on rounded_rect being a shape drawable. mColor must be a colour string
        // that Color.parseColor accepts, or parsing throws.
        view.setBackgroundResource(R.drawable.rounded_rect);
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().getCurrent();
        bgShape.setColor(Color.parseColor(mColor));
        // The eight values are x and y radii for the four corners, so each corner gets a 16-pixel
        // radius. The stroke is a 2-pixel black border.
        bgShape.setCornerRadii(new float[] {16, 16, 16, 16, 16, 16,16, 16 });
        bgShape.setStroke(2, Color.parseColor("#000000"));

        setContentView(view);

        // Copies the current window attributes and changes only size and gravity, so the dialog
        // wraps its content and sits centred. The findViewById calls below depend on
        // setContentView having already run.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        Utils utils = new Utils();

        final Button btn_yes = (Button)findViewById(R.id.dialog_yes_btn);
        final Button btn_no  = (Button)findViewById(R.id.dialog_no_btn);

        // GONE takes the button out of the layout, so in mode 0 the Yes button stands alone.
        if(mMode == 0){ btn_no.setVisibility(View.GONE); }

        // mMatch only chooses which fixed prefix goes before mTitle.
        String title = "\ud83d\ude29  ";
        if (mMatch)title = "\ud83d\ude0b  ";
        ((TextView) findViewById(R.id.tvDl_Message)).setText(title + mTitle);

        ImageView image_win = findViewById(R.id.ivMessage);
        image_win.setImageResource(mImage);

        // Removes every occurrence of one fixed phrase, along with its trailing space. The rest is
        // shown as is and also passed to Utils for the English form.
        String huayDate = mHuayDate.replace("\u0e07\u0e27\u0e14\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 ","");

        ((TextView) findViewById(R.id.tvDate_TH)).setText(huayDate);
        TextView EN_Date = (TextView) findViewById(R.id.tvDate_EN);
        // The English date uses the same colour as the dialog's background fill.
        EN_Date.setTextColor(Color.parseColor(mColor));

        EN_Date.setText(utils.MakeHuayDateEng(huayDate));

        // Only the first six characters get their own view; for "123456", tv01 shows 1 and tv06
        // shows 6. Any extra characters still reach MakeNum2ThaiWord through the full string.
        char[] num = mHuayNO.toCharArray();

        TextView tv01 = (TextView) findViewById(R.id.tv01);
        TextView tv02 = (TextView) findViewById(R.id.tv02);
        TextView tv03 = (TextView) findViewById(R.id.tv03);
        TextView tv04 = (TextView) findViewById(R.id.tv04);
        TextView tv05 = (TextView) findViewById(R.id.tv05);
        TextView tv06 = (TextView) findViewById(R.id.tv06);

        tv01.setText(String.valueOf(num[0]));
        tv02.setText(String.valueOf(num[1]));
        tv03.setText(String.valueOf(num[2]));
        tv04.setText(String.valueOf(num[3]));
        tv05.setText(String.valueOf(num[4]));
        tv06.setText(String.valueOf(num[5]));

        ((TextView) findViewById(R.id.tvThaiWord)).setText(" "+ utils.MakeNum2ThaiWord(mHuayNO) + " ");

        TextView tv01E = (TextView) findViewById(R.id.tv01E);
        TextView tv02E = (TextView) findViewById(R.id.tv02E);
        TextView tv03E = (TextView) findViewById(R.id.tv03E);
        TextView tv04E = (TextView) findViewById(R.id.tv04E);
        TextView tv05E = (TextView) findViewById(R.id.tv05E);
        TextView tv06E = (TextView) findViewById(R.id.tv06E);

        // Each digit goes to Utils as a one-character string, so for "123456" tv01E gets the word
        // for 1 and tv06E the word for 6.
        tv01E.setText(utils.MakeNum2EngWord(String.valueOf(num[0])));
        tv02E.setText(utils.MakeNum2EngWord(String.valueOf(num[1])));
        tv03E.setText(utils.MakeNum2EngWord(String.valueOf(num[2])));
        tv04E.setText(utils.MakeNum2EngWord(String.valueOf(num[3])));
        tv05E.setText(utils.MakeNum2EngWord(String.valueOf(num[4])));
        tv06E.setText(utils.MakeNum2EngWord(String.valueOf(num[5])));

        // Yes calls myListenerYES before dismissing, so that listener must be set whenever the
        // button can be clicked.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myListenerYES.onButtonClick();
                dismiss();
            }
        });

        // Only mode 1 reaches myListenerNO, which must then be set; in other modes a visible No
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
