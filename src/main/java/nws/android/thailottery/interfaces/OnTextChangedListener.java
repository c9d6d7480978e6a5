package nws.android.thailottery.interfaces;

/**
 * Reports the new text of a list row's input field with the row position.
 */
public interface OnTextChangedListener {
    void onTextChanged(int position, String text);
}
