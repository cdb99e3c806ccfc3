/*
 * Shows a number field between a minus and a plus button and reports the number when OK is
 * pressed. Every step reads the field through getNumber, which never returns less than 1, so
 * stepped and reported values never go below 1. The cancel button reports nothing.
 */
package tsou.widget.numberpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import tsou.lib.lj.R;

/**
 * 选数量的对话框：- / + 按钮或直接输入，最小为1，确定后回调OnNumberSetListener
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	/**
	 * Lower bound for the initial value, both buttons and the reported number.
	 */
	private static final int MIN_NUMBER = 1;
	private EditText mInput;
	private OnNumberSetListener mListener;

	public interface OnNumberSetListener {
		void onNumberSet(int selectedNumber);
	}

	/**
	 * theme -1 takes the default dialog theme.
	 */
	public NumberPickerDialog(Context context, int theme, int initialValue) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
		mInput = (EditText) view.findViewById(R.id.numpicker_input);
		mInput.setText(String.valueOf(Math.max(MIN_NUMBER, initialValue)));
		view.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Minus stops at 1: from 5 it gives 4, and from 1 it gives max(1, 0) = 1.
				mInput.setText(String.valueOf(Math.max(MIN_NUMBER, getNumber() - 1)));
			}
		});
		view.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mInput.setText(String.valueOf(getNumber() + 1));
			}
		});
		setTitle(R.string.dialog_picker_title);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	/**
	 * Runs only for the positive button, because the negative button was given a null listener.
	 * With no listener set, the chosen number is dropped.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null) {
			mListener.onNumberSet(getNumber());
		}
	}

	private int getNumber() {
		try {
			// Empty text, text that is not a number, or text outside int range gives 1. "0" and
			// "-3" also give 1, and " 7 " gives 7 after trim.
			return Math.max(MIN_NUMBER, Integer.parseInt(mInput.getText().toString().trim()));
		} catch (NumberFormatException e) {
			return MIN_NUMBER;
		}
	}
}
